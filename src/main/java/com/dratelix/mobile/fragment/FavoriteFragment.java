/*
 * Lists the member's favourite products page by page, with pull-to-refresh, load-more on scroll
 * and a multi-select delete mode. getData asks for page pageIndex of pageSize rows. The callback
 * adds the page to listData, or replaces listData when isRefresh was set by a pull, a login
 * broadcast or a finished delete. A scroll that comes to rest on the last row loads the next page
 * only when every loaded page was full, and isBusy keeps scroll paging from starting during a
 * load. A delete sends one remove request per selected product and reloads page one once the last
 * answer is a success.
 */
package com.dratelix.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.FavoriteAdatper;
import com.dratelix.mobile.http.FavoriteProtocol;
import com.dratelix.mobile.http.FavoriteRemoveProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//收藏
public class FavoriteFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recycler_view;
    private TextView tv_edit;
    private TextView tv_cancle;
    private TextView tv_remove;
    private TextView tv_num;
    private LinearLayout ll_delete;
    private FavoriteProtocol pro;
    private IResponseCallback<DataSourceModel<ProductModel>> callback;
    private FavoriteRemoveProtocol proRemove;
    private IResponseCallback<DataSourceModel<ProductModel>> callbackRemove;
    private LinearLayoutManager layoutManager;
    private FavoriteAdatper adatper;
    /**
     * True from a list request's onStart until its answer; the scroll listener won't page while it
     * is set.
     */
    private boolean isBusy = false;
    /**
     * When set, the next successful load clears listData before adding the page; it stays set
     * through a failure, so a later success still replaces the list.
     */
    private boolean isRefresh = false;
    /**
     * Set while the list is dragged or settling, so reaching idle only pages after a real scroll.
     */
    private boolean isScrolling = false;
    private boolean isEdit = false;
    /**
     * From the "tab" argument, defaulting to true; when true the back button is hidden in
     * initData.
     */
    private boolean isTabChange = true;
    private int pageSize = 10;
    /**
     * Page numbers start at 1; each page asks for pageSize rows.
     */
    private int pageIndex = 1;
    private List<ProductModel> listData = new ArrayList<>();
    /**
     * Snapshot of the rows selected when remove was tapped; its size is the number of remove
     * answers to wait for.
     */
    private List<ProductModel> listChecked = new ArrayList<>();
    private PWCustomMiddle pwDelete;
    /**
     * Remove answers received so far, success or failure, for the current delete.
     */
    private int deleteNum = 0;
    private ImageView iv_nodata;
    LocalBroadcastManager broadcastManager;

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isTabChange = bundle.getBoolean("tab");
        }
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(layoutManager);
        tv_edit = view.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_remove = view.findViewById(R.id.tv_remove);
        tv_remove.setOnClickListener(this);
        tv_num = view.findViewById(R.id.tv_num);
        ll_delete = view.findViewById(R.id.ll_delete);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        // The refresh spinner starts 100 px down and settles 600 px down, scaling in as it
        // appears.
        swipe_container.setProgressViewOffset(true, 100, 600);
        swipe_container.setOnRefreshListener(this);
        adatper = new FavoriteAdatper(mActivity, listData);
        adatper.setNumChanged(new FavoriteAdatper.NumChanged() {
            @Override
            public void numChange(int num) {
                tv_num.setText("已选" + num + "个");
            }
        });

        recycler_view.setAdapter(adatper);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling && !isBusy) {
                            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                // Pages only from the last row, and only if the list size is an
                                // exact multiple of the pages asked for. With pageIndex 2 and
                                // pageSize 10, 20 rows asks for page 3, but 17 rows means the last
                                // page was short and nothing more is loaded.
                                if (manager.findLastVisibleItemPosition() == totalItemCount - 1 && listData.size() == (pageIndex * pageSize)) {
                                    pageIndex++;
                                    getData();
                                }
                            }
                        }
                        isScrolling = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        if (pwDelete == null) {
            pwDelete = new PWCustomMiddle(mActivity, tv_remove);
        }
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected void initData() {
        // Opened as a tab, the screen hides its back button; opened any other way, it shows it.
        if (isTabChange) {
            tv_back.setVisibility(View.GONE);
        } else {
            tv_back.setVisibility(View.VISIBLE);
        }

        pro = new FavoriteProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> model) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                if (isRefresh) {
                    isRefresh = false;
                    // Clearing happens only on a successful reload, so a failed refresh leaves the
                    // old rows on screen.
                    listData.clear();
                }
                listData.addAll(model.list);
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
                // When a later page is added, the list smooth-scrolls to the row just below the
                // last visible one, if such a row exists. Example: rows 0–9 loaded, row 9 visible,
                // page 2 adds ten more, so it scrolls to row 10.
                int position = layoutManager.findLastVisibleItemPosition() + 1;
                if (pageIndex > 1 && position < listData.size()) {
                    recycler_view.smoothScrollToPosition(position);
                }
                iv_nodata.setVisibility(listData.size() < 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(ErrorModel model) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                if (pageIndex > 1) {
                    // Undoes the scroll listener's increment so the next scroll asks for the same
                    // page again; page 1 is never taken below 1.
                    pageIndex--;
                }
                iv_nodata.setVisibility(listData.size() < 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
                isBusy = true;
            }
        };
        proRemove = new FavoriteRemoveProtocol(mActivity, mActivity.okHttpClient);
        callbackRemove = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> model) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                deleteNum = deleteNum + 1;
                // Only the answer that brings the count up to the number selected finishes the
                // delete: selections are cleared, a success toast is shown and page 1 is reloaded.
                if (deleteNum == listChecked.size()) {
                    adatper.setCheckNums(0);
                    ToastCustom.show(mActivity, "操作成功");
                    //重新获取数据
                    pageIndex = 1;
                    isRefresh = true;
                    getData();
                }
            }

            @Override
            public void onFailure(ErrorModel model) {
                swipe_container.setRefreshing(false);
                deleteNum = deleteNum + 1;
                // If the last answer to arrive is a failure, only its error message is shown and
                // no reload happens, even if other removes worked.
                if (deleteNum == listChecked.size()) {
                    ToastCustom.show(mActivity, "" + model.getRtnMsg());
                }
                isBusy = false;
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
            }
        };
        receiveLoginChange();
    }

    @Override
    protected void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.shop.example/User/MemberCollectionProductGetFromMemberID");
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        map.put("PageNo", "" + pageIndex);
        map.put("PageSize", "" + pageSize);
        pro.getData(1, "https://api.shop.example/App/AppRequestPost", map, callback);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("常用清单");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_edit) {
            contorlView(true);
        } else if (v == tv_cancle) {
            contorlView(false);
        } else if (v == tv_remove) {
            // Selection is read from the adapter's rows, and every row marked selected is
            // collected; deleteNum is reset for this batch.
            List<ProductModel> listIsCheck = adatper.getList();
            listChecked.clear();
            deleteNum = 0;
            for (int i = 0; i < listIsCheck.size(); i++) {
                if (listIsCheck.get(i).isSelect()) {
                    listChecked.add(listIsCheck.get(i));
                }
            }
            if (listChecked.size() < 1) {
                ToastCustom.show(mActivity, "请选择要删除的商品");
                return;
            }
            // The prompt names the first selected product and the total count.
            pwDelete.setContent("提示", "确定删除" + listChecked.get(0).getDisplayName() + "等" + listChecked.size() + "项产品吗?");
            pwDelete.setBtnText("确定", "取消");
            pwDelete.setSuccessClick(new PWCustomMiddle.OnSuccess() {
                @Override
                public void onClick(int position) {
                    // Position 0 is the first button, the confirm text; it sends one remove
                    // request per selected product at once.
                    if (position == 0) {
                        for (int i = 0; i < listChecked.size(); i++) {
                            removeData(listChecked.get(i).getID());
                        }
                    }
                }
            });
            pwDelete.shoPopWindow(tv_remove);
        }
    }

    /**
     * Removes one product from favourites; the answer goes to callbackRemove, which counts it
     * toward the batch.
     */
    private void removeData(String PID) {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.shop.example/User/MemberCancelCollectionProduct");
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        map.put("ProductID", "" + PID);
        proRemove.getData(1, "https://api.shop.example/App/AppRequestPost", map, callbackRemove);
    }

    /**
     * true enters edit mode (delete bar and selected count shown, edit button hidden); false
     * leaves it. The adapter is told and redrawn either way.
     */
    private void contorlView(boolean isChange) {
        ll_delete.setVisibility(isChange ? View.VISIBLE : View.GONE);
        tv_num.setVisibility(isChange ? View.VISIBLE : View.GONE);
        tv_edit.setVisibility(isChange ? View.GONE : View.VISIBLE);
        adatper.setEdit(isChange);
        adatper.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and the next successful answer replaces the whole list.
        isRefresh = true;
        pageIndex = 1;
        getData();
    }

    private void receiveLoginChange() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Subscribes to login, logout and auto-login broadcasts; the receiver is removed in
        // onDestroy.
        intentFilter.addAction("login_success");
        intentFilter.addAction("broadcast_logout");
        intentFilter.addAction("auto_login_success");
        //注册广播
        broadcastManager.registerReceiver(mLoginChangeReceiver, intentFilter);
    }

    //登陆相关的广播接收器
    BroadcastReceiver mLoginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matching is done on string extras whose values equal these names, not on the
            // intent's action.
            String action_login_success = intent.getStringExtra("login_success");
            String action_broadcast_logout = intent.getStringExtra("broadcast_logout");
            String action_auto_login_success = intent.getStringExtra("auto_login_success");
            // Login, auto-login and logout each reload the list from page 1.
            if ("login_success".equals(action_login_success) || "auto_login_success".equals(action_auto_login_success)) {
                //代表登录成功，更新UI
                onRefresh();
            }
            if ("broadcast_logout".equals(action_broadcast_logout)) {
                //取消登录，退出登陆成功
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mLoginChangeReceiver);
        }
        super.onDestroy();
    }

}
