/*
 * Shows an order's reviews as two tabs, pending and done, each backed by a CommentView page in a
 * ViewPager. initView reads the order id from the arguments, registers this fragment as the page
 * listener and styles the tab strip's dividers. initDefaultTab then builds one CommentView per
 * title, fetches data only for the first, and hands the views and titles to the inner adapter
 * before linking the tabs to the pager. Every page selection refetches that page's view. Each view
 * is also given a callback that rewrites the first tab's count.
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
import com.dratelix.mobile.view.CommentView;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {


    /**
     * Page views in tab order, so index i is both tab i and pager position i; onPageSelected and
     * the adapter both depend on that match.
     */
    private List<CommentView> mViews = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    private ViewPager mViewPager;
    /**
     * Replaced in initView by the "orderid" argument and passed with every CommentView data
     * request.
     */
    private String orderId = "";
    private TabLayout tabLayout;

    @Override
    protected void initView(View view) {
        orderId = getArguments().getString("orderid");
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter();
        mViewPager.addOnPageChangeListener(this);
        tabLayout = view.findViewById(R.id.tabs_container);

        // The tabs live in the TabLayout's first child, a LinearLayout, so the dividers are set on
        // that child rather than on the TabLayout itself.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0); // tabs即为TabLayout
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);// 设置分割线的样式
        linearLayout.setDividerPadding(40);// 设置分割线间隔
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this.getContext()
                , R.drawable.tab_dline));// 设置分割线的图片


    }

    @Override
    protected void initData() {
        initDefaultTab();

    }

    @Override
    protected void setTitle(TextView title) {
        title.setText("商品评价");

    }

    @Override
    protected void setBack(TextView b) {
        b.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化默认tab
     */
    private void initDefaultTab() {
        // Clearing the views and the tabs together keeps them in step if this method runs again.
        mViews.clear();
        tabLayout.removeAllTabs();
        // The array length sets how many tabs and pages exist, and the same array becomes the
        // adapter's page titles.
        String[] content = {"待评价(0)", "已评价"};

        for (int i = 0; i < content.length; i++) {

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(content[i]);
            tab.setTag(i + "");
            CommentView c = new CommentView(mActivity);
            // Only the first view fetches data here; the second view loads when its page is selected.
            if (i == 0) {
                c.repeatGetData(i, orderId);
            }
            c.setOnSuccess(new CommentView.OnSuccess() {
                @Override
                public void onNotice(int count) {
                    // Tab 0's title shows the unreviewed count, e.g. 3 shows "待评价(3)".
                    tabLayout.getTabAt(0).setText("待评价(" + count + ")");
                }
            });
            tabLayout.addTab(tab);
            mViews.add(c);
        }

        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the titles must
        // be set before the adapter is attached.
        pagerAdapter.setTitles(content);
        pagerAdapter.setViews(mViews);
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(pagerAdapter);

        //在ViewPager关联TabLayout
        //注意通过tablayout.setupWithViewPager(viewPager)方法默认已经帮我们实现了tab和viewpager之间的切换
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_comment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each selection, including a return to an earlier page, calls repeatGetData again with
        // that position and the order id; page 1 is first loaded here.
        mViews.get(position).repeatGetData(position, orderId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * The adapter works over a fixed list of prebuilt views. instantiateItem adds the view at a
     * position and returns that same view as the page key, so isViewFromObject is a reference
     * check. destroyItem only detaches the view, which stays in the list for reuse.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<? extends View> mViews = new ArrayList<>();
        private String[] CONTENT;


        public void setTitles(String[] titles) {
            this.CONTENT = titles;

        }

        public void setViews(List<? extends View> mViews) {
            this.mViews = mViews;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
            // A null title array gives empty titles. Otherwise the index wraps with modulo; with 2
            // titles, position 3 maps to index 1.
            return CONTENT == null ? "" : CONTENT[position % CONTENT.length];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
