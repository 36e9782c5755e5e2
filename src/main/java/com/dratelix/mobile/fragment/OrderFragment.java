/*
 * Shows the order list as six status tabs in a TabLayout linked to a ViewPager whose pages are
 * OrderView instances. initView builds the pager adapter and the tab dividers, initData then
 * creates the tabs and views, and onResume switches to the tab index passed in the "type"
 * argument. Every page selection makes that page's view load its data again.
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

public class OrderFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;

    private ViewPager mViewPager;

    private MyPagerAdapter pagerAdapter;

    /**
     * One OrderView per tab, in the same order as the tabs and pager pages.
     */
    private List<OrderView> mViews = new ArrayList<>();

    /**
     * 默认索引0
     */
    private int type = 0;

    private int pageIndex = 0;

    private OnRefreshData onRefreshData;

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_order;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter();
        mViewPager.addOnPageChangeListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs_container);
        // The first child of the TabLayout is the strip holding the tab views; dividers with 40 px
        // padding are drawn between tabs.
        LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
        ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        ll.setDividerPadding(40);
        ll.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tab_dline));

    }

    @Override
    public void onResume() {
        super.onResume();

        if (getArguments() != null) {
            // The tab switch happens only when the argument differs from the current type and is
            // below the tab count.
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
        //显示默认tab
        initDefaultTab();
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title == null) {
            return;
        }
        tv_title.setText("订单列表");
    }

    @Override
    protected void setBack(TextView tv_back) {
        if (tv_back != null) {
            tv_back.setVisibility(View.VISIBLE);
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        private String[] CONTENT;

        private List<? extends View> mViews = new ArrayList<>();


        public void setTitles(String[] title) {
            CONTENT = title;
        }

        public void setViews(List<? extends View> views) {
            mViews = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the prebuilt views, only added to and removed from the container, so each
            // OrderView keeps its state.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles wrap by modulo: with 6 titles, position 7 gives index 1; with no titles the
            // result is "".
            return CONTENT == null ? "" : CONTENT[position % CONTENT.length];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself, so identity is enough to match page and
            // object.
            return view == o;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageIndex = position;
        // Each selection reloads that page's orders, including pages shown before.
        mViews.get(position).repeatGetData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 默认
     */
    private void initDefaultTab() {
        // Old views and tabs are cleared first so a repeated call does not duplicate them; only
        // the first view loads data here.
        mViews.clear();
        tabLayout.removeAllTabs();
        String[] titles = new String[]{"全部订单", "待付款", "待发货", "待收货", "已完成", "已取消"};
        for (int i = 0; i < 6; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(titles[i]);
            tab.setTag("" + i);
            OrderView pairView = new OrderView(mActivity, i);
            if (i == 0) {
                pairView.repeatGetData();
            }
            tabLayout.addTab(tab);

            mViews.add(pairView);
        }
        pagerAdapter.setTitles(titles);
        pagerAdapter.setViews(mViews);
        pagerAdapter.notifyDataSetChanged();

        mViewPager.setAdapter(pagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which is why the
        // same titles array is passed to setTitles.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(type).select();
        mViewPager.setCurrentItem(type);

    }

    /**
     * Single-method callback that a caller registers through setOnRefreshData.
     */
    public interface OnRefreshData {

        void onRefresh();
    }
}
