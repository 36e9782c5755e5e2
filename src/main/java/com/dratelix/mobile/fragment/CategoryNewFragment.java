/*
 * Runs a three-level category browser. Top-level categories scroll across the top, the selected
 * one's second-level categories fill a left list, and the chosen second-level category's children
 * become tabs over a paged product list. Category data comes from a proxy POST and is held in
 * listTopC (models) and listTopH (display items), which are indexed together by cIDI1. Selecting a
 * tab resets paging and calls getProductOld, whose callback appends to listData; when the response
 * carries an info string, a second request's prices are merged into listData by product ID before
 * the adapter refreshes. The isBusy and pendingReload flags ensure only one product request runs
 * at a time, and a request made meanwhile replaces the one in flight once it finishes.
 */
package com.dratelix.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.CategoryLeftNewAdapter;
import com.dratelix.mobile.adapter.HomeCategoryNewAdapter;
import com.dratelix.mobile.adapter.ProductListAdatper;
import com.dratelix.mobile.http.CategoryANewProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.ProductListProtocol;
import com.dratelix.mobile.http.ProductListRealTimeProtocol;
import com.dratelix.mobile.model.CategoryModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.FilterChildModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.view.PWAddCarAnimation;
import com.dratelix.mobile.view.PWCategoryTab;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also the single click handler for the sort bar, the search views and the tab-overflow button,
 * and the pull-to-refresh listener; initView hands `this` to those views and to swipe_container.
 */
