/*
 * Shows the signed-in user's purchase requests as a paged list that supports pull-to-refresh,
 * loading more on scroll, sorting by creation time and filtering by state. Every load goes through
 * getData, which builds one request and sends it with the shared callback. The callback's onStart
 * sets isBusy, and its success or failure clears it. Results reach initAdapter, which either
 * replaces or extends listData depending on isRefresh. Callers reset pageIndex to 1 and set
 * isRefresh before a fresh load, and the scroll listener raises pageIndex to fetch the next page.
 */
package com.dratelix.mobile.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.PurchaseAdatper;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.PurchaselistProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.PurchaseModel;
import com.dratelix.mobile.view.PWPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的采购
 *
 */

public class PurchaseFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * One instance is created in initView and reused for every navigation, so its create callback
     * stays attached. That callback refreshes this list.
     */
    private CreatePurchaseFragment cpf;
    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;

    /**
     * The same list object is handed to the adapter, so clearing or appending here changes what
     * the RecyclerView shows once the adapter is notified.
     */
    private List<PurchaseModel> listData = new ArrayList<PurchaseModel>();
    private int pageSize = 10; //每页数量
    private int pageIndex = 1;
    /**
     * Set in the callback's onStart and cleared in onSuccess and onFailure. While it is true,
     * getData and the sort and filter handlers do nothing, which keeps at most one request in
     * flight.
     */
    private boolean isBusy = false;
    /**
     * When true, the next result replaces listData instead of being appended. initAdapter clears
     * it after each result.
     */
    private boolean isRefresh = false;
    private boolean isScrolling = false;

    private TextView tv_create, tv_time, tv_all;
    private Drawable draPriceDown, draPriceUp;
    private boolean isTimeUp = false;
    private PurchaseAdatper adatper;
    private PurchaselistProtocol pro;
    private IResponseCallback<DataSourceModel<PurchaseModel>> callback;
    /**
     * Holds only "DESC" or "ASC". It starts as DESC, so the first load lists the newest items
     * first.
     */
    private String orderBy = "DESC";
    private ImageView iv_nodata;
    /**
     * 0 means no filter. Values 1, 2 and 3 add different State and DelFlag parameters in getData.
     */
    private int searchType = 0;
    private PWPurchase pwPurchase;

    @Override
    protected void initView(View v) {
        cpf = new CreatePurchaseFragment();
        cpf.setCreatOk(new CreatePurchaseFragment.CreatOK() {
            @Override
            public void okCreat() {
                onRefresh();
            }
        });
        draPriceDown = getResources().getDrawable(R.drawable.time_push);
        draPriceUp = getResources().getDrawable(R.drawable.time_pull);

        tv_create = (TextView) v.findViewById(R.id.tv_create);
        tv_create.setOnClickListener(this);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        tv_all = (TextView) v.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        adatper = new PurchaseAdatper(mActivity, listData);
        // The adapter reports back through this callback, and the whole list is reloaded from page
        // 1.
        adatper.setOnBack(new PurchaseAdatper.OnBack() {
            @Override
            public void onBack() {
                onRefresh();
            }
        });
        recycler_view =(RecyclerView) v.findViewById(R.id.recycler_view);
        iv_nodata = (ImageView) v.findViewById(R.id.iv_nodata);
        swipe_container.setOnRefreshListener(this);
        recycler_view.setAdapter(adatper);
        layoutManager=new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    //用户用手指滚动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        break;
                    //fling开始
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        break;
                    //停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // A load-more runs only when a scroll gesture has just ended and no
                        // request is pending.
                        if (isScrolling && !isBusy) {
                            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                int itemCount = recyclerView.getLayoutManager().getItemCount();
                                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int lastPosition = layoutManager1.findLastVisibleItemPosition();
                                // A page is fetched only if the last item is visible and the
                                // previous page came back full. With pageSize 10 and pageIndex 1,
                                // holding 10 items leads to page 2. If page 2 returns 4 items, 14
                                // < 20, so no further page is requested.
                                if (lastPosition == itemCount - 1 && listData.size() >= pageIndex * pageSize) {
                                    pageIndex++;
                                    getData();
                                }
                            }
                        }
                        // Cleared after every idle state, so a later layout change cannot trigger
                        // a load without a new drag or fling.
                        isScrolling = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        pwPurchase = new PWPurchase(mActivity, tv_all);
        pwPurchase.setSuccessClick(new PWPurchase.OnSuccess() {
            @Override
            public void onClick(String state) {
                if (isBusy)
                    return;
                // Maps each popup label to a searchType. The third and fourth labels map to 3 and
                // 2, which matches the branches in getData, not the order of the labels.
                if (state.equals("全部")){
                    searchType = 0;
                } else if (state.equals("已提交")){
                    searchType = 1;
                } else if (state.equals("已取消")){
                    searchType = 3;
                } else if (state.equals("已反馈")){
                    searchType = 2;
                }
                tv_all.setText(state);
                // A filter change restarts paging and replaces the current list.
                isRefresh = true;
                pageIndex = 1;
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        pro = new PurchaselistProtocol(mActivity, mActivity.okHttpClient);

        callback = new IResponseCallback<DataSourceModel<PurchaseModel>>() {
            @Override
            public void onSuccess(DataSourceModel<PurchaseModel> mData) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                initAdapter(mData.list);
            }

            @Override
            public void onFailure(ErrorModel error) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                // A failed load-more rolls pageIndex back, so the next scroll to the end asks for
                // the same page again.
                if (!isRefresh && pageIndex > 1) {
                    pageIndex--;
                }
                // Passing an empty list still runs initAdapter. On a failed refresh this clears
                // the list and shows the empty-state image, and on a failed load-more the existing
                // items stay.
                initAdapter(new ArrayList<PurchaseModel>());
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
                isBusy = true;
            }
        };
    }

    @Override
    protected void getData() {
        if (isBusy)
            return;
        Map map = new HashMap();
        map.put("URL", "https://api.mall.example/User/GetMemberNeedList");
        // The stored session id goes with the request. If none is stored, an empty value is sent.
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        map.put("PageNo", "" + pageIndex);
        map.put("PageSize", "" + pageSize);
        // orderBy is always set, so every request sorts by createtime in the chosen direction.
        if (!TextUtils.isEmpty(orderBy)) {
            map.put("OrderBy", "createtime");
            map.put("Order", "" + orderBy);
        }
        // Filter 1 asks for State N with DelFlag false, filter 2 for State O only, and filter 3
        // for DelFlag true only. Filter 0 adds nothing.
        if (searchType == 1) {
            map.put("State", "N");
            map.put("DelFlag", "false");
        } else if (searchType == 2){
            map.put("State", "O");
        } else if (searchType == 3){
            map.put("DelFlag", "true");
        }
        pro.getData(1, "https://api.mall.example/App/AppRequestPost", map, callback);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_purchase;
    }

    @Override
    protected void setTitle(TextView tv) {
        tv.setText("采购需求");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_create) {
            mActivity.changeFragment(cpf);
        }else if (v == tv_time) {
            if (isBusy)
                return;
            // Toggles the direction: from the initial state a tap switches to ASC with the up
            // icon, and the next tap goes back to DESC.
            if (isTimeUp) {
                orderBy = "DESC";
                tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, draPriceDown, null);
            } else {
                orderBy = "ASC";
                tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, draPriceUp, null);
            }
            isTimeUp = !isTimeUp;
            isRefresh = true;
            pageIndex = 1;
            getData();
        } else if (v==tv_all){
            pwPurchase.showPopAwindow();
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        getData();
    }


    /**
     * Merges a page into listData and refreshes the adapter. It also resets isRefresh and toggles
     * the empty-state image.
     */
    private void initAdapter(List<PurchaseModel> list) {
        if (isRefresh) {
            listData.clear();
        }
        listData.addAll(list);
        adatper.setData(listData);
        adatper.notifyDataSetChanged();

        // After a later page is appended, the list scrolls one item past the last visible row so
        // the user sees that new items arrived.
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (pageIndex > 1 && (lastPosition + 1) < listData.size()) {
            recycler_view.smoothScrollToPosition(lastPosition + 1);
        }
        isRefresh = false;

        // The image depends on the whole list, not on this page, so an empty later page leaves it
        // hidden.
        if (listData.size() == 0) {
            iv_nodata.setVisibility(View.VISIBLE);
        }else{
            iv_nodata.setVisibility(View.GONE);
        }
    }
}
