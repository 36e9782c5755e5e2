/*
 * Shows a paged, pull-to-refresh list of the user's orders inside MainActivity and runs the
 * actions offered on each order row. getViewData posts the current page, page size and a mapped
 * order type, and one shared callback either replaces listData or appends to it, then recomputes
 * pageCount and the "page/count" label. Row buttons first set operationPosition, which the delete,
 * confirm, buy-again, comment and logistics helpers then read. isBusy is raised in each request's
 * onStart and cleared on success or failure, and while it is set, pull-to-refresh, next/previous
 * and scroll loading are ignored.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.OrderListAdatper;
import com.dratelix.mobile.fragment.CommentFragment;
import com.dratelix.mobile.fragment.LogisticsFragment;
import com.dratelix.mobile.fragment.OrderDetailFragment;
import com.dratelix.mobile.fragment.PayDetailFragment;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.OrderListProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own refresh and click listener, so initViews registers this on the swipe layout
 * and on the three paging buttons.
 */
public class OrderView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener,LQConstants,
		View.OnClickListener {
	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView recycler_view;
	private LinearLayoutManager layoutManager;
	private OrderListAdatper adapter;
	private ImageView iv_nodata;
	private MainActivity mActivity;
	private UtilsSP utilsSP;
	private List<OrderModel> listData = new ArrayList<OrderModel>();
	private boolean isScrolling = false;// 是否在滚动中
	private boolean isBusy = false;// 是否在拉取数据中
	/**
	 * When true, the next successful list response replaces listData instead of appending to it;
	 * that response clears the flag.
	 */
	private boolean isRefresh = false;
	private TextView tv_next, tv_up, tv_previous;
	private RelativeLayout rl_bottom;
	/**
	 * 1-based page sent with the next request; a failed request rolls it back to loadedPageIndex.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Index into listData of the row whose action button was last tapped.
	 */
	private int operationPosition = 0;// 操作位置
	/**
	 * Local order type, mapped to the server's numbering in getViewData; it stays 0 unless the
	 * two-argument constructor gets a non-zero type.
	 */
	private int orderType = 0;
	/**
	 * Total pages derived from the server's noticeNum; 0 until the first successful load.
	 */
	private int pageCount = 0;
	private int loadedPageIndex = 1;// 最后成功加载的页

	/**
	 * The context must be a MainActivity or the cast throws. Setting orderType after initViews and
	 * initData still precedes every request, since neither of them calls getViewData.
	 */
	public OrderView(Context context, int type) {
		super(context);
		mActivity = (MainActivity) context;
		LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
		View rootView = mLayoutInflater.inflate(R.layout.view_order, this);
		initViews(rootView);
		initData();
		if (type != 0) {
			orderType = type;
		}
	}

	/**
	 * Constructors used from XML keep orderType at 0.
	 */
	public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mActivity = (MainActivity) context;
		LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
		View rootView = mLayoutInflater.inflate(R.layout.view_order, this);
		initViews(rootView);
		initData();
	}

	public OrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (MainActivity) context;
		LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
		View rootView = mLayoutInflater.inflate(R.layout.view_order, this);
		initViews(rootView);
		initData();
	}

	@Override
	public void onRefresh() {
		if (isBusy)
			return;
		isRefresh = true;
		pageIndex = 1;
		getViewData();
	}

	// 点击回调
	public void onClick(View v) {
		// Only next and previous are blocked while busy; the page picker stays usable.
		if (isBusy && (v == tv_next || v == tv_previous))
			return;
		// 下一页
		if (v == tv_next) {
			isRefresh = true;
			pageIndex++;
			// Clamped to the last known page: with pageCount 3 and pageIndex 3, next gives 4, is
			// set back to 3 and page 3 is fetched again; with pageCount still 0 it fetches page 1.
			if (pageIndex > pageCount) {
				if (pageCount != 0) {
					pageIndex = pageCount;
				} else {
					pageIndex = 1;
				}
			}
			getViewData();
		}
		// 上一页
		else if (v == tv_previous) {
			isRefresh = true;
			pageIndex--;
			if (pageIndex < 1)
				pageIndex = 1;
			getViewData();
		}
		// 切换页
		else if (v == tv_up) {
			// The page picker opens only when there is more than one page.
			if (pageCount > 1) {
				pwPageSelect.showPopAwindow(pageCount);
			}
		}
	}

	public interface OnSuccess {
		void onNotice(int allorder, int waitpay, int waitreceive);
	}

	private OnSuccess onSuccess;

	public void setOnSuccess(OnSuccess onSuccess) {
		this.onSuccess = onSuccess;
	}

	private void initViews(View rootView) {
		recycler_view = (RecyclerView) rootView
				.findViewById(R.id.recycler_view);
		mSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
		tv_next = (TextView) rootView.findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		tv_up = (TextView) rootView.findViewById(R.id.tv_up);
		tv_up.setOnClickListener(this);
		tv_previous = (TextView) rootView.findViewById(R.id.tv_previous);
		tv_previous.setOnClickListener(this);
		rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);

		mSwipeLayout.setOnRefreshListener(this);
		// Enables scaling of the spinner and sets its end offset to 500 pixels.
		mSwipeLayout.setProgressViewEndTarget(true, 500);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		layoutManager = new LinearLayoutManager(mActivity,
				LinearLayoutManager.VERTICAL, false);
		recycler_view.setLayoutManager(layoutManager);
		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();
				switch (newState) {
				case RecyclerView.SCROLL_STATE_DRAGGING:
				case RecyclerView.SCROLL_STATE_SETTLING:
					isScrolling = true;
					// Image loads are paused during drag and fling and resumed once scrolling
					// settles.
					Glide.with(mActivity).pauseRequests();
					break;
				case RecyclerView.SCROLL_STATE_IDLE:
					if (isScrolling) {
						Glide.with(mActivity).resumeRequests();
					}

					if (!isBusy
							&& layoutManager instanceof LinearLayoutManager) {
						// Appends the next page when the last row is visible, every loaded page
						// was full and pages remain. Example: 25 orders give pageCount 3; at page
						// 2 with 20 rows, 20 == 2*10, so page 3 is appended, and afterwards 25 !=
						// 30 stops further loads. After next or previous, the list holds a single
						// page, so at page 2 with 10 rows, 10 != 20 and no load starts.
						if (layoutManager.getItemCount() - 1 == ((LinearLayoutManager) layoutManager)
								.findLastVisibleItemPosition()
								&& listData.size() == pageIndex * pageSize && pageIndex < pageCount) {
							pageIndex++;
							getViewData();
						}
					}
					isScrolling = false;
					break;
				}
			}

			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// Screen width in dp divided by 70 goes to the adapter; a 360 dp screen gives 5.
		int dis = UtilsDensity.px2dip(mActivity, Utils.deviceWidth);
		adapter = new OrderListAdatper(mActivity, listData, dis / 70);
		adapter.setOkClick(new OrderListAdatper.OkClick() {
			public void okClick(final int position, int type) {
				// Stored before dispatch because the helpers below read the row through
				// operationPosition rather than through a parameter.
				operationPosition = position;
				// Codes 1 and 3 both add the order to the cart; 5 and 6 only open a confirmation
				// popup, and its positive answer runs confirmReceive or orderDelete.
				switch (type) {
				case 0:
					// 评论
					comment();
					break;
				case 1:
					// 再次购买
					buyAgain();
					break;
				case 2:
					// 付款
					Utils.jumpToPayDetail(mActivity, listData.get(position)
							.getOrderID(), "");
					break;
				case 3:
					// 立即购买
					buyAgain();
					break;
				case 4:
					// 查看物流
					lookLogist();
					break;
				case 5:
					// 确认收货
					pwConfirm.shoPopWindow(recycler_view);
					break;
				case 6:
					// 取消订单
					pwCancle.shoPopWindow(recycler_view);
					break;
				}
			}

			public void orderDetail(String orderid) {
				OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
				Bundle data = new Bundle();
				data.putString("orderid",orderid);
				orderDetailFragment.setArguments(data);
				mActivity.changeFragment(orderDetailFragment);
			}
		});
		recycler_view.setAdapter(adapter);

		pwCancle = new PWCustomMiddle(mActivity);
		pwCancle.setContent("提示", "确定要取消订单吗？");
		// Only a result of 0 runs the delete; any other value just leaves the popup.
		pwCancle.setSuccessClick(new PWCustomMiddle.OnSuccess() {
			public void onClick(int success) {
				if (success == 0) {
					orderDelete();
				}
			}
		});

		pwConfirm = new PWCustomMiddle(mActivity);
		pwConfirm.setContent("提示", "确认收货吗？");
		pwConfirm.setSuccessClick(new PWCustomMiddle.OnSuccess() {
			public void onClick(int success) {
				if (success == 0) {
					confirmReceive();
				}
			}
		});

		pwPageSelect = new PWPageSelect(mActivity, tv_up);
		pwPageSelect.setSuccessClick(new PWPageSelect.OnSuccess() {
			public void onClick(int pageIndex) {
				// The callback parameter shadows the field, so the field is named explicitly.
				OrderView.this.pageIndex = pageIndex;
				isRefresh = true;
				getViewData();
			}
		});
	}

	private PWCustomMiddle pwCancle, pwConfirm;
	private PWPageSelect pwPageSelect;
	/*************************************
	 *************************************
	 ******************** Net
	 */
	private OrderListProtocol pro;
	private IResponseCallback<DataSourceModel<OrderModel>> callback;

	private CustomProtocol proDeleteOrder;
	private IResponseCallback<DataSourceModel<String>> cbDeleteOrder;
	private CustomProtocol proConfirmOrder;
	private IResponseCallback<DataSourceModel<String>> cbConfirmOrder;
	private CustomProtocol proAddCar;
	private IResponseCallback<DataSourceModel<String>> cbAddCar;

	/**
	 * Builds each protocol object and its callback once; every callback pairs an onStart that
	 * raises isBusy with success and failure paths that clear it.
	 */
	public void initData() {
		utilsSP = new UtilsSP(mActivity);
		pro = new OrderListProtocol(mActivity, mActivity.okHttpClient);
		callback = new IResponseCallback<DataSourceModel<OrderModel>>() {
			public void onSuccess(DataSourceModel<OrderModel> data) {
				mSwipeLayout.setRefreshing(false);
				isBusy = false;
				// Remembered so a later failure can roll pageIndex back to the last page that
				// loaded.
				loadedPageIndex = pageIndex;
				// Captured before isRefresh is cleared, because the scroll choice below still
				// needs it.
				boolean replaced = isRefresh;
				if (isRefresh) {
					isRefresh = false;
					listData.clear();
				}
				// Rounds up: 25 orders give 2 with remainder 5, so 3 pages; 20 give exactly 2; 0
				// give 0.
				int mod = data.noticeNum % pageSize;
				if (mod != 0) {
					pageCount = data.noticeNum / pageSize + 1;
				} else {
					pageCount = data.noticeNum / pageSize;
				}
				tv_up.setText(pageIndex + "/" + pageCount);
				listData.addAll(data.list);
				adapter.setData(listData);
				adapter.notifyDataSetChanged();

				// A replaced page starts at the top; with more than one page appended, the list
				// scrolls to the row after the last visible one, so new rows come into view.
				int first = layoutManager.findLastVisibleItemPosition() + 1;
				if (replaced) {
					recycler_view.scrollToPosition(0);
				} else if (pageIndex > 1 && first < listData.size()) {
					recycler_view.smoothScrollToPosition(first);
				}

				recycler_view.setVisibility(View.VISIBLE);
				mSwipeLayout
						.setBackgroundColor(mActivity.getResources().getColor(
								R.color.dratelix_searchview_bg));
				if (listData.size() == 0) {
					iv_nodata.setVisibility(View.VISIBLE);
				} else {
					iv_nodata.setVisibility(View.GONE);
				}
			}

			public void onFailure(ErrorModel errorModel) {
				mSwipeLayout.setRefreshing(false);
				isBusy = false;
				// If next moves from page 2 to 3 and the request fails, pageIndex returns to 2, so
				// the label stays right and the next attempt asks for page 3 again.
				pageIndex = loadedPageIndex;
				// Errors with return code "-9" produce no toast; all others show the server
				// message.
				if (!errorModel.getRtnCode().equals("-9")) {
					ToastCustom.show(mActivity, errorModel.getRtnMsg());
				}
				// The empty-state image follows whatever listData still holds, since a failure
				// leaves the list untouched.
				if (listData.size() == 0) {
					iv_nodata.setVisibility(View.VISIBLE);
				} else {
					iv_nodata.setVisibility(View.GONE);
				}
			}

			public void onStart() {
				mSwipeLayout.setRefreshing(true);
				isBusy = true;
			}
		};

		proDeleteOrder = new CustomProtocol(mActivity, mActivity.okHttpClient);
		cbDeleteOrder = new IResponseCallback<DataSourceModel<String>>() {
			public void onSuccess(DataSourceModel<String> data) {
				// After a delete, the current page is fetched again and replaces the list, so the
				// removed row disappears.
				isRefresh = true;
				isBusy = false;
				LoadingD.hideDialog();

				getViewData();
			}

			public void onFailure(ErrorModel errorModel) {
				isBusy = false;
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
			}

			public void onStart() {
				isBusy = true;
				LoadingD.showDialog(mActivity);
			}
		};

		proConfirmOrder = new CustomProtocol(mActivity, mActivity.okHttpClient);
		cbConfirmOrder = new IResponseCallback<DataSourceModel<String>>() {
			// Hides the loading dialog; the list is not reloaded here.
			public void onSuccess(DataSourceModel<String> data) {
				isBusy = false;
				LoadingD.hideDialog();
			}

			public void onFailure(ErrorModel errorModel) {
				isBusy = false;
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
			}

			public void onStart() {
				isBusy = true;
				LoadingD.showDialog(mActivity);
			}
		};

		proAddCar = new CustomProtocol(mActivity, mActivity.okHttpClient);
		cbAddCar = new IResponseCallback<DataSourceModel<String>>() {
			public void onSuccess(DataSourceModel<String> data) {
				isBusy = false;
				LoadingD.hideDialog();

				// 加入成功，跳转到购物车
				mActivity.navigationClick(3);
			}

			public void onFailure(ErrorModel errorModel) {
				isBusy = false;
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
			}

			public void onStart() {
				isBusy = true;
				LoadingD.showDialog(mActivity);
			}
		};
	}

	private void getViewData() {
		Map<String, String> params = new HashMap<String, String>();
		// The real endpoint travels in the URL parameter, while every request is posted to the
		// same gateway address.
		params.put("URL", "https://api.shop.example/Order/GetOrderMasterList");
		// The session comes from shared preferences and defaults to an empty string.
		params.put("SessionID", "" + utilsSP.getStringData("SessionID", ""));
		params.put("pageNo", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		// 将本地订单类型转换为服务器端订单类型
		int type = orderType;
		// Swaps local types 3, 4 and 5 to server types 4, 5 and 3; 0, 1, 2 and any other value
		// pass through unchanged.
		if (orderType == 3) {
			type = 4;
		} else if (orderType == 4) {
			type = 5;
		} else if (orderType == 5) {
			type = 3;
		}
		params.put("OrderType", "" + type);
		pro.getData(1, "https://api.shop.example/App/AppRequestPost", params, callback);
	}

	/**
	 * 订单侧板重复接口
	 */
	public void repeatGetData() {
		// Loads only when nothing is shown yet, so repeated calls keep a list that is already
		// filled.
		if (listData == null || listData.size() <= 0)
			this.onRefresh();
	}

	/**
	 * Always reloads page 1, even when rows are present.
	 */
	public void refreshData() {
		this.onRefresh();
	}

	/**
	 * 订单删除
	 */
	private void orderDelete() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("URL", "https://api.shop.example/Order/OrderMasterDel");
		params.put("SessionID", "" + utilsSP.getStringData("SessionID", ""));
		// operationPosition must still point at the tapped row when the popup is confirmed, since
		// the order ID is read only now.
		params.put("OrderID", "" + listData.get(operationPosition).getOrderID());
		proDeleteOrder.getData(1, "https://api.shop.example/App/AppRequestPost", params, cbDeleteOrder);
	}

	/**
	 * 确认收货
	 */
	private void confirmReceive() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("URL", "https://api.shop.example/Order/OrderReceived");
		params.put("SessionID", "" + utilsSP.getStringData("SessionID", ""));
		params.put("OrderID", "" + listData.get(operationPosition).getOrderID());
		proConfirmOrder.getData(1, "https://api.shop.example/App/AppRequestPost", params, cbConfirmOrder);
	}

	/**
	 * 查看物流
	 */
	private void lookLogist() {
		LogisticsFragment fragment = new LogisticsFragment();
		Bundle data = new Bundle();
		// Both values are prefixed with "" so a null from the model becomes the text "null"
		// instead of a null extra.
		data.putString("orderid", "" + listData.get(operationPosition).getOrderID());
		data.putString("supplier", "" + listData.get(operationPosition).getSupplierName());
		fragment.setArguments(data);
		mActivity.changeFragment(fragment);
	}

	/**
	 * 再次购买
	 */
	private void buyAgain() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("URL", "https://api.shop.example/Cart/AddCartByOrder");
		params.put("SessionID", "" + utilsSP.getStringData("SessionID", ""));
		params.put("OrderID", listData.get(operationPosition).getOrderID());
		proAddCar.getData(1, "https://api.shop.example/App/AppRequestPost", params, cbAddCar);
	}

	/**
	 * 发表评论
	 */
	private void comment() {
		CommentFragment commentFragment = new CommentFragment();
		Bundle data = new Bundle();
		data.putString("orderid", listData.get(operationPosition).getOrderID());
		commentFragment.setArguments(data);
		mActivity.changeFragment(commentFragment);
	}

	/**
	 * Opens the payment screen for the given row, passing its order ID as the "orderid" argument.
	 */
	private void pay(int position) {
		PayDetailFragment fragment = new PayDetailFragment();
		Bundle data = new Bundle();
		data.putString("orderid", listData.get(position).getOrderID());
		fragment.setArguments(data);
		mActivity.changeFragment(fragment);
	}
}