public class CategoryNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recycler_view_left;
    private EditText et_search;
    private TextView tv_nodata;
    private View view_product1;
    private TabLayout tabs_container;
    private ImageView iv_tab_more;
    private CategoryLeftNewAdapter adapterLeft;
    public HomeCategoryNewAdapter adapterTop;
    private RecyclerView recycler_view_top;
    private CategoryANewProtocol proCategoryAll;
    private IResponseCallback<DataSourceModel<CategoryModel>> cbCategoryAll;
    /**
     * classID1 and classID2 are only matched against the loaded tree in initTop; classID3 follows
     * the selected tab and is the ClassID reused by paging, by the Liqun toggle and by
     * pendingReload reloads.
     */
    private String classID1;
    private String classID2;
    private String classID3 = "";
    private RecyclerView recycler_view_goods;
    private ProductListAdatper adatperGoodsOld;
    private ProductListProtocol proProductOld;
    private ProductListRealTimeProtocol proProductRealTime;
    private IResponseCallback<DataSourceModel<ProductModel>> cbProductOld, cbProductRealTime;
    /**
     * Sent as OrderKey/OrderBy on each product request; initAdapter resets them to SALETOTAL/DESC
     * and the price button switches them to MEMBERPRICE with a toggled direction.
     */
    private String orderKey = "SALETOTAL";
    private String orderBy = "DESC";
    //数据源new
    private List<HomeBaseModel> listTopH = new ArrayList<>();
    /**
     * Category tree from data.list: each entry holds its second-level list (getListCategory) and a
     * flat third-level list (getListCategory3) used for id lookups.
     */
    private List<CategoryModel> listTopC = new ArrayList<>();
    /**
     * Third-level categories currently shown as tabs, in tab order, so index i here is also tab i
     * in tabs_container.
     */
    private List<CategoryModel> listTabCurrent = new ArrayList<>();
    /**
     * Stays empty; it is only the left adapter's data until categories arrive.
     */
    private List<CategoryModel> listNull = new ArrayList<>();
    private List<String> listQueue = new ArrayList<>();
    /**
     * Rebuilt from listTabCurrent each time the overflow popup is opened.
     */
    private List<FilterChildModel> listChildModel = new ArrayList<>();
    private List<ProductModel> listBrand = new ArrayList<>();
    /**
     * listClass to listClassPropertyValue are overwritten by listTwo to listFive of every product
     * response, not merged across pages.
     */
    private List<ProductModel> listClass = new ArrayList<>();
    private List<ProductModel> listClassProperty = new ArrayList<>();
    private List<ProductModel> listClassPropertyValue = new ArrayList<>();
    /**
     * Products accumulated across pages; cleared by a refresh response and by top or left
     * navigation.
     */
    private List<ProductModel> listData = new ArrayList<>();
    //flag
    private int netRequestType = -1;
    /**
     * cIDI1 indexes listTopC/listTopH for the selected top category, cIDI2 the selected entry of
     * its second-level list, and cIDI3 holds the index stored on the selected tab's model.
     */
    private int cIDI1 = 0;
    private int cIDI2 = 0;
    private int cIDI3 = 0;
    private int scrollDy = 0;
    /**
     * Sort mode handed to the adapter for price: 3 goes with ASC, 4 with DESC; the sales and
     * youhui buttons pass 1 and 2.
     */
    private int priceSortType = 3;
    /**
     * One-based page number; a response counts as a full page when listData.size() equals
     * pageIndex * pageSize.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int loadTimes;
    private int loadNums = 0;
    private boolean isLiQun;
    /**
     * True from the product callback's onStart until its success or failure; getData and onRefresh
     * do nothing while it is set, and getProductOld only records pendingReload.
     */
    private boolean isBusy = false;//request
    /**
     * Set while dragging or settling, so the idle state only checks for the list end after a real
     * scroll.
     */
    private boolean isScrolling = false;
    /**
     * When true, the next product response replaces listData instead of appending to it.
     */
    private boolean isRefresh = false;
    private boolean scrollGoods = false;
    /**
     * Arms the move to the next tab: the first end-of-list stop with no further page sets it, and
     * the next one consumes it.
     */
    private boolean bufferScrollClass = false;
    private String loadingClassID3;
    /**
     * Set when getProductOld is called during a request; the finishing callback then discards its
     * own result and loads classID3 again.
     */
    private boolean pendingReload = false;
    private String productId = "";
    private String changeNum = "1";
    private PWCategoryTab pwCategoryTab;
    private String keyWord = "";
    private String displayClassId = "";
    private String pagelinktext = "";
    private String brandID = "";
    private String supplierID = "";
    private String property = "";
    private String priceRandID = "";
    private String minPrice = "";
    private String MaxPrice = "";
    //custom
    private TextView tvLast = null;
    /**
     * Right-hand icons for tv_price: the two direction arrows and the neutral icon restored
     * whenever another sort is chosen.
     */
    private Drawable draPriceUp, draPriceDown, draDefault;
    private TextView tv_sales, tv_price, tv_liqun, tv_youhui;
    private LinearLayout ll_sales, ll_price, ll_youhui, ll_liqun;
    private RelativeLayout rl_search;
    private TextView tv_search;
    private TextView tv_msg_count;
    private ImageView iv_clear;
    private ImageView iv_add_car;
    private PWAddCarAnimation addCarAnimation;
    private View view_search;
    private LinearLayoutManager layoutManagerGoods;
    LocalBroadcastManager broadcastManager;

    /**
     * Sales, youhui and price sorting are applied locally by the product adapter. The index passed
     * to sort is the position of classID3 in the current top category's getListCategory3 list, and
     * nothing is sorted if classID3 is not found there. The changed orderKey and orderBy only
     * reach the server with the next page or tab load.
     */
    @Override
    public void onClick(View view) {
        if (view == rl_search) {
            mActivity.changeSearchFragment("");
        } else if (view == ll_sales || view == tv_sales) {
            orderKey = "SALETOTAL";
            orderBy = "DESC";
            tv_youhui.setTextColor(mActivity.getResources().getColor(R.color.black));
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draDefault, null);
            tv_price.setTextColor(mActivity.getResources().getColor(R.color.black));
            tv_sales.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
            // Skipped while listTopC has no entry at cIDI1, for example before categories have
            // loaded.
            if (cIDI1 < listTopC.size()) {
                for (int i = 0; i < listTopC.get(cIDI1).getListCategory3().size(); i++) {
                    if (listTopC.get(cIDI1).getListCategory3().get(i).getID().equals(classID3)) {
                        adatperGoodsOld.sort(i, 1);
                        break;
                    }
                }
            }
        } else if (view == ll_liqun || view == tv_liqun) {
            // Liqun is a server-side filter, so toggling it reloads from page 1 with IsLiqun set
            // or cleared.
            isLiQun = !isLiQun;
            try {
                if (isLiQun) {
                    tv_liqun.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
                } else {
                    tv_liqun.setTextColor(mActivity.getResources().getColor(R.color.black));
                }
            } catch (Exception e) {
            }
            pageIndex = 1;
            // isRefresh makes the response replace the list instead of appending to page-1 data.
            isRefresh = true;
            getProductOld(classID3);
        } else if (view == ll_youhui) {
            tv_youhui.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draDefault, null);
            tv_price.setTextColor(mActivity.getResources().getColor(R.color.black));
            tv_sales.setTextColor(mActivity.getResources().getColor(R.color.black));
            if (cIDI1 < listTopC.size()) {
                for (int i = 0; i < listTopC.get(cIDI1).getListCategory3().size(); i++) {
                    if (listTopC.get(cIDI1).getListCategory3().get(i).getID().equals(classID3)) {
                        adatperGoodsOld.sort(i, 2);
                        break;
                    }
                }
            }
        } else if (view == tv_price || view == ll_price) {
            // Moves the blue highlight from the previously selected text view (tv_sales after
            // initView) to tv_price.
            initTvSelect(tv_price);
            orderKey = "MEMBERPRICE";
            // Toggles direction: from "DESC" or an empty value it goes to ASC with type 3; from
            // ASC it goes back to DESC with type 4. With the initial DESC, the first tap gives ASC
            // and the second tap gives DESC.
            if (!(TextUtils.isEmpty(orderBy) || orderBy.equals("DESC"))) {
                orderBy = "DESC";
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draPriceUp, null);
                priceSortType = 4;
            } else {
                orderBy = "ASC";
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draPriceDown, null);
                priceSortType = 3;
            }
            tv_youhui.setTextColor(mActivity.getResources().getColor(R.color.black));
            tv_price.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
            tv_sales.setTextColor(mActivity.getResources().getColor(R.color.black));

            if (cIDI1 < listTopC.size()) {
                for (int i = 0; i < listTopC.get(cIDI1).getListCategory3().size(); i++) {
                    if (listTopC.get(cIDI1).getListCategory3().get(i).getID().equals(classID3)) {
                        adatperGoodsOld.sort(i, priceSortType);
                        break;
                    }
                }

            }
        } else if (view == et_search || view == view_search) {
            changeFra();
        } else if (view == iv_tab_more) {
            // Copies only the name and id of each current tab for the popup, whose OnSuccess
            // callback (set in initView) maps the chosen id back to a tab.
            listChildModel.clear();
            for (CategoryModel item : listTabCurrent) {
                FilterChildModel childModel = new FilterChildModel();
                childModel.setClassName(item.getClassName());
                childModel.setID(item.getID());
                listChildModel.add(childModel);
            }
            pwCategoryTab.showPopAwindow(listChildModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.controlBottom(true);
    }

    /**
     * Resets all three selection indexes so initTop matches the new ids from scratch, and fetches
     * categories only once spUtils exists; otherwise the ids are just kept for the next load.
     */
    public void setData(String classID1, String classID2, String classID3) {
        this.classID1 = classID1;
        this.classID2 = classID2;
        this.classID3 = classID3;
        cIDI1 = 0;
        cIDI2 = 0;
        cIDI3 = 0;
        if (spUtils != null) {
            getData();
        }
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_good_list_new;
    }

    @Override
    protected void setTitle(TextView tv_title) {
    }

    @Override
    protected void setBack(TextView tv_back) {
    }

    @Override
    protected void initView(View v) {
        // Ids passed as arguments replace any set earlier through setData.
        Bundle bundle = getArguments();
        if (null != bundle) {
            classID1 = bundle.getString("categoryid");
            classID2 = bundle.getString("categoryid2");
            classID3 = bundle.getString("categoryid3");
        }

        draPriceUp = getResources().getDrawable(R.drawable.classification_decline);
        draPriceDown = getResources().getDrawable(R.drawable.classification_rise);
        draDefault = getResources().getDrawable(R.drawable.classification_price);

        tv_price = v.findViewById(R.id.tv_price);
        tv_price.setOnClickListener(this);
        ll_price = v.findViewById(R.id.ll_price);
        ll_price.setOnClickListener(this);

        ll_youhui = v.findViewById(R.id.ll_youhui);
        ll_youhui.setOnClickListener(this);
        tv_youhui = v.findViewById(R.id.tv_youhui);

        rl_search = v.findViewById(R.id.rl_search);
        tv_search = v.findViewById(R.id.tv_search);
        tv_search.setText("");
        tv_msg_count = v.findViewById(R.id.tv_msg_count);
        iv_clear = v.findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);

        ll_sales = v.findViewById(R.id.ll_sales);
        ll_sales.setOnClickListener(this);
        tv_sales = v.findViewById(R.id.tv_sales);
        tv_sales.setOnClickListener(this);
        ll_liqun = v.findViewById(R.id.ll_liqun);
        ll_liqun.setOnClickListener(this);
        tv_liqun = v.findViewById(R.id.tv_liqun);
        tv_liqun.setOnClickListener(this);
        view_search = v.findViewById(R.id.view_search);
        view_search.setOnClickListener(this);
        // The sort bar starts with sales highlighted, matching the default orderKey SALETOTAL.
        initTvSelect(tv_sales);

        recycler_view_left = v.findViewById(R.id.recycler_view_left);
        recycler_view_top = v.findViewById(R.id.recycler_view_top);
        recycler_view_goods = v.findViewById(R.id.recycler_view_goods);
        // Keeps up to 30 off-screen product rows bound, so scrolling back does not rebind them.
        recycler_view_goods.setItemViewCacheSize(30);
        tabs_container = v.findViewById(R.id.tabs_container);
        iv_tab_more = v.findViewById(R.id.iv_tab_more);
        iv_tab_more.setOnClickListener(this);
        //init
        GridLayoutManager layoutManagerLeft = new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL, false);
        recycler_view_left.setLayoutManager(layoutManagerLeft);
        // Starts on the empty listNull; initLeft and topItemClick later swap in real second-level
        // data.
        adapterLeft = new CategoryLeftNewAdapter(mActivity, listNull, 2);
        adapterLeft.setItemBg(-1);
        recycler_view_left.setAdapter(adapterLeft);
        LinearLayoutManager layoutManagerTop = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        recycler_view_top.setLayoutManager(layoutManagerTop);
        adapterTop = new HomeCategoryNewAdapter(mActivity, new ArrayList<HomeBaseModel>(), 9);
        recycler_view_top.setAdapter(adapterTop);
        swipe_container.setProgressViewOffset(true, 100, 600);
        swipe_container.setOnRefreshListener(this);

        et_search = v.findViewById(R.id.et_search);
        et_search.setOnClickListener(this);
        tv_nodata = v.findViewById(R.id.tv_nodata);
        view_product1 = v.findViewById(R.id.view_product1);
        // The search field never takes focus or shows a cursor, so a tap reaches onClick, which
        // opens the search screen with its current text.
        et_search.setCursorVisible(false);
        et_search.setFocusable(false);
        et_search.setFocusableInTouchMode(false);
        et_search.setOnClickListener(this);

        layoutManagerGoods = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recycler_view_goods.setLayoutManager(layoutManagerGoods);

        adatperGoodsOld = new ProductListAdatper(mActivity, listData, 1);
        recycler_view_goods.setAdapter(adatperGoodsOld);

        pwCategoryTab = new PWCategoryTab(mActivity, recycler_view_top);
        // A choice in the overflow popup selects the tab whose model id matches; onTabSelected
        // then loads it.
        pwCategoryTab.setOnSuccess(new PWCategoryTab.OnSuccess() {
            @Override
            public void onClick(String classId) {
                for (int i = 0; i < listTabCurrent.size(); i++) {
                    if (listTabCurrent.get(i).getID().equals(classId)) {
                        scrollGoods = true;
                        tabs_container.getTabAt(i).select();
                        break;
                    }
                }
            }
        });

        addCarAnimation = new PWAddCarAnimation(mActivity, mActivity.viewGroup, mActivity.viewEnd);
        // A top-row tap passes the tapped model's id and its adapter position to topItemClick.
        adapterTop.setItemClick((index, data) -> topItemClick(data.getID(), index));

        adapterLeft.setOnItemClick((cate1, index, data) -> {
            scrollGoods = true;
            // isRefresh makes the first load for the new tabs replace the list.
            isRefresh = true;
            leftItemClick(index, data, true, false, true);
        });

        tabs_container.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the CategoryModel stored by initTab, so the tab identifies its own
                // category.
                classID3 = ((CategoryModel) tab.getTag()).getID();
                cIDI3 = ((CategoryModel) tab.getTag()).getIndex();
                // Loads products only when the tab's id belongs to the current top category's
                // third-level list; page 1 with isRefresh replaces the shown products.
                if (cIDI1 < listTopC.size()) {
                    for (CategoryModel item : listTopC.get(cIDI1).getListCategory3()) {
                        if (item.getID().equals(classID3)) {
                            pageIndex = 1;
                            isRefresh = true;
                            getProductOld(classID3);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        recycler_view_goods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Image loading paused during a fling resumes as soon as scrolling stops.
                        Glide.with(mActivity).resumeRequests();
                        if (isScrolling) {
                            Glide.with(mActivity).resumeRequests();
                            if (!isBusy) {
                                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                    int mCount = recyclerView.getLayoutManager().getItemCount();
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                    // Acts only when the last adapter item is visible, i.e. the
                                    // user reached the end of the list.
                                    if (lastVisibleItem == mCount - 1) {
                                        // A full last page means more may exist: with pageSize 10
                                        // and pageIndex 2, 20 items load page 3, while 17 items
                                        // mean this tab is exhausted.
                                        if (listData.size() == pageIndex * pageSize) {
                                            pageIndex++;
                                            isRefresh = false;
                                            getProductOld(classID3);
                                        } else {
                                            // a second scroll to the end moves on to the next tab
                                            if (bufferScrollClass) {
                                                bufferScrollClass = false;
                                                for (int i = 0; i < listTabCurrent.size(); i++) {
                                                    // Stops at the last tab, since i + 1 must still be a
                                                    // valid tab index.
                                                    if (listTabCurrent.get(i).getID().equals(classID3) && (i + 1) < tabs_container.getTabCount()) {
                                                        tabs_container.getTabAt(i + 1).select();
                                                        break;
                                                    }
                                                }
                                            } else {
                                                bufferScrollClass = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Cleared on every idle state, so the next idle only counts after a new
                        // drag or fling.
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        // Pauses Glide requests while the list moves, to avoid loading images for
                        // rows that scroll past.
                        Glide.with(mActivity).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps only the most recent scroll delta.
                scrollDy = dy;
            }
        });
    }

    @Override
    protected void initData() {
        // Builds the three request and callback pairs. Categories feed initAdapter; products feed
        // listData and possibly the real-time price request; real-time results patch prices in
        // listData.
        proCategoryAll = new CategoryANewProtocol(mActivity, mActivity.okHttpClient);
        cbCategoryAll = new IResponseCallback<DataSourceModel<CategoryModel>>() {
            @Override
            public void onSuccess(DataSourceModel<CategoryModel> data) {
                swipe_container.setRefreshing(false);
                if (data != null) {
                    // An empty or missing category list leaves the current tree and tabs as they
                    // were.
                    if (data.list != null && data.list.size() > 0) {
                        initAdapter(data);
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                swipe_container.setRefreshing(false);
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
            }
        };

        proProductOld = new ProductListProtocol(mActivity, mActivity.okHttpClient);
        cbProductOld = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> data) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                // A request asked for while this one ran wins: this response is dropped and
                // classID3 is loaded with the current filters, sort and page.
                if (pendingReload) {
                    pendingReload = false;
                    getProductOld(classID3);
                    return;
                }
                if (isRefresh) {
                    listData.clear();
                    isRefresh = false;
                }
                // A null list still counts as a completed page, so only the filter lists and the
                // empty-state text change.
                if (data.list != null) {
                    listData.addAll(data.list);
                }
                listClass = data.listTwo;
                listBrand = data.listThree;
                listClassProperty = data.listFour;
                listClassPropertyValue = data.listFive;
                initNull();
                // With an info value the adapter refresh waits for the real-time response; info is
                // sent unchanged as the ProductId of that request.
                if (data.info != null) {
                    getProductRealTimeNew(data.info);
                } else {
                    adatperGoodsOld.setData(listData);
                    adatperGoodsOld.notifyDataSetChanged();
                    // After a later page, scrolls to the first new row: if row 9 is the last
                    // visible and listData now has 20 items, it scrolls to 10.
                    int nextPosition = layoutManagerGoods.findLastVisibleItemPosition() + 1;
                    if (pageIndex > 1 && nextPosition < listData.size()) {
                        recycler_view_goods.smoothScrollToPosition(nextPosition);
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                if (pendingReload) {
                    pendingReload = false;
                    getProductOld(classID3);
                    return;
                }
                // Clearing isRefresh means a later response appends to whatever listData still
                // holds.
                isRefresh = false;
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
                isBusy = true;
            }
        };

        proProductRealTime = new ProductListRealTimeProtocol(mActivity, mActivity.okHttpClient);
        cbProductRealTime = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> data) {
                swipe_container.setRefreshing(false);
                // A null list leaves the prices untouched, but the adapter is still refreshed.
                if (data.list == null) {
                    adatperGoodsOld.setData(listData);
                    adatperGoodsOld.notifyDataSetChanged();
                    return;
                }
                // Each returned product's member and promotion prices overwrite every listData
                // entry with the same ID; entries without a match keep their prices.
                for (int i = 0; i < data.list.size(); i++) {
                    for (int j = 0; j < listData.size(); j++) {
                        if (data.list.get(i).getID().equals(listData.get(j).getID())) {
                            listData.get(j).setMemberPrice(data.list.get(i).getMemberPrice());
                            listData.get(j).setPromotionPrice(data.list.get(i).getPromotionPrice());
                        }
                    }
                }
                adatperGoodsOld.setData(listData);
                adatperGoodsOld.notifyDataSetChanged();
                // Page 1 jumps back to the top, because listData was just replaced.
                if (pageIndex == 1 && listData.size() > 0) {
                    try {
                        recycler_view_goods.scrollToPosition(0);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                swipe_container.setRefreshing(false);
                // Without fresh prices the loaded products are still shown, with the same next-row
                // scroll as the no-info path.
                try {
                    adatperGoodsOld.setData(listData);
                    adatperGoodsOld.notifyDataSetChanged();
                    int nextPosition = layoutManagerGoods.findLastVisibleItemPosition() + 1;
                    if (pageIndex > 1 && nextPosition < listData.size()) {
                        recycler_view_goods.smoothScrollToPosition(nextPosition);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
            }
        };
        // Registered here and removed in onDestroy.
        receiveLoginChange();
    }

    @Override
    protected void getData() {
        // Skips the category reload while a product request is running.
        if(isBusy){
            return;
        }
        getCategoryDataAll();
    }

    @Override
    public void onRefresh() {
        if(isBusy){
            return;
        }
        // Pull-to-refresh does not reload; it hides the spinner and selects the tab before the
        // current one, and it does nothing on the first tab.
        swipe_container.setRefreshing(false);
        for (int i = 0; i < listTabCurrent.size(); i++) {
            if (listTabCurrent.get(i).getID().equals(classID3) && (i - 1) >= 0) {
                tabs_container.getTabAt(i - 1).select();
                break;
            }
        }
    }

    private void initNull() {
        // Shows the no-data text only when listData is empty after a response.
        if (listData.size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            tv_nodata.setVisibility(View.GONE);
        }
    }

    private void getProductOld(String id3) {
        // Only one product request runs at a time; this call is replayed by the running request's
        // callback with the classID3 current at that time.
        if(isBusy){
            pendingReload = true;
            return;
        }
        // Records which class this load is for.
        loadingClassID3 = id3;
        Map<String, String> params = new HashMap<>();
        // Empty filters are left out of the request entirely, so the server sees no key rather
        // than a blank one.
        if (!TextUtils.isEmpty(id3)) {
            params.put("ClassID", id3);
        }
        if (!TextUtils.isEmpty(displayClassId)) {
            params.put("DisplayClassID", displayClassId);
        }
        if (!TextUtils.isEmpty(brandID)) {
            params.put("BrandID", brandID);
        }
        if (!TextUtils.isEmpty(supplierID)) {
            params.put("SupplierID", supplierID);
        }
        if (!TextUtils.isEmpty(property)) {
            params.put("Property", property);
        }
        if (!TextUtils.isEmpty(orderKey)) {
            params.put("OrderKey", orderKey);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            params.put("OrderBy", orderBy);
        }
        if (!TextUtils.isEmpty(priceRandID)) {
            params.put("PriceRandID", priceRandID);
        }
        if (!TextUtils.isEmpty(minPrice)) {
            params.put("MinPrice", minPrice);
        }
        if (!TextUtils.isEmpty(MaxPrice)) {
            params.put("MaxPrice", MaxPrice);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("KeyWord", "" + keyWord);
        }
        // Unlike the other filters, IsLiqun is always sent, as "1" or an empty value.
        if (isLiQun) {
            params.put("IsLiqun", "1");
        } else {
            params.put("IsLiqun", "");
        }
        // Paging uses the fields as they are at call time, so callers set pageIndex and isRefresh
        // before calling.
        params.put("PageIndex", "" + pageIndex);
        params.put("PageSize", "" + pageSize);
        proProductOld.getData(1, "https://api.shop.example/Product/SearchProduct", params, cbProductOld, id3, 0, pageSize);
    }

    private void getProductRealTimeNew(String ids) {
        // Falls back to the registration session id when there is no login session id.
        String sessionId = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionId)) sessionId = spUtils.getStringData("SessionIDRegister", "");
        Map<String, String> paramsNew = new HashMap<>();
        // The target endpoint travels as the URL parameter of the generic app proxy POST.
        paramsNew.put("URL", "https://api.shop.example/Product/BaseProductInfoListGetFromIDs");
        paramsNew.put("SessionID", "" + sessionId);
        paramsNew.put("ProductId", ids);
        proProductRealTime.getData("https://api.shop.example/App/AppRequestPost", paramsNew, cbProductRealTime);
    }

    private void initTvSelect(TextView textView) {
        if (tvLast != null) {
            tvLast.setTextColor(mActivity.getResources().getColor(R.color.black));
        }
        textView.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
        tvLast = textView;
    }

    /**
     * Uses the same session fallback and proxy POST as the real-time price request, with the
     * category endpoint as target.
     */
    private void getCategoryDataAll() {
        String sessionId = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionId)) sessionId = spUtils.getStringData("SessionIDRegister", "");
        Map<String, String> params = new HashMap<>();
        params.put("URL", "https://api.shop.example/Product/BaseClassGet");
        params.put("SessionID", "" + sessionId);
        proCategoryAll.getData("https://api.shop.example/App/AppRequestPost", params, cbCategoryAll);
    }

    private void changeFra() {
        String key = et_search.getText().toString();
        mActivity.changeSearchFragment(key);
    }


    /**
     * Order matters: initTop fixes cIDI1 and cIDI2, initLeft fills listTabCurrent from them, and
     * initTab turns that list into tabs.
     */
    private void initAdapter(DataSourceModel<CategoryModel> data) {
        initTop(data);
        initLeft();
        // A new category tree always restarts with sales descending and the neutral price icon.
        orderKey = "SALETOTAL";
        orderBy = "DESC";
        initTab(true, true, true);
        view_product1.setVisibility(View.GONE);
        tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draDefault, null);
        tv_price.setTextColor(mActivity.getResources().getColor(R.color.black));
        tv_youhui.setTextColor(mActivity.getResources().getColor(R.color.black));
        tv_sales.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
        if (listTopC.size() == 0) {
            view_product1.setVisibility(View.VISIBLE);
            orderKey = "";
            orderBy = "";
        }
    }

    private void initTop(DataSourceModel<CategoryModel> data) {
        listTopH.clear();
        listTopC.clear();
        listTabCurrent.clear();
        listData.clear();

        // data.obj is added as a raw List and is expected to hold HomeBaseModel items for the top
        // row.
        listTopH.addAll((List) data.obj);
        listTopC.addAll(data.list);
        cIDI1 = 0;
        // Without a matching classID1 the first top category is used; cIDI2 keeps its value unless
        // classID2 matches.
        if (!TextUtils.isEmpty(classID1)) {
            for (int i = 0; i < listTopC.size(); i++) {
                if (listTopC.get(i).getID().equals(classID1)) {
                    cIDI1 = i;
                    if (!TextUtils.isEmpty(classID2)) {
                        // No break here, so if classID2 occurs twice the last match wins.
                        for (int j = 0; j < listTopC.get(i).getListCategory().size(); j++) {
                            if (listTopC.get(i).getListCategory().get(j).getID().equals(classID2)) {
                                cIDI2 = j;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Marks the chosen top item only when the display list is long enough to hold it.
        if (listTopH.size() > cIDI1) {
            listTopH.get(cIDI1).setChecked(true);
        }
        adapterTop.setData(listTopH);
        adapterTop.notifyDataSetChanged();
    }

    private void initLeft() {
        // Both reads of listTopC are guarded, since cIDI1 can point past a shorter tree.
        if (cIDI1 < listTopC.size()) {
            adapterLeft.setData(listTopC.get(cIDI1).getListCategory());
        }
        adapterLeft.notifyDataSetChanged();
        //init tab
        listTabCurrent.clear();
        if (cIDI1 < listTopC.size()) {
            // Falls back to the first second-level category when cIDI2 is out of range, and adds
            // no tabs if there are none.
            if (listTopC.get(cIDI1).getListCategory().size() > cIDI2) {
                listTabCurrent.addAll(listTopC.get(cIDI1).getListCategory().get(cIDI2).getListCategory());
                listTopC.get(cIDI1).getListCategory().get(cIDI2).setChecked(true);
            } else if (listTopC.get(cIDI1).getListCategory().size() > 0) {
                listTabCurrent.addAll(listTopC.get(cIDI1).getListCategory().get(0).getListCategory());
                listTopC.get(cIDI1).getListCategory().get(0).setChecked(true);
            }
        }
    }

    private void topItemClick(String cate1, int position) {
        // cIDI1 first takes the adapter position and is then set to the index whose id matches
        // cate1.
        scrollGoods = true;
        cIDI1 = position;
        loadTimes = 0;
        listQueue.clear();
        listData.clear();
        for (int i = 0; i < listTopC.size(); i++) {
            // Every third-level category in every top category is marked with setNotify(true)
            // before the switch.
            for (int j = 0; j < listTopC.get(i).getListCategory3().size(); j++) {
                listTopC.get(i).getListCategory3().get(j).setNotify(true);
            }
        }

        for (int i = 0; i < listTopC.size(); i++) {
            // Prefixing "" turns a null id into the text "null", so equals never throws here.
            if (("" + cate1).equals(listTopC.get(i).getID())) {
                cIDI1 = i;
                adapterLeft.setData(listTopC.get(i).getListCategory());
                adapterLeft.setItemBg(0);
                cIDI2 = 0;
                if (listTopC.get(cIDI1).getListCategory().size() > 0) {
                    // Opens the first second-level category of the new top category, which
                    // rebuilds the tabs and so loads products.
                    leftItemClick(0, listTopC.get(cIDI1).getListCategory().get(0), false, true, true);
                }
            } else if (i < listTopH.size()) {
                listTopH.get(i).setChecked(false);
            }
        }

    }

    private void leftItemClick(int position, CategoryModel data, boolean isTabList, boolean isSelect, boolean isFrist) {
        // Replaces the tabs with this category's children and empties the product list before the
        // rebuild.
        listTabCurrent.clear();
        listData.clear();
        listTabCurrent.addAll(data.getListCategory());
        this.cIDI2 = position;
        adapterLeft.setItemBg(cIDI2);
        initTab(isTabList, isSelect, isFrist);
    }

    private void initTab(boolean isTabList, boolean isSelect, boolean isFrist) {
        // Adding the first tab to the emptied TabLayout selects it, which fires onTabSelected and
        // loads that tab's products.
        tabs_container.removeAllTabs();
        for (int i = 0; i < listTabCurrent.size(); i++) {
            TabLayout.Tab tab = tabs_container.newTab();
            tab.setText(listTabCurrent.get(i).getClassName());
            tab.setTag(listTabCurrent.get(i));
            tabs_container.addTab(tab);
            if (i == 0) {
                classID3 = listTabCurrent.get(0).getID();
                cIDI3 = listTabCurrent.get(0).getIndex();
            }
            // reach the tab's internal view to mark user clicks
            final Class c = tab.getClass();
            try {
                // Reads the Tab's private "view" field; any reflection failure is printed and the
                // loop goes on to the next tab.
                final Field field = c.getDeclaredField("view");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (view == null) {
                    return;
                }
                view.setTag(listTabCurrent.get(i));
                view.setOnClickListener(view1 -> {
                    scrollGoods = true;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires cIDI1 to index listTopC. It finds classId's parent in the flat third-level list,
     * moves the left selection to that parent if it differs (optionally rebuilding the tabs), then
     * optionally selects the matching tab.
     */
    private void selectCategory(String classId, boolean scrollCategory, boolean fristShow, boolean scrollTab) {
        String pid = "";
        for (int i = 0; i < listTopC.get(cIDI1).getListCategory3().size(); i++) {
            if (classId.equals(listTopC.get(cIDI1).getListCategory3().get(i).getID())) {
                pid = listTopC.get(cIDI1).getListCategory3().get(i).getParentID();
                break;
            }
        }
        // An id with no parent found leaves the left selection unchanged.
        if (!TextUtils.isEmpty(pid)) {
            for (int i = 0; i < listTopC.get(cIDI1).getListCategory().size(); i++) {
                if (pid.equals(listTopC.get(cIDI1).getListCategory().get(i).getID())) {
                    if (cIDI2 != i) {
                        cIDI2 = i;
                        adapterLeft.setItemBg(cIDI2);
                        if (scrollCategory) {
                            leftItemClick(i, listTopC.get(cIDI1).getListCategory().get(i), true, false, true);
                        }
                    }
                    break;
                }
            }
        }
        // The tab is selected only if its index still exists in tabs_container.
        if (scrollTab) {
            for (int i = 0; i < listTabCurrent.size(); i++) {
                if (listTabCurrent.get(i).getID().equals(classId) && (i < tabs_container.getTabCount())) {
                    tabs_container.getTabAt(i).select();
                    break;
                }
            }
        }
    }

    private void receiveLoginChange() {
        // Local broadcasts for either login action reach mLoginChangeReceiver while the fragment
        // lives.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("auto_login_success");
        broadcastManager.registerReceiver(mLoginChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before initData registered the receiver.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mLoginChangeReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver mLoginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The match is on string extras keyed by the action names, not on intent.getAction(),
            // so only an intent whose extra carries that value triggers the category reload.
            String action = intent.getStringExtra("login_success");
            String actionAuto = intent.getStringExtra("auto_login_success");
            if ("login_success".equals(action) || "auto_login_success".equals(actionAuto)) {
                getData();
            }
        }
    };
}
