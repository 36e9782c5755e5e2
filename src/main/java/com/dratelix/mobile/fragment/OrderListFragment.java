/*
 * Shows orders in six swipeable pages, each an OrderView built for one status index, with a
 * TabLayout kept in step with a ViewPager. initView wires the pager, the adapter and the tab
 * styling. initData then calls initDefaultTab, which fills the shared view list, hands it and the
 * titles to the adapter, and selects the page held in type. Selecting a page makes its view call
 * repeatGetData. onResume moves to the page named by the "type" argument when that differs from
 * the current one.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dratelix.mobile.R;
import com.dratelix.mobile.view.OrderView;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private MyPagerAdapter pagerAdapter;
    /**
     * The same list object is handed to the adapter in initDefaultTab, so clearing or adding here
     * changes what the adapter serves.
     */
    private List<OrderView> mViews = new ArrayList<>();
    private OnRefreshData onRefreshData;
    /**
     * Index of the page to show; it starts at 0 and is changed only by onResume, from the "type"
     * argument.
     */
    private int type = 0;
    private int pageIndex = 0;

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    public interface OnRefreshData {
        void onRefresh();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must run before initData, since initDefaultTab uses the pager, adapter and tab layout
     * created here.
     */
    @Override
    protected void initView(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter();
        mViewPager.addOnPageChangeListener(this);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_container);
        // The TabLayout's first child is the strip holding the tabs, which the cast treats as a
        // LinearLayout, so the divider settings are applied to it.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//设置分割线的样式
        linearLayout.setDividerPadding(40);//设置分割线间隔
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tab_dline));//设置分割线的Drawable
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            // The stored type is compared first, so returning with the same argument does not
            // reselect. An argument of 3 with type 0 selects the fourth tab and page, while 9 with
            // six tabs is stored but moves nothing.
            if (type != getArguments().getInt("type", 0)) {
                type = getArguments().getInt("type", 0);
                if (type < tabLayout.getTabCount()) {
                    tabLayout.getTabAt(type).select();
                    mViewPager.setCurrentItem(type);
                }
            }
        }
    }

    @Override
    protected void initData() {
        initDefaultTab();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_order;
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title==null) return;
        tv_title.setText("订单列表");
    }

    @Override
    protected void setBack(TextView tv_back) {
        if (tv_back!=null)
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every selection calls repeatGetData on the selected page's view, whichever page it is and
     * whether or not it was shown before.
     */
    @Override
    public void onPageSelected(int position) {
        pageIndex = position;
        mViews.get(position).repeatGetData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are prebuilt views. instantiateItem attaches the view at a position and returns that
     * view as the page key, destroyItem detaches it, and isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<? extends View> mViews = new ArrayList<>();

        public void setTitles(String[] titles) {
            CONTENT = titles;
        }

        public void setViews(List<? extends View> views) {
            mViews = views;
        }

        private String[] CONTENT;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles wrap by modulo, so with six titles position 7 gets the title at index 1; with
            // no titles set the title is empty.
            return CONTENT == null ? "" : CONTENT[position % CONTENT.length];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Clearing the list and the tabs first means a repeat call rebuilds the six pages instead of
     * appending six more.
     */
    private void initDefaultTab() {
        mViews.clear();
        tabLayout.removeAllTabs();
        String[] CONTENT = new String[]{"全部订单", "待付款", "待发货", "待收货", "已完成", "已取消"};
        for (int i = 0; i < 6; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(CONTENT[i]);
            tab.setTag("" + i);
            OrderView orderView = new OrderView(mActivity, i);
            // Only the first page's view calls repeatGetData while being built; the others do so
            // when selected in onPageSelected.
            if (i == 0) {
                orderView.repeatGetData();
            }
            tabLayout.addTab(tab);
            mViews.add(orderView);
        }

        pagerAdapter.setTitles(CONTENT);
        pagerAdapter.setViews(mViews);
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager links tab clicks and page swipes, and it takes the tab titles from
        // the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(type).select();
        mViewPager.setCurrentItem(type);
    }
}
