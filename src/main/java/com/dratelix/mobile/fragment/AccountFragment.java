/*
 * Shows a paged, pull-to-refresh list of account records fetched from a remote endpoint. initData
 * must run before getData, because getData uses the protocol and callback that initData creates.
 * Every response reaches the one shared callback, which appends to listData and updates the
 * adapter and the empty-state image. Pulling to refresh resets to page one, and scrolling to the
 * last row requests the next page. isBusy, isRefresh and pageIndex are shared by the scroll
 * listener, onRefresh, getData and the callback.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.AccountListAdatper;
import com.dratelix.mobile.http.AccountListProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AccountModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.view.PWAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private PWAccount pwAccount;
    private IResponseCallback<DataSourceModel<AccountModel>> callback;
    private AccountListProtocol pro;
    private LinearLayout ll_top;
    private RecyclerView recycler_view;
    private ImageView iv_nodata;
    private AccountListAdatper adapter;

    /**
     * Set only by the callback's onStart and cleared on success or failure. While it is set,
     * getData returns at once, so no second request starts.
     */
    private boolean isBusy = false;
    private boolean isScrolling = false;
    /**
     * Marks that the next successful response replaces the list instead of appending to it. It
     * stays set after a failed refresh, so the next success still clears the list.
     */
    private boolean isRefresh = false;

    /**
     * Page number starting at 1, sent as PageNo.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private List<AccountModel> listData = new ArrayList<>();

    @Override
    protected void initView(View v) {
        ll_top =(LinearLayout)v.findViewById(R.id.ll_top);
        recycler_view = (RecyclerView)v.findViewById(R.id.recycler_view);
        iv_nodata =(ImageView) v.findViewById(R.id.iv_nodata);
        pwAccount = new PWAccount(mActivity);
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwAccount.shoPopWindow(ll_top);
            }
        });

        LinearLayoutManager l = new LinearLayoutManager(mActivity,RecyclerView.VERTICAL,false);
        recycler_view.setLayoutManager(l);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //正在滚动，滚动时暂停加载图片
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //滚动停止，恢复加载图片
                        if(isScrolling){
                            Glide.with(mActivity).resumeRequests();
                        }
                        //当前不是处于请求数据状态
                        if(!isBusy && recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                            //获取Item的总数量
                            int itemCount = recyclerView.getLayoutManager().getItemCount();
                            //获取最后一个展示的Item的position
                            int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            // More rows are requested only when exactly a whole number of full
                            // pages is held. With pageSize 10 and pageIndex 1, 10 rows and a last
                            // visible index of 9 lead to page 2. If page 2 then brings 7 rows, 17
                            // is not 20, so no further request is made.
                            if(position == itemCount-1 && listData.size() == pageIndex*pageSize){
                                //当前已经是最后一个item,用户可能需要分页查看更多数据
                                pageIndex++;
                                getData();
                            }
                        }
                        // Reset after each idle state, so the next idle only resumes Glide when a
                        // scroll actually happened.
                        isScrolling = false;
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new AccountListAdatper(mActivity,listData);
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        pro = new AccountListProtocol(mActivity,mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<AccountModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AccountModel> result) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                // The list is cleared when the response arrives rather than when the refresh
                // starts, so the old rows stay visible until new data comes in.
                if(isRefresh){
                    isRefresh = false;
                    listData.clear();
                    adapter.notifyDataSetChanged();
                }
                // A null list appends nothing to the current items.
                if(result.list != null){
                    listData.addAll(result.list);
                    adapter.setData(listData);
                    adapter.notifyDataSetChanged();
                }
                // The empty-state image shows whenever no rows are held after a response,
                // including a refresh that returned nothing.
                if(listData.size() < 1){
                    iv_nodata.setVisibility(View.VISIBLE);
                }else {
                    iv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                isBusy = false;
                // A failed next-page load steps pageIndex back, so that page is requested again
                // next time. Page one and refreshes are left alone.
                if(!isRefresh && pageIndex > 1){
                    pageIndex--;
                }
                swipe_container.setRefreshing(false);
                if(listData.size() < 1){
                    iv_nodata.setVisibility(View.VISIBLE);
                }else {
                    iv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                isBusy = true;
                swipe_container.setRefreshing(true);
            }
        };
    }

    @Override
    protected void getData() {
        if(isBusy){return;}
        Map<String ,String> map = new HashMap<>();
        // The request goes to a general relay endpoint. The real target path travels in the URL
        // field, together with the stored SessionID and the paging values as strings.
        map.put("URL","https://api.store.example/User/GetOrderOutStockAddPriceList");
        map.put("SessionID",""+spUtils.getStringData("SessionID",""));
        map.put("PageNo",""+pageIndex);
        map.put("PageSize",""+pageSize);
        pro.getData(1,"https://api.store.example/App/AppRequestPost",map,callback);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_account;
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("资金账户明细");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex to 1 makes the scroll check compare against a single page again once
        // the list has been replaced.
        isRefresh = true;
        pageIndex = 1;
        getData();
    }
}
