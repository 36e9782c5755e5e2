/*
 * A LinearLayout that shows coupon rows in a pull-to-refresh RecyclerView and pages through them
 * by posting requests through CashCouponProtocol. A pull-down restarts at page 1 and replaces the
 * list. When scrolling stops on the last row and the list holds full pages, the next page is
 * loaded and appended. The isBusy, isRefresh and pageIndex fields are shared between the scroll
 * listener, onRefresh and the response callback, which raises and clears isBusy. Parents push data
 * and the coupon type through setData and repeatGetData, and get coupon checks back through
 * OnSuccess.
 */
package com.dratelix.mobile.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.CashCouponListAdatper;
import com.dratelix.mobile.http.CashCouponProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.CashCouponModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashCouponView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, LQConstants
        , View.OnClickListener {
    private CashCouponListAdatper adapter;
    /**
     * Starts as the empty list handed to the adapter; setData or a refresh result later replaces
     * the reference, and load-more appends to whichever list it currently holds.
     */
    private List<CashCouponModel> listData = new ArrayList<CashCouponModel>();

    private boolean isScrolling = false;  //是否正在滚动
    private boolean isBusy = false;   //是否正在加载数据
    private boolean isRefresh = false; //是否下拉刷新
    /**
     * One-based page number, sent to the server as PageNo.
     */
    private int pageIndex = 1;
    /**
     * Not sent to the server; it only decides whether another page may exist, by comparing the row
     * count with pageIndex * pageSize.
     */
    private int pageSize = 10;
    private int mType = 1;//1:未使用且未过期 2:已使用 3:已过期
    private boolean canGetData = true;

    private MainActivity mActivity;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recycler_view;
    private ImageView iv_nodata;

    private CashCouponProtocol pro;
    private IResponseCallback<DataSourceModel<CashCouponModel>> callback;
    private UtilsSP spUtils;

    private OnSuccess onSuccess;


    public CashCouponView(Context context) {
        super(context);
        // The context must be a MainActivity or this cast throws; the other constructors make the
        // same cast.
        mActivity = (MainActivity) context;
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.view_cashcoupon, this);
        // initViews must run before initData and any request, because the callback uses the
        // adapter, swipe layout and views it creates.
        initViews(contentView);
        initData();
    }

    public CashCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (MainActivity) context;
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.view_cashcoupon, this);
        initViews(contentView);
        initData();
    }

    public CashCouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (MainActivity) context;
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.view_cashcoupon, this);
        initViews(contentView);
        initData();
    }

    @Override
    public void onRefresh() {
        // isBusy is raised in the callback's onStart and cleared on success or failure, so a pull
        // during a running request is ignored.
        if (isBusy) return;
        isRefresh = true;
        // Restarting at page 1 with isRefresh set makes onSuccess replace the list instead of
        // appending to it.
        pageIndex = 1;
        getViewData();
    }

    @Override
    public void onClick(View view) {

    }

    /*提醒父界面数据改变的回调 */
    public interface OnSuccess {
        void onNotice(int type, int state, int from);

        void onCheck(String giftid, String giftname, float price);
    }

    public void setOnSuccess(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setData(List<CashCouponModel> data, int type) {
        this.listData = data;
        this.mType = type;
        adapter.setData(data, mType);
        // A new relay is registered on each call; checks are dropped while no OnSuccess listener
        // is set.
        adapter.setOnChecked(new CashCouponListAdatper.OnChecked() {

            @Override
            public void onCheck(String giftid, String giftname, float price) {
                if (onSuccess != null) {
                    onSuccess.onCheck(giftid, giftname, price);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only pull-to-refresh is switched on or off; the LinearLayout's own enabled state is not
        // passed to super.
        mSwipeLayout.setEnabled(enabled);
    }

    /**
     * 控件初始化
     *
     * @param contentView
     */
    private void initViews(View contentView) {

        spUtils = UtilsSP.getInstance(mActivity);
        recycler_view = (RecyclerView) contentView
                .findViewById(R.id.recycler_view);
        iv_nodata = (ImageView) contentView.findViewById(R.id.iv_nodata);
        mSwipeLayout = (SwipeRefreshLayout) contentView
                .findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner scales as it appears and stops 500 px from the top.
        mSwipeLayout.setProgressViewEndTarget(true, 500);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_light);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {// 正在滚动
                    isScrolling = true;
                    // Image loads pause while the list is dragged or settling, which keeps
                    // scrolling from competing with decoding.
                    Glide.with(mActivity).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 滚动停止
                    // Requests resume only if this scroll had paused them.
                    if (isScrolling) {
                        Glide.with(mActivity).resumeRequests();
                    }
                    if (!isBusy) {
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            int totalItemCount = recyclerView.getLayoutManager()
                                    .getItemCount();
                            int lastVisibleItem = ((LinearLayoutManager) recyclerView
                                    .getLayoutManager()).findLastVisibleItemPosition();
                            // With pageSize 10 and pageIndex 2, 20 rows fetch page 3, but 17 rows
                            // mean the last page was short, so nothing more is loaded.
                            if (lastVisibleItem == totalItemCount - 1
                                    && listData.size() >= pageIndex * pageSize) {
                                pageIndex++;
                                getViewData();
                            }
                        }
                    }
                    // Cleared on idle so the next idle state without scrolling does not resume
                    // requests again.
                    isScrolling = false;
                }
            }
        });

        adapter = new CashCouponListAdatper(mActivity, listData);

        recycler_view.setAdapter(adapter);
    }

    /**
     * 数据初始化
     */
    public void initData() {
        // Requests go through the activity's shared OkHttp client.
        pro = new CashCouponProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<CashCouponModel>>() {
            @Override
            public void onSuccess(DataSourceModel<CashCouponModel> info) {
                mSwipeLayout.setRefreshing(false);
                isBusy = false;
                if (isRefresh) {
                    isRefresh = false;
                    // The response list becomes the backing list, so later pages are appended to
                    // it.
                    listData = info.list;
                } else {
                    listData.addAll(info.list);
                }
                // The adapter is handed the list again because a refresh may have swapped the
                // reference.
                adapter.setData(listData, mType);
                recycler_view.setVisibility(View.VISIBLE);

                mSwipeLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.dratelix_searchview_bg));
                // The placeholder image shows only when no rows remain after the update.
                if (listData.size() < 1) {
                    iv_nodata.setVisibility(View.VISIBLE);
                } else {
                    iv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorModel errorInfo) {
                mSwipeLayout.setRefreshing(false);
                isBusy = false;
                // Page count goes back to what the rows already shown cover.
                if (isRefresh) {
                    isRefresh = false;
                    // For example, 25 shown rows give (25 + 9) / 10 = 3; 0 rows give 0, raised to
                    // 1.
                    pageIndex = Math.max(1, (listData.size() + pageSize - 1) / pageSize);
                } else if (pageIndex > 1) {
                    // A failed load-more steps back one page so the next scroll retries the same
                    // page.
                    pageIndex--;
                }
                if (listData.size() < 1) {
                    iv_nodata.setVisibility(View.VISIBLE);
                } else {
                    iv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                mSwipeLayout.setRefreshing(true);
                isBusy = true;
            }
        };

    }

    /**
     * 获取现金券列表
     */
    private void getViewData() {
        // Requests go out only while canGetData is true.
        if (!canGetData)
            return;
        Map<String, String> map = new HashMap<>();
        // The target endpoint travels as the form's URL field, while the request itself is posted
        // to the shared app endpoint below.
        map.put("URL", "https://api.shop.example/User/MemberGiftTokenListGet");
        // An empty session ID is sent when none is stored.
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        map.put("PageNo", "" + pageIndex);
        // Type 1 sends both flags as 0, type 2 sends only UsedFlag 1, type 3 sends only
        // TimeoutFlag 1, and any other type sends neither flag.
        if (mType == 1) {
            map.put("UsedFlag", "0");
            map.put("TimeoutFlag", "0");
        } else if (mType == 2) {
            map.put("UsedFlag", "1");
        } else if (mType == 3) {
            map.put("TimeoutFlag", "1");
        }
        pro.getData(1, "https://api.shop.example/App/AppRequestPost", map,
                callback);
    }

    public void repeatGetData(int mType) {
        this.mType = mType;
        // The new type is stored, but a list that already has rows is kept. For example, switching
        // from type 1 to type 2 with 5 rows shown fetches nothing; only an empty or null list
        // triggers a refresh.
        if (listData != null && listData.size() > 0)
            return;
        else {
            onRefresh();
        }
    }
}
