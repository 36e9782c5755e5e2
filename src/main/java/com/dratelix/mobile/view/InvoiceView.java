/*
 * Shows a pull-to-refresh, paged list of orders filtered by invoice state, and lets the user tick
 * orders and send their IDs in one apply request. Every list load goes through getViewData, and
 * its callback cbList either replaces the list on a refresh or appends a page; reaching the end of
 * the list while scrolling raises pageIndex for the next page. Choosing an entry in the PWInvoice
 * popup sets invoiceType and supplierId, swaps the bottom text for the select-all bar and reloads
 * from page 1, and cancel clears the filters and reloads. The flags isBusy, isRefresh and
 * reloadPending are shared by these paths so that no new list request starts while isBusy is set,
 * and a filter change made during a request is applied once that request finishes. The hosting
 * context must be a MainActivity, whose okHttpClient both protocols use.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dratelix.mobile.adapter.InvoiceListAdatper;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.InvoiceListProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DepositModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsSP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *
 * 发票列表
 */
public class InvoiceView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, LQConstants, View.OnClickListener {
    /**
     * Host activity; each constructor casts the context to it, so this view can only be inflated
     * inside a MainActivity.
     */
    private MainActivity mActivity;

    private UtilsSP spUtils;

    private SwipeRefreshLayout mSwipeLayout;
    private InvoiceListAdatper adapter;
    /**
     * Rows currently shown; onSuccess replaces this reference on a refresh and appends to it
     * otherwise, and its size drives the next-page check.
     */
    private List<DepositModel> listData = new ArrayList<>();
    private RecyclerView recycler_view;
    private ImageView iv_nodata;
    private TextView tv_bottom, tv_num;
    private CheckBox cb_top;
    private View view_top;
    private RelativeLayout rl_cb;
    private LinearLayout ll_bottom;
    private Button btn_apply, btn_cancle;
    private PWInvoice pwInvoice;

    /**
     * Set on drag or fling so that the idle state resumes Glide image requests only after they
     * were paused here.
     */
    private boolean isScrolling = false;
    /**
     * True from a list request's onStart until its onSuccess or onFailure; refresh, scroll paging
     * and filter changes check it before starting another request.
     */
    private boolean isBusy = false;
    /**
     * Makes cbList replace listData instead of appending, and keeps onFailure from stepping
     * pageIndex back.
     */
    private boolean isRefresh = false;
    /**
     * Set when a filter changes during a request; the finishing callback then drops that result
     * and requests again with the new filter.
     */
    private boolean reloadPending = false;
    /**
     * One-based page number sent as pageNo.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Invoice-state filter sent with each list request; repeatGetData sets it to N for status 0
     * and to Y for any other status.
     */
    private String OrderInvoiceState = "N";
    private String invoiceType = ""; //发票类型
    private String supplierId = ""; //营业点ID

    private InvoiceListProtocol proList;
    private IResponseCallback<DataSourceModel<DepositModel>> cbList;
    private CustomProtocol proApply;
    private IResponseCallback<DataSourceModel<String>> cbApply;

