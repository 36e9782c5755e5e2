/*
 * Shows a two-pane category screen: a left list of groups and a right single-column list of
 * entries, filled from one data source fetched over HTTP or taken from Utils.DATA_CATEGORY.
 * Tapping a left item scrolls the right list to the first entry with the same page position ID.
 * When the right list stops scrolling, left items whose ID and link index prefix the last visible
 * entry's ID are passed to setItemBg. The isBusy flag, set and cleared by the response callback,
 * stops overlapping requests. initAdapter relies on the views and adapters created in initView.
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
import com.dratelix.mobile.adapter.CategoryLeftAdapter;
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

public class CategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener,
        View.OnClickListener {

    /**
     * Compared by identity in onClick to open the search screen.
     */
    private View et_search;

    //the layout manager of RecyclerView the right list
    private GridLayoutManager layoutManager1;
    //  the left adapter of the RecyclerView
    private CategoryLeftAdapter adapterLeft;
    //  the right adapter of the RecyclerView
    private CategoryRightAdapter adapterRight;

    private RecyclerView recycler_view_left;
    private RecyclerView recycler_view_right;

    /**
     * Both lists are replaced wholesale in initAdapter; the click and scroll handlers read
     * whichever list the field holds when they fire.
     */
    private List<HomeBaseModel> listLeft = new ArrayList<HomeBaseModel>();
    private List<CategoryModel> listRight = new ArrayList<CategoryModel>();
    private CategoryProtocol pro;
    private IResponseCallback<DataSourceModel<HomeBaseModel>> callback;
    /**
     * True while dragging or settling, so Glide is resumed only on the move back to idle.
     */
    private boolean isScrolling = false;
    /**
     * Set by onRefresh so the next getData skips the cached data once.
     */
    private boolean isRefresh = false;
    /**
     * True from the callback's onStart until success or failure, so getData ignores calls
     * meanwhile.
     */
    private boolean isBusy = false;

    private OnRefreshData onRefreshData;

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    private OnRefreshMessage onRefreshMessage;

    public void setOnRefreshMessage(OnRefreshMessage onRefreshMessage) {
        this.onRefreshMessage = onRefreshMessage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Notifies the listener every time the view is torn down.
        if (onRefreshData != null) onRefreshData.onRefresh();
    }

    @Override
    protected int initLayoutResources() {
        // Side effect of layout setup: the activity's controlBottom is called with true whenever
        // this fragment builds its view.
        mActivity.controlBottom(true);
        return R.layout.fragment_category;
    }

    @Override
    protected void setTitle(TextView textView) {

    }

    @Override
    protected void setBack(TextView backView) {

    }

    @Override
    protected void initView(View view) {
        recycler_view_left = view.findViewById(R.id.recycler_view_left);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL, false);
        recycler_view_left.setLayoutManager(layoutManager);
        adapterLeft = new CategoryLeftAdapter(mActivity, listLeft, 0);
        recycler_view_left.setAdapter(adapterLeft);
        adapterLeft.setOnItemClick(new CategoryLeftAdapter.OnItemClick() {
            @Override
            public void onItemClick(String pagePositionID, int i) {
                // 10000 means no matching item on the right; falls back to the top
                int minindex = 10000;
                // Keeps the smallest matching index: if entries 3 and 7 both match, minindex ends
                // at 3. With an empty right list or no match it stays 10000 and becomes 0.
                for (int j = 0; j < listRight.size(); j++) {
                    if (listRight.get(j).getModel().getPagePositionID().equals(pagePositionID) && (minindex > j)) {
                        minindex = j;
                    }
                }
                if (minindex == 10000) minindex = 0;
                // An offset of 0 puts the entry's top at the list's top; layoutManager1 is
                // assigned later in initView, before any tap can arrive.
                layoutManager1.scrollToPositionWithOffset(minindex, 0);
            }
        });
        recycler_view_right = view.findViewById(R.id.recycler_view_right);
        recycler_view_right.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging falls through to settling, so both pause image loading.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            Glide.with(mActivity).resumeRequests();
                        }
                        isScrolling = false;
                        // findLastVisibleItemPosition returns -1 when nothing is shown; position >
                        // 0 rules that out, and position 0 is skipped too.
                        int position = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (position > 0) {
                            if (position < listRight.size()) {
                                for (int i = 0; i < listLeft.size(); i++) {
                                    // Left ID "P1" with link index 2 builds "P1-2", which a right
                                    // ID "P1-2-5" starts with. setItemBg is called for every match
                                    // in ascending order, so the last match gets the final call.
                                    if (listRight.get(position).getModel().getPagePositionID().startsWith(listLeft.get(i).getPagePositionID() + "-" + listLeft.get(i).getPageLinkIndex())) {
                                        adapterLeft.setItemBg(i);
                                    }
                                }
                            }
                            break;
                        }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Kept in a field so the left-click handler can scroll the right list.
        layoutManager1 = new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL, false);
        adapterRight = new CategoryRightAdapter(mActivity, listRight);
        recycler_view_right.setAdapter(adapterRight);
        recycler_view_right.setLayoutManager(layoutManager1);
        et_search = view.findViewById(R.id.et_search);
        et_search.setOnClickListener(this);

    }

    /**
     * Snaps the target item to the start edge on either axis instead of the nearest edge.
     */
    public class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    public interface OnRefreshMessage {
        void refreshMessage(int messageNumber);
    }

    @Override
    protected void initData() {
        // Reuses the activity's OkHttp client for requests.
        pro = new CategoryProtocol(mActivity, mActivity.okHttpClient);
        // Success and failure both clear isBusy and hide the dialog; only success replaces the
        // lists, so on failure the previous data stays shown.
        callback = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {

            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> dataSource) {
                isBusy = false;
                LoadingD.hideDialog();
                initAdapter(dataSource);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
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
        // Drops the call while a request is still pending.
        if (isBusy)
            return;
        // The cache is used unless it is null or a refresh was asked for; isRefresh is cleared
        // before sending so later calls return to the cache.
        if (Utils.DATA_CATEGORY == null || isRefresh) {
            isRefresh = false;
            Map<String, String> pars = new HashMap<>();
            pars.put("PageId", "PG170606000001");
            pro.getData(1, "https://pages.store.example/Page/GetPage?", pars, callback);
        } else {
            initAdapter(Utils.DATA_CATEGORY);
        }
    }

    private void initAdapter(DataSourceModel<HomeBaseModel> dataSource) {
        // The cast assumes obj holds an ArrayList of CategoryModel; anything else throws
        // ClassCastException here.
        listLeft = dataSource.list;
        listRight = (ArrayList<CategoryModel>) dataSource.obj;
        adapterLeft.setData(listLeft);
        adapterRight.setData(listRight);
        adapterLeft.notifyDataSetChanged();
        adapterRight.notifyDataSetChanged();
        // Both lists are shown once their data is in place.
        recycler_view_left.setVisibility(View.VISIBLE);
        recycler_view_right.setVisibility(View.VISIBLE);
    }

    /**
     * The AbsListView callbacks do nothing; scrolling is handled by the RecyclerView listener set
     * in initView.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // Forces a network fetch, unless a request is already pending.
        isRefresh = true;
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v == et_search) {
            mActivity.changeFragment(new SearchFragment());
        }
    }

    public interface OnRefreshData {
        void onRefresh();
    }
}
