/*
 * Shows the user's after-sales return items as a paged list with pull-to-refresh and load-more.
 * Scrolling to the last row after a full page raises pageIndex and calls getData. A pull resets
 * pageIndex to 1 and marks the next response as a refresh. The shared callback appends each page
 * to listData, clearing it first on a refresh. On failure it steps pageIndex back so the same page
 * is requested again.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.AfterSalesAdatper;
import com.dratelix.mobile.http.AfterSalesProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderModel;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

//售后退货列表
public class AfterSalesFragment extends BaseFragment {
    /**
     * isBusy is set in onStart and cleared on either outcome; it gates only load-more, not
     * pull-to-refresh.
     */
    private boolean isBusy = false, isRefresh = false, isScrolling = false;
    /**
     * pageIndex starts at 1 and is sent as pageNo. A page counts as full when the list holds
     * exactly pageIndex * pageSize rows.
     */
    private int pageSize = 10, pageIndex = 1;
    private AfterSalesProtocol pro;
    private IResponseCallback<DataSourceModel<OrderModel>> callback;
    private List<OrderModel> listData = new ArrayList<>();
    private RecyclerView recycler_view;
    private AfterSalesAdatper adatper;
    private LinearLayoutManager layoutManager;

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_after_sales;
    }

    @Override
    protected void initView(View view) {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(layoutManager);
        adatper = new AfterSalesAdatper(mActivity, listData);
        recycler_view.setAdapter(adatper);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING://用手拖动
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                        // Recorded so that only a stop that follows real movement can trigger
                        // load-more.
                        isScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                        if (isScrolling && !isBusy) {
                            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                int lastItemPosition = recyclerView.getLayoutManager().getItemCount();
                                // Loads the next page only when the last row is visible and every
                                // page so far came back full. With pageIndex 2 and pageSize 10, 20
                                // rows request page 3, while 15 rows mean the end was reached and
                                // nothing is sent.
                                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == lastItemPosition - 1 && listData.size() == pageIndex * pageSize) {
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
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always sends page 1, even while another request is running.
                pageIndex = 1;
                isRefresh = true;
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        pro = new AfterSalesProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<OrderModel>>() {
            @Override
            public void onSuccess(DataSourceModel<OrderModel> model) {
                swipe_container.setRefreshing(false);
                isBusy = false;

                if (isRefresh) {
                    // Flips the flag back to false so only the first response after a pull clears
                    // the list.
                    isRefresh = !isRefresh;
                    listData.clear();
                }
                // model.list goes straight to addAll, which throws on null.
                listData.addAll(model.list);
                adatper.setData(listData);
                adatper.notifyDataSetChanged();

                // After a later page arrives, the list scrolls to the first row below the old last
                // visible one. If row 19 was last visible, lastItemCount is 20, and with 30 rows
                // the list glides to row 20. The first page never scrolls.
                int lastItemCount = layoutManager.findLastVisibleItemPosition() + 1;//最后一个可见item
                if (pageIndex > 1 && lastItemCount < listData.size()) {
                    recycler_view.smoothScrollToPosition(lastItemCount);
                }
            }

            @Override
            public void onFailure(ErrorModel model) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                // Steps back so the next scroll-triggered load asks for the failed page again;
                // page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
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
        // Keys are matched by reference, so each State[] key below adds its own entry.
        Map<String, String> mapParams = new IdentityHashMap<>();
        mapParams.put("URL", "https://m.shop.example/Order/GetOrderBackProduct");
        mapParams.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        mapParams.put("pageNo", pageIndex + "");
        mapParams.put("PageSize", pageSize + "");
        mapParams.put("OrderDetailID", "");
        mapParams.put("ID", "");
        mapParams.put(new String("State[]"), "N");
        mapParams.put(new String("State[]"), "A");
        mapParams.put(new String("State[]"), "R");
        mapParams.put(new String("State[]"), "0");
        mapParams.put("OrderBy", "");
        pro.getData(1, "https://m.shop.example/App/AppRequestPost", mapParams, callback);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("售后退货");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }
}
