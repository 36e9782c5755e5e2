/*
 * Builds a home screen from a page-definition script fetched over HTTP, shows its content blocks
 * in a grid RecyclerView inside a NestedScrollView, and then patches those blocks with live
 * product data. initData creates three request/callback pairs: the page-script callback rebuilds
 * the adapter and bottom tabs, then chains a real-time product request and, when the page asks for
 * it, a daily-hot-sale request, and both merge their results into listData in place and notify the
 * adapter. Blocks of one content type become up to four bottom tabs, each backed by a
 * GoodsGridViewHot, switched in onClick and paged when the scroll view reaches its end. The flags
 * isBusy, isRefresh and showLike are shared by the callbacks, the scroll listener and the click
 * handler, and a local broadcast receiver reloads the page after login.
 */
package com.dratelix.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.DynamicAdapter;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.ProductDayHotSaleProtocol;
import com.dratelix.mobile.http.ProductListRealTimeProtocol;
import com.dratelix.mobile.http.ServiceProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DiscountCouponModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.JSModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.model.PromotionModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.GoodsGridViewHot;
import com.dratelix.mobile.view.PWJS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the swipe-refresh listener and as the click listener for every tab, search
 * and login view, so onRefresh and onClick are the entry points for user actions.
 */
public class HomeFragmentNew extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recycler_view;

    private LinearLayout ll_bottom_product, ll_tab, ll_tab_s;
    private NestedScrollView ll_nested_scroll_view;

    private GridLayoutManager layoutManager;

    /**
     * Page-script request and its callback; the callback's success path drives every other request
     * in this class.
     */
    private IResponseCallback<DataSourceModel<JSModel>> cbService;
    private ServiceProtocol proService;

    private DynamicAdapter adapter;

    /**
     * spanCount comes from resources in initView; searchHeight's 69 is replaced there by
     * UtilsDensity.dip2px(69); viewPosition is the index of the selected bottom tab (0 to 3) and
     * tells the scroll listener which tab view to page.
     */
    private int spanCount, searchHeight = 69, viewPosition = 0;

    /**
     * strJs is the page-script address, and when it is empty getHomeData picks one by user type;
     * promotionIDs is copied from the page response's message; topClassID is passed to the
     * daily-hot request and to the tab views.
     */
    private String strJs, promotionIDs = "", topClassID;

    /**
     * listData holds the current page's blocks and is the same list the adapter displays;
     * listDataLike holds, in page order, the blocks whose content type equals entry 24 of the
     * content_type array, one per bottom tab.
     */
    private List<JSModel> listData = new ArrayList<>(), listDataLike = new ArrayList<>();

    /**
     * Handed to each new adapter in refreshAdapter.
     */
    private List<DiscountCouponModel> listDiscountCoupon = new ArrayList<>();

    private List<PromotionModel> listPromotionCoupon = new ArrayList<>();

    /**
     * listProduct keeps the last real-time product result; listProductDayHot keeps the last
     * daily-hot result, which is inserted into a block of listData.
     */
    private List<ProductModel> listProduct = new ArrayList<>(), listProductDayHot = new ArrayList<>();

    private List<PromotionModel> listPromotion = new ArrayList<>();

    /**
     * One GoodsGridViewHot per entry of listDataLike, at the same index; rebuilt by
     * likeDataRefresh.
     */
    private List<GoodsGridViewHot> mViews = new ArrayList<>();

    private IResponseCallback<DataSourceModel<ProductModel>> cbProductRealTime, cbDayHot;
    private ProductListRealTimeProtocol proProductRealTime;

    private ProductDayHotSaleProtocol proDayHot;

    /**
     * Each tab has an image in the in-page bar (iv_tab_n inside ll_tab) and a copy in the sticky
     * bar (iv_tab_n_s inside ll_tab_s); every image load in this class sets both, so the two bars
     * look the same.
     */
    private ImageView iv_tab_1, iv_tab_2, iv_tab_3, iv_tab_4, iv_tab_1_s, iv_tab_2_s,
            iv_tab_3_s, iv_tab_4_s, iv_bg;
    private TextView tv_search, view_search_btn;
    private RelativeLayout rl_content, rl_search, rl_login;
    private View view_search;

    private boolean isRefresh = false,   //是否是下拉刷新 如果是下拉刷新 清空列表数组
            isBusy = false,  //数据是否正在拿数据
            showLike = false;

    private PWJS pwjs;

    private TextView tv_login;

    /**
     * Created once here and reused for every search click.
     */
    private SearchFragment searchFragment;

    /**
     * Set in receiveLoginChange and null until then, which is why onDestroy checks it before
     * unregistering.
     */
    LocalBroadcastManager broadcastManager;

    @Override
    protected void initView(View view) {
        spanCount = mActivity.getResources().getInteger(R.integer.grid_span_count);
        // Converted to pixels so it can be compared with view offsets; used as the height of the
        // top search header when positioning and showing the sticky tab bar.
        searchHeight = UtilsDensity.dip2px(mActivity, 69);
        // swipe_container comes from BaseFragment.
        swipe_container.setOnRefreshListener(this);
        recycler_view = view.findViewById(R.id.recycler_view);
        ll_bottom_product = view.findViewById(R.id.ll_bottom_product);
        ll_tab = view.findViewById(R.id.ll_tab);
        iv_tab_1 = view.findViewById(R.id.iv_tab_1);
        iv_tab_2 = view.findViewById(R.id.iv_tab_2);
        iv_tab_3 = view.findViewById(R.id.iv_tab_3);
        iv_tab_4 = view.findViewById(R.id.iv_tab_4);
        ll_tab_s = view.findViewById(R.id.ll_tab_s);
        iv_tab_1_s = view.findViewById(R.id.iv_tab_1_s);
        iv_tab_2_s = view.findViewById(R.id.iv_tab_2_s);
        iv_tab_3_s = view.findViewById(R.id.iv_tab_3_s);
        iv_tab_4_s = view.findViewById(R.id.iv_tab_4_s);
        iv_bg = view.findViewById(R.id.iv_bg);
        tv_search = view.findViewById(R.id.tv_search);
        rl_content = view.findViewById(R.id.rl_content);
        view_search_btn = view.findViewById(R.id.view_search_btn);
        view_search_btn.setOnClickListener(this);
        ll_nested_scroll_view = view.findViewById(R.id.ll_nested_scroll_view);
        rl_search = view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        view_search = view.findViewById(R.id.view_search);
        tv_login = view.findViewById(R.id.tv_login);
        rl_login = view.findViewById(R.id.rl_login);
        tv_login.setOnClickListener(this);
        view_search.setOnClickListener(this);
        iv_tab_1.setOnClickListener(this);
        iv_tab_2.setOnClickListener(this);
        iv_tab_3.setOnClickListener(this);
        iv_tab_4.setOnClickListener(this);
        iv_tab_1_s.setOnClickListener(this);
        iv_tab_2_s.setOnClickListener(this);
        iv_tab_3_s.setOnClickListener(this);
        iv_tab_4_s.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        layoutManager = new GridLayoutManager(mActivity, spanCount);
        recycler_view.setLayoutManager(layoutManager);
        // Keeps up to 100 off-screen item views bound, so blocks scrolled back into view are not
        // rebound.
        recycler_view.setItemViewCacheSize(100);

        // One fifth of the device height; e.g. a 2000 px screen gives 400, and the floating search
        // header shows once scrollY passes it.
        int scroolH = Utils.deviceHeight / 5;
        ll_nested_scroll_view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //吸顶标签栏：滑过底部标签栏位置时显示
            if ((scrollY >= ll_tab.getTop() - searchHeight)
                    && showLike) {            //重置位置时候不显示
                // The sticky bar appears once the in-page tab bar reaches the search header; e.g.
                // with ll_tab at top 1500 and searchHeight 207 it shows from scrollY 1293. With
                // showLike false, because there are no tab blocks or after resfreshView, it stays
                // hidden at any offset.
                ll_tab_s.setVisibility(View.VISIBLE);
            } else {
                ll_tab_s.setVisibility(View.GONE);
            }

            if (scrollY > scroolH) {
                rl_search.setVisibility(View.VISIBLE);
            } else {
                rl_search.setVisibility(View.GONE);
            }
            //判断是否滚动到底部
            if (scrollView.getChildCount() > 0 && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                //添加更多数据
                if (viewPosition < mViews.size()) {
                    // The bottom is reached when scrollY equals content height minus viewport
                    // height, e.g. 3000 − 1800 = 1200; the selected tab's view then loads its next
                    // page. The bound check skips this when mViews is empty or has no view at
                    // viewPosition.
                    mViews.get(viewPosition).loadMore();
                }
            }
        });
        searchFragment = new SearchFragment();

        // The login banner is shown when no session is stored; mLoginChangeReceiver toggles it
        // later.
        String SessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(SessionID)) {
            rl_login.setVisibility(View.VISIBLE);
        } else {
            rl_login.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTitle(TextView tv_title) {

    }

    @Override
    protected void setBack(TextView tv_back) {

    }

    @Override
    protected int initLayoutResources() {
        // Also calls controlBottom(true) on the host activity before returning the layout id.
        mActivity.controlBottom(true);
        return R.layout.o2o_home_fragment_new;
    }

    @Override
    protected void initData() {
        proService = new ServiceProtocol(mActivity, mActivity.okHttpClient, true);
        cbService = new IResponseCallback<DataSourceModel<JSModel>>() {
            @Override
            public void onSuccess(DataSourceModel<JSModel> model) {
                // isBusy is cleared first so a later getHomeData can run even when this response
                // is empty. On a null or empty list only the spinner and isRefresh are reset;
                // getHomeData already cleared the old blocks and the adapter is not rebuilt.
                isBusy = false;
                if (model == null || model.list == null || model.list.size() == 0) {
                    swipe_container.setRefreshing(false);
                    isRefresh = false;
                    return;
                }
                // TopClassID is kept locally and also in the static Utils.topClassID.
                promotionIDs = model.message;
                topClassID = model.TopClassID;
                Utils.topClassID = model.TopClassID;
                if (isRefresh) {
                    listData.clear();
                }
                // listData now refers to the model's own list, so the adapter and both later merge
                // callbacks work on that object.
                listData = model.list;
                if (listData.size() > 0) {
                    // refreshAdapter builds a new adapter around listData and rebuilds the bottom
                    // tabs.
                    refreshAdapter();
                } else {
                    refreshAdapter();
                }
                //获取实时商品价格
                if (model.info != null) {
                    // model.info is sent as the product id string; the response overwrites prices,
                    // stock and other fields of matching products in listData.
                    getProductRealTimeNew(model.info);
                }

                // Exceptions are swallowed so the daily-hot request and the spinner reset below
                // still run. Only a 7-character value containing '#' such as "#FF8800" reaches
                // Color.parseColor; forms like "#F80" or "#80FF8800" are ignored and the old
                // background stays.
                try {
                    if (!TextUtils.isEmpty(model.backgroundImg)) {
                        GlideUtil.loadViewHeight(mActivity, model.backgroundImg, iv_bg);
                    }
                    if (model.backgroundColor != null && model.backgroundColor.contains("#") && model.backgroundColor.length() == 7) {
                        rl_content.setBackgroundColor(Color.parseColor(model.backgroundColor));
                    }
                } catch (Exception e) {
                }

                // Requested only when the page sets a positive dayTopHot and a top class ID is
                // present.
                if (model.dayTopHot > 0 && !TextUtils.isEmpty(topClassID)) {  //获取热卖商品
                    getDayHotProduct(topClassID);
                }

                // The real-time request started above may already have turned the spinner back on
                // through its onStart.
                swipe_container.setRefreshing(false);
                isRefresh = false;

            }

            @Override
            public void onFailure(ErrorModel error) {
                // Resets every flag so the next pull-to-refresh or setData can request again.
                swipe_container.setRefreshing(false);
                isBusy = false;
                isRefresh = false;
            }

            @Override
            public void onStart() {
                // While isBusy is true, getHomeData returns early, so overlapping page requests
                // are dropped rather than queued.
                swipe_container.setRefreshing(true);
                isBusy = true;
            }
        };


        proProductRealTime = new ProductListRealTimeProtocol(mActivity, mActivity.okHttpClient);
        cbProductRealTime = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> model) {
                // A null list only stops the spinner and leaves listData untouched.
                if (model.list == null) {
                    swipe_container.setRefreshing(false);
                    return;
                }
                // obj holds the promotion list and is cast without a check.
                listProduct = model.list;
                listPromotion = (List<PromotionModel>) model.obj;

                // For each live product, every item in every block whose ProductID equals the live
                // product's ID is overwritten, so the cost is live products × blocks × items. The
                // head image replaces the script's image only when non-empty; IsSell is turned
                // into a string by concatenation.
                for (ProductModel product : listProduct) {
                    for (int y = 0; y < listData.size(); y++) {
                        for (int z = 0; z < listData.get(y).getListProduct().size(); z++) {
                            if (product.getID().equals(listData.get(y).getListProduct().get(z).getProductID())) {
                                listData.get(y).getListProduct().get(z).setMemberPrice(product.getMemberPrice());
                                listData.get(y).getListProduct().get(z).setPromotionPrice(product.getPromotionPrice());
                                if (!TextUtils.isEmpty(product.getHeadImageURL())) {  //优先用后台商品图片 否则使用js图片
                                    listData.get(y).getListProduct().get(z).setProductImageURL(product.getHeadImageURL());
                                    listData.get(y).getListProduct().get(z).setHeadImageURL(product.getHeadImageURL());
                                }
                                listData.get(y).getListProduct().get(z).setDisplayName(product.getDisplayName());
                                listData.get(y).getListProduct().get(z).setPromotionImageURL(product.getPromotionImageURL());
                                listData.get(y).getListProduct().get(z).setStock(product.getStock());
                                listData.get(y).getListProduct().get(z).setIsSell(product.getIsSell() + "");
                                listData.get(y).getListProduct().get(z).setUnitName(product.getUnitName());
                                listData.get(y).getListProduct().get(z).setPackSize(product.getPackSize());
                                listData.get(y).getListProduct().get(z).setIsMastPack(product.getIsMastPack());
                                // A block is marked as not loading once any of its items matched.
                                listData.get(y).setLoad(false);
                            }
                        }
                    }

                }

                // For each promotion and block, the first item whose PromotionID equals the
                // promotion's ID causes the promotion's products to be appended, and break stops
                // the scan there, so each promotion is appended at most once per block. Example: a
                // block [P1, X] where X carries promotion 7 and promotion 7 lists [A, B] becomes
                // [P1, X, A, B], and X is dropped below if it has neither ProductID nor ID.
                if (listPromotion != null) {
                    for (PromotionModel promotion : listPromotion) {
                        for (int y = 0; y < listData.size(); y++) {
                            for (int z = 0; z < listData.get(y).getListProduct().size(); z++) {
                                String promotionID = listData.get(y).getListProduct().get(z).getPromotionID();
                                if (promotionID != null) {
                                    if (promotionID.equals(promotion.getID())) {
                                        listData.get(y).getListProduct().addAll(promotion.getListData());
                                        break;
                                    }
                                }
                            }

                            // An Iterator is used because removing from the list inside a for-each
                            // loop would throw ConcurrentModificationException. This cleanup runs
                            // only when a promotion list exists, once per promotion per block;
                            // repeats find nothing further to remove.
                            Iterator<ProductModel> it = listData.get(y).getListProduct().iterator();
                            while (it.hasNext()) {
                                ProductModel product = it.next();
                                if (TextUtils.isEmpty(product.getProductID()) && TextUtils.isEmpty(product.getID())) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }

                // Hands the merged listData to the current adapter.
                adapter.setData(listData);

                try {
                    // Only items whose view type is 6000008, 6000009 or 6000010 are rebound; any
                    // exception falls back to a full notifyDataSetChanged.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        int type = adapter.getItemViewType(i);
                        if (type == 6000008 || 6000009 == type || 6000010 == type) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                }

                swipe_container.setRefreshing(false);
            }

            @Override
            public void onFailure(ErrorModel error) {
                swipe_container.setRefreshing(false);
            }

            @Override
            public void onStart() {
                // Shows the spinner but leaves isBusy alone, so a running real-time request never
                // blocks getHomeData.
                swipe_container.setRefreshing(true);
            }
        };

        proDayHot = new ProductDayHotSaleProtocol(mActivity, false, mActivity.okHttpClient);
        cbDayHot = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> model) {
                // Returns quietly on a null list, leaving the blocks without hot products.
                if (model.list == null || listData == null) {
                    return;
                }
                try {
                    listProductDayHot = model.list;

                    // Only the first block with a positive DayTopHotItem receives the hot
                    // products, because of the break. They are inserted at index DayTopHotItem − 1
                    // when the block has more items than that: DayTopHotItem 3 with 5 items
                    // inserts at index 2; with 2 items, 2 > 2 fails and they are appended.
                    // Exceptions, such as a null adapter, are swallowed.
                    for (int y = 0; y < listData.size(); y++) {
                        if (listData.get(y).getDayTopHotItem() > 0) {
                            if (listData.get(y).getListProduct().size() > (listData.get(y).getDayTopHotItem() - 1)) {
                                listData.get(y).getListProduct().addAll(listData.get(y).getDayTopHotItem() - 1, listProductDayHot);
                            } else {
                                listData.get(y).getListProduct().addAll(listProductDayHot);
                            }
                            adapter.notifyItemChanged(y);
                            break;
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(ErrorModel error) {

            }

            @Override
            public void onStart() {

            }
        };
        // The receiver registered here is unregistered in onDestroy.
        receiveLoginChange();
    }

    @Override
    protected void getData() {
        getHomeData();
    }

    private void getHomeData() {
        // A call made during a page request is dropped; a new strJs set by setData in that window
        // is used only on the next call.
        if (isBusy) {
            return;
        }
        // The old blocks are cleared and the adapter notified before the request, so they
        // disappear at once; the adapter is null on the first load.
        listData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A script is chosen only when strJs is empty. The user_type preference, defaulting to
        // "6", selects it, and unknown types use the same script as "6". Once set, strJs is reused
        // by later refreshes until setData replaces it or the login receiver empties it.
        if (TextUtils.isEmpty(strJs)) {
            strJs = "https://mall.example/views/pagejs/PT211126000001.js";

            String userType = spUtils.getStringData("user_type", "6");
            switch (userType) {
                case "6":
                    strJs = "https://mall.example/views/pagejs/PT211206000001.js";
                    break;
                case "1":
                    strJs = "https://mall.example/views/pagejs/PT211206000002.js";
                    break;
                case "2":
                    strJs = "https://mall.example/views/pagejs/PT211206000003.js";
                    break;
                case "7":
                    strJs = "https://mall.example/views/pagejs/PT211206000004.js";
                    break;
                case "8":
                    strJs = "https://mall.example/views/pagejs/PT211206000005.js";
                    break;
                case "3":
                    strJs = "https://mall.example/views/pagejs/PT211206000006.js";
                    break;
                default:
                    strJs = "https://mall.example/views/pagejs/PT211206000001.js";
            }
        }
        UtilsLog.d("js==" + strJs);
        // Appending the current milliseconds makes each request URL differ, so an HTTP cache
        // cannot return an older script.
        proService.getData(strJs + "?t=" + System.currentTimeMillis(), cbService);
    }

    /**
     * Loads at once only after initView has set ll_tab_s; before that the address is kept for the
     * next getHomeData call.
     */
    public void setData(String strJs) {  //更新首页数据
        this.strJs = strJs;
        if (ll_tab_s != null) {
            getHomeData();
        }
    }

    /**
     * 获取实时商品数据
     */
    private void getProductRealTimeNew(String ids) {
        // Falls back to the SessionIDRegister session, and sends an empty string when both are
        // missing. The target path travels in the "URL" entry of the map, which is posted to a
        // shared request endpoint.
        String SessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(SessionID)) {
            SessionID = spUtils.getStringData("SessionIDRegister", "");
        }
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://mall.example/Product/BaseProductInfoListGetFromIDs");
        map.put("SessionID", SessionID + "");
        map.put("ProductId", ids);
        proProductRealTime.getData("https://mall.example/App/AppRequestPost", map, cbProductRealTime);
    }

    private void getCoupon() {
        Map<String, String> map = new HashMap<>();
        map.put("MainSupplierID", "");
    }

    /**
     * 获取每日热卖
     */
    public void getDayHotProduct(String topClassIDs) {
        // Clears the previous hot list before requesting, using the same session fallback and
        // shared endpoint as getProductRealTimeNew.
        listProductDayHot.clear();
        String SessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(SessionID)) {
            SessionID = spUtils.getStringData("SessionIDRegister", "");
        }
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://mall.example/Product/ProductDayHotSaleInfoGet");
        map.put("SessionID", SessionID + "");
        map.put("TopClassIDs", topClassIDs + "");
        proDayHot.getData("https://mall.example/App/AppRequestPost", map, cbDayHot);
    }


    @Override
    public void onRefresh() {
        // isRefresh makes the success callback clear listData. If a request is already running,
        // getHomeData returns early and that request's callback resets isRefresh.
        isRefresh = true;
        getHomeData();
    }

    @Override
    public void onClick(View view) {
        // Each tab branch resets every tab to its first image (index 0 of its block's
        // getListData), gives the clicked tab its second image (index 1), records viewPosition and
        // swaps in that tab's view. A click on the sticky copy also scrolls so the in-page tab bar
        // sits just under the search header.
        if (view == iv_tab_1 || view == iv_tab_1_s) {
            restoreTab();
            viewPosition = 0;
            if (listDataLike.size() > 0 && listDataLike.get(0).getListData().size() > 1) {
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(0).getListData().get(1).getBackgroundImageURL(), iv_tab_1, listDataLike.size());
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(0).getListData().get(1).getBackgroundImageURL(), iv_tab_1_s, listDataLike.size());
            }
            restoreData(0);
            if (view == iv_tab_1_s) {
                ll_nested_scroll_view.scrollTo(0, ll_tab.getTop() - searchHeight);
            }
        } else if (view == iv_tab_2 || view == iv_tab_2_s) {
            restoreTab();
            viewPosition = 1;
            if (listDataLike.size() > 1 && listDataLike.get(1).getListData().size() > 1) {
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(1).getListData().get(1).getBackgroundImageURL(), iv_tab_2, listDataLike.size());
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(1).getListData().get(1).getBackgroundImageURL(), iv_tab_2_s, listDataLike.size());
            }
            restoreData(1);
            if (view == iv_tab_2_s) {
                ll_nested_scroll_view.scrollTo(0, ll_tab.getTop() - searchHeight);
            }
        } else if (view == iv_tab_3 || view == iv_tab_3_s) {
            restoreTab();
            viewPosition = 2;
            if (listDataLike.size() > 2 && listDataLike.get(2).getListData().size() > 1) {
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(2).getListData().get(1).getBackgroundImageURL(), iv_tab_3, listDataLike.size());
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(2).getListData().get(1).getBackgroundImageURL(), iv_tab_3_s, listDataLike.size());
            }
            restoreData(2);
            if (view == iv_tab_3_s) {
                ll_nested_scroll_view.scrollTo(0, ll_tab.getTop() - searchHeight);
            }
        } else if (view == iv_tab_4 || view == iv_tab_4_s) {
            restoreTab();
            viewPosition = 3;
            if (listDataLike.size() > 3 && listDataLike.get(3).getListData().size() > 1) {
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(3).getListData().get(1).getBackgroundImageURL(), iv_tab_4, listDataLike.size());
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(3).getListData().get(1).getBackgroundImageURL(), iv_tab_4_s, listDataLike.size());
            }
            restoreData(3);
            if (view == iv_tab_4_s) {
                ll_nested_scroll_view.scrollTo(0, ll_tab.getTop() - searchHeight);
            }
        } else if (view == view_search || view == rl_search || view == tv_search || view == view_search_btn) {
            // All four search views open the same reused SearchFragment.
            mActivity.changeFragment(searchFragment);
        } else if (view == tv_login) {
            mActivity.changeLogin();
        }
    }

    private void refreshAdapter() {
        // A new adapter is built on each refresh, so the span lookup must be taken from this
        // adapter for the grid to size cells by its item types; the tabs and the popup are then
        // rebuilt from the new listData.
        adapter = new DynamicAdapter(mActivity, listData);
        adapter.setDataCoupon(listDiscountCoupon);
        adapter.setDataPromotion(listPromotionCoupon);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recycler_view.setAdapter(adapter);
        likeDataRefresh();
        showTost();
    }

    private void showTost() {  //好看的提示
        try {
            // Shows the popup at most once per day: the last shown day is stored and defaults to
            // 1000 when unset. The first block whose content type equals entry 22 of content_type
            // fills the popup, and return stops the search there. Exceptions are swallowed so a
            // refresh is never cut short by the popup; the PWJS instance is created once and
            // reused.
            if (UtilsDate.getDay() != spUtils.getInt("HomeFragmentPWNew", 1000)) {
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getContentTypeID().equals(mActivity.getResources().getStringArray(R.array.content_type)[22])) {
                        if (pwjs == null) {
                            pwjs = new PWJS(mActivity, recycler_view);
                        }
                        pwjs.setContent(listData.get(i).getListData());
                        pwjs.shoPopWindow();
                        spUtils.setInt("HomeFragmentPWNew", UtilsDate.getDay());
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void likeDataRefresh() {  //刷新底部数据
        // Rebuilds tab state from scratch: each block matching entry 24 of content_type gets a new
        // GoodsGridViewHot, and only the first four have tab images.
        listDataLike.clear();
        mViews.clear();
        showLike = false;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getContentTypeID().equals(mActivity.getResources().getStringArray(R.array.content_type)[24])) {
                listDataLike.add(listData.get(i));
                GoodsGridViewHot view = new GoodsGridViewHot(mActivity);
                mViews.add(view);
                // showLike is set here and cleared above and in resfreshView. It gates the sticky
                // tab bar.
                showLike = true;
            }
        }
        if (listDataLike.size() > 0) {
            ll_bottom_product.setVisibility(View.VISIBLE);
            ll_tab.setVisibility(View.VISIBLE);
            // Only the first tab's view loads its products now and fills the container; the others
            // load when clicked, through restoreData.
            mViews.get(0).repeatGetData(listDataLike.get(0).getListProduct(), topClassID);
            ll_bottom_product.removeAllViews();
            ll_bottom_product.addView(mViews.get(0));
            restoreTab();
            if (listDataLike.get(0).getListData().size() > 1) {
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(0).getListData().get(1).getBackgroundImageURL(), iv_tab_1, listDataLike.size());
                GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(0).getListData().get(1).getBackgroundImageURL(), iv_tab_1_s, listDataLike.size());
            }
            // With one tab block only tab 1 is shown; with more, tabs 2 to 4 are made visible
            // according to the block count, e.g. three blocks show tabs 1 to 3.
            if (mViews.size() == 1) {
                iv_tab_1.setVisibility(View.VISIBLE);
                iv_tab_1_s.setVisibility(View.VISIBLE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.GONE);
                iv_tab_4.setVisibility(View.GONE);
                iv_tab_2_s.setVisibility(View.GONE);
                iv_tab_3_s.setVisibility(View.GONE);
                iv_tab_4_s.setVisibility(View.GONE);
            } else {
                if (listDataLike.size() > 1) {
                    iv_tab_2.setVisibility(View.VISIBLE);
                    iv_tab_2_s.setVisibility(View.VISIBLE);
                }
                if (listDataLike.size() > 2) {
                    iv_tab_3.setVisibility(View.VISIBLE);
                    iv_tab_3_s.setVisibility(View.VISIBLE);
                }
                if (listDataLike.size() > 3) {
                    iv_tab_4.setVisibility(View.VISIBLE);
                    iv_tab_4_s.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no tab blocks, both bar and container are hidden and showLike stays false, so
            // the sticky bar never appears.
            ll_bottom_product.setVisibility(View.GONE);
            ll_tab.setVisibility(View.GONE);
        }
        // Returning to the top makes the scroll listener hide the sticky bar and the floating
        // search header.
        ll_nested_scroll_view.scrollTo(0, 0);
    }

    /**
     * A position with no view, e.g. tab 3 when only two blocks exist, is ignored. Position 0 calls
     * repeatGetData and other positions call setData with their index; the chosen view replaces
     * whatever the container held.
     */
    private void restoreData(int position) {
        if (mViews.size() <= position) {
            return;
        }
        if (position == 0) {
            mViews.get(position).repeatGetData(listDataLike.get(position).getListProduct(), topClassID);
        } else {
            mViews.get(position).setData(position, listDataLike.get(position).getListProduct(), topClassID);
        }
        ll_bottom_product.removeAllViews();
        ll_bottom_product.addView(mViews.get(position));
    }

    /**
     * Sets each tab to the first image of its block, skipping tabs without a block or without
     * images; the tab count goes in as the last argument of every load.
     */
    private void restoreTab() {
        if (listDataLike.size() > 0 && listDataLike.get(0).getListData().size() > 0) {
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(0).getListData().get(0).getBackgroundImageURL(), iv_tab_1, listDataLike.size());
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(0).getListData().get(0).getBackgroundImageURL(), iv_tab_1_s, listDataLike.size());
        }
        if (listDataLike.size() > 1 && listDataLike.get(1).getListData().size() > 0) {
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(1).getListData().get(0).getBackgroundImageURL(), iv_tab_2, listDataLike.size());
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(1).getListData().get(0).getBackgroundImageURL(), iv_tab_2_s, listDataLike.size());
        }
        if (listDataLike.size() > 2 && listDataLike.get(2).getListData().size() > 0) {
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(2).getListData().get(0).getBackgroundImageURL(), iv_tab_3, listDataLike.size());
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(2).getListData().get(0).getBackgroundImageURL(), iv_tab_3_s, listDataLike.size());
        }
        if (listDataLike.size() > 3 && listDataLike.get(3).getListData().size() > 0) {
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(3).getListData().get(0).getBackgroundImageURL(), iv_tab_4, listDataLike.size());
            GlideUtil.loadViewHeightWidthNum(mActivity, listDataLike.get(3).getListData().get(0).getBackgroundImageURL(), iv_tab_4_s, listDataLike.size());
        }
    }

    /**
     * Puts the view back to its empty state: transparent background, both tab bars hidden,
     * container emptied, showLike cleared, and isRefresh set so the next success clears listData.
     */
    private void resfreshView() {
        isRefresh = true;
        GlideUtil.loadViewHeight(mActivity, R.drawable.transparent, iv_bg);
        ll_tab_s.setVisibility(View.GONE);
        ll_tab.setVisibility(View.GONE);
        ll_bottom_product.removeAllViews();
        showLike = false;
    }

    public void scrollToTop() {
        // The scroll listener then hides the sticky bar and the floating search header.
        ll_nested_scroll_view.scrollTo(0, 0);
    }

    @Override
    public void onDestroy() {
        // broadcastManager is null if initData never ran, so nothing is unregistered then.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mLoginChangeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * The receiver matches the extras, not the action. Login or auto-login hides the banner and
     * empties strJs, so getHomeData picks the script for the user_type now stored; logout only
     * shows the banner and does not reload.
     */
    BroadcastReceiver mLoginChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String login_success = intent.getStringExtra("login_success");
            String broadcast_logout = intent.getStringExtra("broadcast_logout");
            String auto_login_success = intent.getStringExtra("auto_login_success");
            if ("login_success".equals(login_success)
                    || "auto_login_success".equals(auto_login_success)) {//监听登录广播
                rl_login.setVisibility(View.GONE);
                strJs = "";
                getHomeData();
            }

            if ("broadcast_logout".equals(broadcast_logout)) {
                rl_login.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * 监听登录成功或退出成功
     */
    private void receiveLoginChange() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app process; the filter
        // lists the three actions whose extras the receiver checks.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("broadcast_logout");
        intentFilter.addAction("auto_login_success");
        broadcastManager.registerReceiver(mLoginChangeReceiver, intentFilter);
    }
}