    public InvoiceView(Context context) {
        super(context);
        this.mActivity = (MainActivity) context;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.view_invoice, this);
        // initViews runs first because it creates the views and the adapter that the callbacks
        // built in initData update.
        initViews(view);
        initData();
    }

    public InvoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = (MainActivity) context;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.view_invoice, this);
        initViews(view);
        initData();
    }

    public InvoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mActivity = (MainActivity) context;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.view_invoice, this);
        initViews(view);
        initData();
    }

    @Override
    public void onRefresh() {
        // A pull during a running request is ignored; that request's own callbacks clear the
        // refresh indicator.
        if (isBusy) {
            return;
        }
        isRefresh = true;
        pageIndex = 1;
        getViewData();
    }

    @Override
    public void onClick(View v) {
        // The bottom text opens the PWInvoice filter popup, and the OnSuccess callback set up in
        // initViews applies the choice.
        if (v == tv_bottom) {
            pwInvoice.showPopAwindow();
        } else if (v == btn_apply) {
            // Joins the order IDs of every checked item, prepending each one, so the result is in
            // reverse order: A, B, C gives "C|B|A|", trimmed to "C|B|A". No checked item leaves an
            // empty string.
            List<DepositModel> list = adapter.getData();
            String orderId = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCheck()) {
                    orderId = list.get(i).getOrderID() + "|" + orderId;
                }
            }
            if (orderId.endsWith("|")) {
                orderId = orderId.substring(0, orderId.length() - 1);
            }
            // The apply request is posted to the common app endpoint with the target path in the
            // URL entry and the joined IDs in OrderIDS; cbApply only shows and hides the loading
            // dialog.
            Map<String, String> params = new HashMap<>();
            params.put("URL", "https://api.shop.example/Order/AddOrderInvoice");
            params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
            params.put("OrderIDS", "" + orderId);
            proApply.getData(1, "https://api.shop.example/App/AppRequestPost", params, cbApply);
        } else if (v == btn_cancle) {
            // Cancel undoes a popup choice: the bottom text returns, the select-all bar hides,
            // both filters are cleared and page 1 is reloaded, deferred through reloadPending if a
            // request is running.
            tv_bottom.setVisibility(View.VISIBLE);    //显示
            rl_cb.setVisibility(View.GONE);
            invoiceType = "";
            supplierId = "";
            pageIndex = 1;
            isRefresh = true;
            if (isBusy) {
                reloadPending = true;
            } else {
                getViewData();
            }
        } else if (v == cb_top) {
            // Select-all sets every loaded row to the box's state, so the count shown is either
            // the size of listData or zero; for example, 20 loaded rows with the box ticked show
            // 20.
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setCheck(cb_top.isChecked());
            }
            if (cb_top.isChecked()) {
                tv_num.setText("已选中" + listData.size() + "个");
            } else {
                tv_num.setText("已选中0个");
            }
            adapter.setData(listData, true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 实例化view
     *
     * @param view
     */
    private void initViews(View view) {
        spUtils = UtilsSP.getInstance(mActivity);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
        view_top = (View) view.findViewById(R.id.view_top);
        rl_cb = (RelativeLayout) view.findViewById(R.id.rl_cb);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        btn_cancle = view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        btn_apply = view.findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        cb_top = view.findViewById(R.id.cb_top);
        cb_top.setOnClickListener(this);

        tv_bottom.setOnClickListener(this);

        // SwipeRefreshLayout
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setProgressViewEndTarget(true, 500);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark, android.R.color.holo_red_light);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        // 设置滑动监听
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
            //滑动时暂停图片加载，停止后恢复并加载下一页
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    //拖动屏幕时
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;

                    //不滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            Glide.with(mActivity).resumeRequests();
                        }
                        // Loads the next page only when the last row is visible and every page so
                        // far came back full: with pageSize 10 and pageIndex 2, 20 rows request
                        // page 3, while 15 rows mean the last page was short, so nothing more is
                        // requested.
                        if (!isBusy && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            int totalItemCount = recyclerView.getLayoutManager().getItemCount();   //总数量
                            int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                                    .findLastVisibleItemPosition();   //显示的最后一个数量
                            if (lastVisibleItem == totalItemCount - 1
                                    && listData.size() == pageIndex * pageSize) {
                                pageIndex++;
                                getViewData();
                            }
                        }
                        isScrolling = false;
                        break;

                    //惯性滑动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;
                }
            }
        });

        adapter = new InvoiceListAdatper(mActivity, listData);
        adapter.setOKClick(new InvoiceListAdatper.OKClick() {
            @Override
            public void okClick() {
                // Adapter callback that recounts the checked rows over the adapter's data each
                // time rather than keeping a running total.
                List<DepositModel> list = adapter.getData();
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck()) {
                        count++;
                    }
                }
                tv_num.setText("已选中" + count + "个");
            }
        });
        recycler_view.setAdapter(adapter);
        // The popup is anchored to view_top, and a choice reports a supplier ID and an int type.
        pwInvoice = new PWInvoice(mActivity, view_top);
        pwInvoice.setOnSuccess(new PWInvoice.OnSuccess() {
            @Override
            public void onClick(String id, int type) {
                // A popup choice sets both filters, switches to the select-all bar and reloads
                // from page 1, deferred through reloadPending while a request is running.
                invoiceType = type + "";
                supplierId = id;
                pageIndex = 1;
                isRefresh = true;
                tv_bottom.setVisibility(View.GONE);    //隐藏
                rl_cb.setVisibility(View.VISIBLE);
                if (isBusy) {
                    reloadPending = true;
                } else {
                    getViewData();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        proList = new InvoiceListProtocol(mActivity, mActivity.okHttpClient);
        cbList = new IResponseCallback<DataSourceModel<DepositModel>>() {
            @Override
            public void onSuccess(DataSourceModel<DepositModel> model) {
                mSwipeLayout.setRefreshing(false);
                isBusy = false;
                // The filter changed while this request ran, so its result belongs to the old
                // filter and is dropped; isRefresh and pageIndex 1 stay set for the new request.
                if (reloadPending) {
                    reloadPending = false;
                    getViewData();
                    return;
                }
                if (isRefresh) {
                    isRefresh = false;
                    // A refresh adopts the server's list object itself as listData, so later pages
                    // are appended to that list.
                    listData = model.list;
                } else {
                    listData.addAll(model.list);
                }
                iv_nodata.setVisibility(listData.size() < 1 ? View.VISIBLE : View.GONE);
                // The two-argument setData is used only while a supplier filter is set, which is
                // also when the select-all bar is visible.
                if (TextUtils.isEmpty(supplierId)) {
                    adapter.setData(listData);
                } else {
                    adapter.setData(listData, true);
                }
                adapter.notifyDataSetChanged();

                recycler_view.setVisibility(View.VISIBLE);
                mSwipeLayout.setBackgroundColor(mActivity.getResources()
                        .getColor(R.color.dratelix_searchview_bg));
            }

            @Override
            public void onFailure(ErrorModel error) {
                mSwipeLayout.setRefreshing(false);
                isBusy = false;
                if (reloadPending) {
                    reloadPending = false;
                    getViewData();
                    return;
                }
                // A failed next-page load steps pageIndex back so that the next scroll to the end
                // asks for the same page; for example, a failed page 3 leaves pageIndex at 2, and
                // 20 rows still match 2 × 10.
                if (!isRefresh && pageIndex > 1) {
                    pageIndex--;
                }
                iv_nodata.setVisibility(listData.size() < 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onStart() {
                // Marking busy when the request starts is what keeps refresh, paging and filter
                // changes from starting overlapping loads.
                mSwipeLayout.setRefreshing(true);
                isBusy = true;
            }
        };

        proApply = new CustomProtocol(mActivity, mActivity.okHttpClient);
        cbApply = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    /***
     * 获取数据
     */
    private void getViewData() {
        // Dates use yyyy-MM-dd in the default time zone: OrderReceiveBeginTime is three months
        // before today, and the value named OrderReceiveEndTime, four months back, is sent as
        // BeginDate; Calendar clamps the day when the target month is shorter.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -3);
        String OrderReceiveBeginTime = dateFormat.format(calendar.getTime());
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -4);
        String OrderReceiveEndTime = dateFormat.format(calendar.getTime());
        Map<String, String> params = new HashMap<>();
        params.put("URL", "https://api.shop.example/Order/GetOrderMasterList");
        params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("invoiceType", invoiceType + "");
        // OrderState is always sent as a one-element JSON array string.
        params.put("OrderState", "[\"R\"]");
        params.put("SupplierID", supplierId + "");
        params.put("OrderInvoiceState", OrderInvoiceState);
        params.put("OrderReceiveBeginTime", OrderReceiveBeginTime + "");
        params.put("BeginDate", OrderReceiveEndTime + "");
        // Results and errors come back through cbList, whose onStart sets isBusy.
        proList.getData(1, "https://api.shop.example/App/AppRequestPost", params, cbList);
    }

    /***
     * 多次调用
     *
     * @param status
     */
    public void repeatGetData(int status) {
        // Returns without loading once any rows are present, so repeated calls fetch only the
        // first time or after an empty result; a status other than 0 or 1 selects Y but leaves the
        // bottom bar as it is.
        if (listData != null && listData.size() > 0) {
            return;
        }
        OrderInvoiceState = status == 0 ? "N" : "Y";
        if (status == 1) {
            ll_bottom.setVisibility(GONE);
        } else if (status == 0) {
            ll_bottom.setVisibility(VISIBLE);
        }
        // onRefresh resets to page 1, and it does nothing while a request is running.
        onRefresh();
    }
}
