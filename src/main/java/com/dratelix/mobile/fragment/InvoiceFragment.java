/*
 * Shows two tabs of invoice orders, each an InvoiceView hosted as one page of a ViewPager linked
 * to a TabLayout. initView wires the page listener and draws dividers between tabs, and initData
 * builds the tabs, views and adapter. The first view loads its data when created, and each later
 * page selection calls repeatGetData with that page's index, so switching tabs reloads the page.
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
import com.dratelix.mobile.view.InvoiceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:集中开票页面
 */

public class InvoiceFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Views in tab order, so index i is both the page position and the value passed to
     * repeatGetData.
     */
    private List<InvoiceView> mViews = new ArrayList<>();
    private ViewPager mViewPager;
    private MyPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Created empty; it gets its titles and views in initDefaultTab.
        pagerAdapter = new MyPagerAdapter();

        mViewPager.addOnPageChangeListener(this);
        tabLayout = view.findViewById(R.id.tabs_container);
        // The TabLayout's first child is treated as the LinearLayout holding the tab views.
        // Dividers are drawn only between tabs, with 40 px padding at each end.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(40);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tab_dline));
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void initData() {
        initDefaultTab();
    }
    @Override
    protected void getData() {

    }
    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title == null)
            return;
        tv_title.setText("集中开票");
    }
    @Override
    protected void setBack(TextView tv_back) {
        if (tv_back != null)
            tv_back.setVisibility(View.VISIBLE);
    }
    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_invoice;
    }
    @Override
    public void onClick(View view) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // position indexes mViews, which follows tab order, so the selected page reloads its own
        // data.
        InvoiceView orderView = mViews.get(position);
        orderView.repeatGetData(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Serves prebuilt views. instantiateItem adds the view at that position and returns it as the
     * key, so isViewFromObject is an identity check and destroyItem removes that same view.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private String[] CONTENT;
        private List<? extends View> mViews = new ArrayList<View>();
        public MyPagerAdapter() {
        }

        public void setTitles(String[] CONTENT) {
            this.CONTENT = CONTENT;
        }

        public void setViews(List<? extends View> views) {
            mViews = views;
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
            // Titles wrap by modulo; with two titles, position 3 gives the title at index 1. With
            // no titles set the result is "".
            return CONTENT == null ? "" : CONTENT[position % CONTENT.length];
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Clears the old views and tabs first, so a repeated call does not duplicate them. Only tab 0
     * loads data on creation.
     */
    private void initDefaultTab() {
        mViews.clear();
        tabLayout.removeAllTabs();
        String[] titlt = {"可开票订单", "已开票订单"};
        for (int i = 0; i < titlt.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(titlt[i]);
            tab.setTag(i + "");
            InvoiceView orderView = new InvoiceView(mActivity);
            if (i == 0)
                orderView.repeatGetData(i);
            tabLayout.addTab(tab);
            mViews.add(orderView);
        }
        pagerAdapter.setTitles(titlt);
        pagerAdapter.setViews(mViews);
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(pagerAdapter);
        // Runs after the adapter is set; the tabs are then filled from the adapter's page titles
        // and kept in step with the pager.
        tabLayout.setupWithViewPager(mViewPager);
    }
}
