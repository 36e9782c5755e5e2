/*
 * Builds a tabbed pager of ChannelView pages from tab definitions fetched with ChannelTabProtocol,
 * falling back to a single default tab if the request fails. setOrderType creates one tab and one
 * view per TabModel and loads only the first page at once; onPageSelected loads the others as they
 * are shown. checkTab runs after the tabs are built and on every resume, and jumps to the tab
 * index passed in the "type" argument. On view teardown the optional OnRefreshData listener is
 * notified.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dratelix.mobile.R;
import com.dratelix.mobile.http.ChannelTabProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.TabModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.view.ChannelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 便利店
 */
public class ChannelFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private MyPagerAdapter pagerAdapter;
	private ViewPager mViewPager;
	private TabLayout tabLayout;
	private List<ChannelView> mViews = new ArrayList<ChannelView>();
	private ChannelTabProtocol pro;
	private IResponseCallback<DataSourceModel<HomeBaseModel>> callback;
	private List<TabModel> listOT = new ArrayList<TabModel>();
	private int type = 0;
	private OnRefreshData onRefreshData;

	public interface OnRefreshData {
		void onRefresh();
	}

	public void setOnRefreshData(OnRefreshData onRefreshData) {
		this.onRefreshData = onRefreshData;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (onRefreshData != null) {
			onRefreshData.onRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkTab();
	}

	private void checkTab() {
		if (getArguments() != null) {
			type = getArguments().getInt("type", 0);
			// An index past the last tab is ignored, as is any index while no tabs exist yet; for
			// example, type 2 with two tabs does nothing.
			if (type >= tabLayout.getTabCount()) {
				return;
			}
			tabLayout.getTabAt(type).select();
			mViewPager.setCurrentItem(type);
			// Loads the chosen view's data directly through getChannelData rather than through
			// repeatGetData.
			if (mViews != null && mViews.size() > type)
				mViews.get(type).getChannelData();
		}
	}

	@Override
	protected void initView(View v) {
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		pagerAdapter = new MyPagerAdapter();
		mViewPager.addOnPageChangeListener(this);

		tabLayout = (TabLayout) v.findViewById(R.id.tabs_container);
	}

	@Override
	protected void initData() {
		// iv_right comes from the base class; its click opens the settings screen, though it is
		// hidden here.
		iv_right.setOnClickListener(this);
		iv_right.setVisibility(View.GONE);
		pro = new ChannelTabProtocol(mActivity, mActivity.okHttpClient);
		callback = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
			@Override
			public void onSuccess(DataSourceModel<HomeBaseModel> data) {
				LoadingD.hideDialog();
				// The tab list is replaced by the response's obj; an empty list builds no new
				// pages.
				listOT = (List<TabModel>) data.obj;
				mViews.clear();
				if (listOT.size() > 0)
					setOrderType(listOT);
			}

			@Override
			public void onFailure(ErrorModel error) {
				LoadingD.hideDialog();
				// On failure a single default tab is shown instead.
				initDefaultTab();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mActivity);
			}
		};
	}

	@Override
	protected void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageId", "PG170630000002");
		pro.getData(1, "https://mcg.mall.example/Page/GetPage?", map, callback);
	}

	@Override
	protected void setTitle(TextView tv_title) {
		if (tv_title == null)
			return;
		tv_title.setText(mActivity.getString(R.string.main_tab_2));
	}

	@Override
	protected void setBack(TextView tv_back) {
		if (tv_back != null) {
			tv_back.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Relies on mViews lining up with pager positions, which setOrderType ensures by adding
		// one view per tab in order.
		mViews.get(index).repeatGetData();
	}

	@Override
	public void onClick(View v) {
		if (v == iv_right) {
			mActivity.changeFragment(new SettingFragment());
		}
	}

	/**
	 * 加载失败时的默认tab
	 */
	private void initDefaultTab() {
		// Builds one fallback tab in place of the fetched list and hands it to setOrderType.
		TabModel model = new TabModel();
		model.setName("便利店采购");
		model.setCode("1");
		listOT.clear();
		listOT.add(model);
		if (listOT == null || listOT.size() == 0) {
			mViews.clear();
		} else {
			mViews.clear();
			setOrderType(listOT);
		}
	}

	private void setOrderType(List<TabModel> l) {
		mViews.clear();
		TabModel model;
		if (mViews.size() == 0) {
			// Titles are gathered alongside the tabs because setupWithViewPager rebuilds the tabs
			// from the adapter's page titles.
			String[] mTitles = new String[l.size()];
			for (int i = 0; i < listOT.size(); i++) {
				model = listOT.get(i);
				TabLayout.Tab tab = tabLayout.newTab();
				tab.setText(model.getName());
				tab.setTag(model.getCode());
				tabLayout.addTab(tab);
				mTitles[i] = l.get(i).getName();
				ChannelView v = new ChannelView(mActivity);
				v.setType(model);
				// Only the first page fetches immediately; the others wait for onPageSelected.
				if (i == 0)
					v.repeatGetData();
				mViews.add(v);
			}
			pagerAdapter.setTitles(mTitles);
			pagerAdapter.setViews(mViews);
			mViewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(mViewPager);
		}
		// Reapplies the requested tab now that tabs exist, since an onResume that ran before the
		// response found none.
		checkTab();
	}

	/**
	 * Uses the same pattern as the coupon screen: it serves pre-built views, matches pages to
	 * views by identity, and detaches views on destroy rather than discarding them.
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
			// Wraps the position by the title count; position 3 with two titles gives index 1.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	@Override
	protected int initLayoutResources() {
		return R.layout.fragment_channel;
	}
}
