/*
 * Lists the line items of one order, filtered by whether they have been reviewed, and sends a
 * review for an item when the adapter reports one. A caller starts it with repeatGetData(state,
 * orderId), which sets the filter and order ID and goes through onRefresh to getViewData. The
 * order callback rebuilds listData from the first returned order and reports the unreviewed count
 * through OnSuccess. A submitted review posts through the same gateway endpoint and, on success,
 * leaves the screen via backFragment. Both requests show a loading dialog from onStart until their
 * callback runs.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.CommentViewAdatper;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.GetOrderDetailProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the products of one order that are not reviewed yet, or those reviewed, and posts a review for each.
 */
public class CommentView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, LQConstants, View.OnClickListener {
    private MainActivity mActivity;

    private List<ProductOrderModel> listData = new ArrayList<>();
    private RecyclerView recycler_view;
    private SwipeRefreshLayout mSwipeLayout;
    private CommentViewAdatper adapter;
    private boolean isScrolling = false;
    private boolean isBusy = false;
    private boolean isRefresh = false;

    private OnSuccess onSuccess;
    /**
     * pageIndex and pageSize only drive the end-of-list check, where a full page means
     * listData.size() equals pageIndex * pageSize.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * N shows the items that still await a review and Y the reviewed ones; repeatGetData sets it.
     */
    private String OrderInvoiceState = "N";
    private String orderId = "";

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast to MainActivity, so the view only works inside that activity, whose
        // HTTP client and fragment stack it uses.
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_comment, this, true);
        initViews(view);
        initData();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_comment, this, true);
        initViews(view);
        initData();
    }

    public CommentView(Context context) {
        super(context);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_comment, this, true);
        initViews(view);
        initData();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once, because progress is shown by the loading dialog
        // instead.
        mSwipeLayout.setRefreshing(false);
        if (isBusy) return;
        isRefresh = true;
        // A refresh always restarts from the first page.
        pageIndex = 1;
        getViewData();
    }

    public interface OnSuccess {
        void onNotice(int size);
    }

    public void setOnSuccess(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    private void initViews(View view) {
        spUtils = UtilsSP.getInstance(mActivity);

        recycler_view = view.findViewById(R.id.recycler_view);

        mSwipeLayout = view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setProgressViewEndTarget(true, 500);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //没有滚动
                        if (isScrolling) {
                            Glide.with(mActivity).resumeRequests();
                        }

                        if (!isBusy && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            int itemCount = recyclerView.getLayoutManager().getItemCount();

                            int lastPosition = -1;
                            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            }
                            // A request starts only when the last row is visible and the list
                            // holds exactly a whole number of pages: with pageIndex 1 and pageSize
                            // 10, ten rows with the last visible at position 9 move on to page 2,
                            // while seven rows load nothing.
                            if (lastPosition == itemCount - 1 && listData.size() == pageIndex * pageSize) {
                                pageIndex++;
                                getViewData();
                            }
                        }
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖拽
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //惯性滚动
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The adapter is given listData, which the order callback clears and refills before
        // calling setData with it.
        adapter = new CommentViewAdatper(mActivity, listData);
        adapter.setOncheckChange(new CommentViewAdatper.OnCheckChange() {
            @Override
            public void onCheckChange(String orderDetailId, String productId, String content, float score) {
                Map<String, String> postBody = new HashMap<>();
                postBody.put("URL", "https://api.shop.example/Product/OrderReviewsAdd");
                postBody.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
                postBody.put("OrderDetailID", "" + orderDetailId);
                postBody.put("ProductID", "" + productId);
                // orderId comes from repeatGetData; before that call it is an empty string.
                postBody.put("OrderID", "" + orderId);
                postBody.put("Reviews", "" + content);
                // The rating is truncated to a whole number of stars, so 4.5 is sent as 4.
                postBody.put("Stars", "" + (int) score);
                proComment.getData(1, "https://api.shop.example/App/AppRequestPost", postBody, cbComment);
            }
        });
        recycler_view.setAdapter(adapter);
    }

    private UtilsSP spUtils;

    public void initData() {
        proGetOrder = new GetOrderDetailProtocol(mActivity, mActivity.okHttpClient);
        cbGetOrder = new IResponseCallback<DataSourceModel<OrderModel>>() {
            @Override
            public void onSuccess(final DataSourceModel<OrderModel> mModel) {
                LoadingD.hideDialog();
                // An empty order list leaves the current rows and the noticed count unchanged.
                if (mModel.list.size() > 0) {

                    listData.clear();
                    // Only the first order in the response is read.
                    List<ProductOrderModel> listProduct = mModel.list.get(0).getListData();
                    for (int i = 0; i < listProduct.size(); i++) {
                        // The tab's state picks the lines: N those still awaiting a review, Y the
                        // reviewed ones.
                        if (listProduct.get(i).getIsReviews() == "Y".equals(OrderInvoiceState)) {
                            listData.add(listProduct.get(i));
                        }
                    }

                    adapter.setData(listData);
                    adapter.notifyDataSetChanged();
                    // setOnSuccess must be called before a load completes, because onNotice is
                    // called without a null check. Only the unreviewed count is noticed.
                    if ("N".equals(OrderInvoiceState)) {
                        onSuccess.onNotice(listData.size());
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "" + model.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
        proComment = new CustomProtocol(mActivity, mActivity.okHttpClient);
        cbComment = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(final DataSourceModel<String> mModel) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "评论成功");
                // After one successful review the current fragment is popped, so the list is not
                // reloaded here.
                mActivity.backFragment();
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "" + model.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    private void getViewData() {
        Map<String, String> postBody = new HashMap<>();
        postBody.put("URL", "https://api.shop.example/Order/GetOrderMasterList");
        // Only the login session is sent, with no fallback; if none is stored, an empty string is
        // sent.
        postBody.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        postBody.put("pageNo", "-1");
        postBody.put("pageSize", "-1");
        postBody.put("OrderID", "" + orderId);
        proGetOrder.getData(1, "https://api.shop.example/App/AppRequestPost", postBody, cbGetOrder);
    }

    private GetOrderDetailProtocol proGetOrder;
    private CustomProtocol proComment;
    private IResponseCallback<DataSourceModel<OrderModel>> cbGetOrder;
    private IResponseCallback<DataSourceModel<String>> cbComment;

    public void repeatGetData(int state, String orderId) {
        // Runs only while no rows are loaded, so once rows exist, a call with another order ID or
        // state is ignored; if the filter left no rows, each call loads again. State 0 selects N
        // and any other value selects Y, so repeatGetData(1, id) loads the reviewed items.
        if (null != listData && listData.size() > 0) return;
        OrderInvoiceState = state == 0 ? "N" : "Y";
        this.orderId = orderId;
        onRefresh();
    }

    @Override
    public void onClick(View v) {

    }
}
