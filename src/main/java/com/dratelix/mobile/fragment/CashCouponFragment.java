/*
 * Shows coupons in a three-tab pager whose pages are CashCouponView instances built once in
 * initDefaultTab and kept in mViews, so tab index, pager position and list index all line up. Only
 * the first page loads when it is built. The other pages load when selected, and each gets a
 * one-based number passed to repeatGetData. The refresh text reloads whichever page is current.
 * The pager adapter hands out those same view objects rather than creating new pages.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dratelix.mobile.R;
import com.dratelix.mobile.model.CashCouponModel;
import com.dratelix.mobile.view.swipemenulistview.CashCouponView;

import java.util.ArrayList;
import java.util.List;

public class CashCouponFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private MyPagerAdapter pagerAdapter;
	private ViewPager mViewPager;
	private TabLayout tabLayout;
	private List<CashCouponView> mViews = new ArrayList<CashCouponView>();
	private List<CashCouponModel> listData = new ArrayList<CashCouponModel>();
	private List<CashCouponModel> list1 = new ArrayList<CashCouponModel>();
	private List<CashCouponModel> list2 = new ArrayList<CashCouponModel>();
	private List<CashCouponModel> list3 = new ArrayList<CashCouponModel>();
	private boolean isBusy = false;
	private TextView tv_refresh;
	private OnRefreshData onRefreshData;

	public interface OnRefreshData {

		void onRefresh(String couponCode);

	}

	public void setOnRefreshData(OnRefreshData onRefreshData) {
		this.onRefreshData = onRefreshData;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected int initLayoutResources() {
		return R.layout.fragment_cashcoupon;
	}

	@Override
	protected void initView(View v) {
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		pagerAdapter = new MyPagerAdapter();
		mViewPager.addOnPageChangeListener(this);
		tabLayout = (TabLayout) v.findViewById(R.id.tabs_container);
		tv_refresh = (TextView) v.findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes mViews by the pager's current item, which works because initDefaultTab
				// adds one view per page in pager order.
				mViews.get(mViewPager.getCurrentItem()).onRefresh();
			}
		});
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
		tv_title.setText("优惠券");
	}

	@Override
	protected void setBack(TextView tv_back) {
		if (tv_back != null) {
			tv_back.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page positions are zero-based but repeatGetData receives the position plus one:
		// selecting the third tab (index 2) requests 3, matching the 1 used for the first tab in
		// initDefaultTab.
		mViews.get(arg0).repeatGetData(arg0 + 1);
	}

	/**
	 * 初始化tab
	 */
	private void initDefaultTab() {
		// Clearing both the views and the tabs first keeps a repeated call from appending a second
		// set of three.
		mViews.clear();
		tabLayout.removeAllTabs();
		String[] mTitles = { "可用", "已使用", "已过期" };
		for (int i = 0; i < mTitles.length; i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(mTitles[i]);
			tab.setTag(i + "");
			CashCouponView v = new CashCouponView(mActivity);
			// Only the first page fetches up front; the rest wait for onPageSelected.
			if (i == 0) {
				v.repeatGetData(1);
			}
			tabLayout.addTab(tab);
			mViews.add(v);
		}
		pagerAdapter.setTitles(mTitles);
		pagerAdapter.setViews(mViews);
		pagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(pagerAdapter);
		// setupWithViewPager repopulates the tabs from the adapter's page titles, so the visible
		// labels come from the mTitles array passed to setTitles.
		tabLayout.setupWithViewPager(mViewPager);

	}

	/**
	 * Serves a fixed list of pre-built views: instantiateItem attaches the view at a position and
	 * returns it as the page key, isViewFromObject compares by identity, and destroyItem detaches
	 * the view again without discarding it.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private String[] CONTENT;
		private List<? extends View> mViews = new ArrayList<View>();

		public void setTitles(String[] titles) {
			CONTENT = titles;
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
			if (CONTENT == null)
				return "";
			// The modulo keeps any position inside the titles array; position 4 with three titles
			// returns the title at index 1.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
}
