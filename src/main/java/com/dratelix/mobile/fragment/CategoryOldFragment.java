/*
 * Shows a two-column category screen: a left list of top-level entries and a right list of items.
 * Both are filled by initAdapter from one DataSourceModel, which comes either from the shared
 * Utils.DATA_CATEGORY or from a CategoryProtocol request. Tapping a left entry scrolls the right
 * list to the first item whose page position ID matches. When the right list stops scrolling, the
 * left highlight follows the last visible right item. isBusy blocks new requests while one is in
 * flight, and isRefresh forces a network fetch instead of reusing the cached data.
 */
package com.dratelix.mobile.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.CategoryLeftOldAdapter;
import com.dratelix.mobile.adapter.CategoryRightAdapter;
import com.dratelix.mobile.http.CategoryProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.CategoryModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryOldFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * 左侧分类列表
	 */
	private RecyclerView recycler_view_left;
	/**
	 * 右侧分类Grid
	 */
	private RecyclerView recycler_view_right;
	private CategoryProtocol pro;
	private IResponseCallback<DataSourceModel<HomeBaseModel>> callback;
	private List<HomeBaseModel> listLeft = new ArrayList<HomeBaseModel>();
	private List<CategoryModel> listRight = new ArrayList<CategoryModel>();
	private CategoryLeftOldAdapter adapterLeft;
	private CategoryRightAdapter adapterRight;
	/**
	 * Set while the right list drags or settles, so an idle state only resumes image loading after
	 * a pause.
	 */
	private boolean isScrolling = false;
	/**
	 * One-shot flag: onRefresh sets it and getData clears it when it goes to the network.
	 */
	private boolean isRefresh = false;
	private GridLayoutManager layoutManager1;
	private View et_search;
	/**
	 * True from the callback's onStart until onSuccess or onFailure; during that time getData
	 * returns without doing anything.
	 */
	private boolean isBusy = false;
	private OnRefreshData onRefreshData;
	private OnRefreshMessage onRefreshMessage;

	public interface OnRefreshData {

		void onRefresh();

	}

	public interface OnRefreshMessage {
		void refreshMessage(int i);
	}

	public void setOnRefreshData(OnRefreshData onRefreshData) {
		this.onRefreshData = onRefreshData;
	}

	public void setOnRefreshMessage(OnRefreshMessage onRefreshMessage) {
		this.onRefreshMessage = onRefreshMessage;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the owner react when this fragment's view is torn down.
		if (onRefreshData != null) {
			onRefreshData.onRefresh();
		}
	}

	@Override
	protected int initLayoutResources() {
		mActivity.controlBottom(true);
		return R.layout.fragment_category;
	}

	@Override
	protected void initView(View v) {
		recycler_view_left = (RecyclerView) v.findViewById(R.id.recycler_view_left);
		GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1, 1, false);
		recycler_view_left.setLayoutManager(layoutManager);
		adapterLeft = new CategoryLeftOldAdapter(mActivity, listLeft, 0);
		recycler_view_left.setAdapter(adapterLeft);
		adapterLeft.setOnItemClick(new CategoryLeftOldAdapter.OnItemClick() {
			@Override
			public void onItemClick(String pagePositionId, int position) {
				// 10000 is a sentinel above any expected index. The loop keeps the smallest
				// matching index, and no match falls back to the top. For example, if right
				// positions 3 and 7 both carry the tapped ID, p ends as 3.
				int p = 10000;
				for (int i = 0; i < listRight.size(); i++) {
					if (listRight.get(i).getModel().getPagePositionID().equals(pagePositionId)) {
						if (p > i) {
							p = i;
						}
					}
				}
				if (p == 10000) {
					p = 0;
				}
				// Offset 0 places the matched item at the top of the right list.
				layoutManager1.scrollToPositionWithOffset(p, 0);
			}
		});
		recycler_view_right = (RecyclerView) v.findViewById(R.id.recycler_view_right);
		/**
		 * 右侧列表滑动监听
		 */
		recycler_view_right.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
				// 滚动时
				case RecyclerView.SCROLL_STATE_SETTLING:
				case RecyclerView.SCROLL_STATE_DRAGGING:
					isScrolling = true;
					// Image loads are paused while the list moves and resumed once it comes to
					// rest.
					Glide.with(mActivity).pauseRequests();
					break;
				// 停滚时
				case RecyclerView.SCROLL_STATE_IDLE:
					if (isScrolling) {
						Glide.with(mActivity).resumeRequests();
					}
					isScrolling = false;
					int lastItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
					// Position 0 and positions outside listRight leave the left highlight
					// unchanged.
					if (lastItem > 0 && lastItem < listRight.size()) {
						for (int i = 0; i < listLeft.size(); i++) {
							// Matches by a prefix made of the left entry's page position ID, a
							// hyphen and its page link index. Every left entry is tested, so when
							// several match, the last one highlighted wins. For example, a left
							// entry with ID X and link index 2 matches right IDs starting with
							// X-2.
							if (listRight.get(lastItem).getModel().getPagePositionID()
									.startsWith(listLeft.get(i).getPagePositionID() + "-"
											+ listLeft.get(i).getPageLinkIndex())) {
								adapterLeft.setItemBg(i);
							}
						}
					}
					break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// Kept in a field because the left-item click handler scrolls the right list through it
		// directly.
		layoutManager1 = new GridLayoutManager(mActivity, 1, 1, false);
		adapterRight = new CategoryRightAdapter(mActivity, listRight);
		recycler_view_right.setAdapter(adapterRight);
		recycler_view_right.setLayoutManager(layoutManager1);
		et_search = (View) v.findViewById(R.id.et_search);
		et_search.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		pro = new CategoryProtocol(mActivity, mActivity.okHttpClient);
		callback = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
			@Override
			public void onSuccess(DataSourceModel<HomeBaseModel> data) {
				isBusy = false;
				LoadingD.hideDialog();
				initAdapter(data);
			}

			@Override
			public void onFailure(ErrorModel error) {
				isBusy = false;
				LoadingD.hideDialog();
			}

			@Override
			public void onStart() {
				isBusy = true;
				LoadingD.showDialog(mActivity);
			}
		};
	}

	@Override
	protected void getData() {
		if (isBusy)
			return;
		// Cached data is reused unless a refresh was requested. isRefresh is cleared before the
		// request, so the next plain getData goes back to the cache.
		if (Utils.DATA_CATEGORY != null && !isRefresh) {
			initAdapter(Utils.DATA_CATEGORY);
		} else {
			isRefresh = false;
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageId", "PG170606000001");
			pro.getData(1, "https://mcg.mall.example/Page/GetPage?", map, callback);
		}
	}

	/**
	 * 对数据进行适配
	 *
	 * @param data
	 */
	private void initAdapter(DataSourceModel<HomeBaseModel> data) {
		// Replacing the fields keeps the click and scroll handlers reading the same lists the
		// adapters show. The cast requires data.obj to hold an ArrayList of CategoryModel;
		// anything else throws ClassCastException.
		listLeft = data.list;
		listRight = (ArrayList<CategoryModel>) data.obj;
		adapterLeft.setData(listLeft);
		adapterRight.setData(listRight);
		adapterLeft.notifyDataSetChanged();
		adapterRight.notifyDataSetChanged();
		// The lists become visible only once data has been applied.
		recycler_view_left.setVisibility(View.VISIBLE);
		recycler_view_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getData();
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == et_search) {
			mActivity.changeFragment(new SearchFragment());
		}
	}

	@Override
	protected void setBack(TextView tv_back) {
	}

	@Override
	protected void setTitle(TextView tv_title) {
	}

	/**
	 * A smooth scroller that aligns the target item's start edge with the start of the list on
	 * both axes, rather than scrolling only far enough to reveal it.
	 */
	public class TopSmoothScroller extends LinearSmoothScroller {
		TopSmoothScroller(Context context) {
			super(context);
		}

		@Override
		protected int getHorizontalSnapPreference() {
			return SNAP_TO_START;
		}

		@Override
		protected int getVerticalSnapPreference() {
			return SNAP_TO_START;
		}
	}
}
