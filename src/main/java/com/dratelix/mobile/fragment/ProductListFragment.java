/*
 * Shows a product list that can be searched, sorted and filtered, with an optional category tab
 * bar and a left category column, and loads it page by page from a product search endpoint.
 * initData reads the arguments and builds three protocol and callback pairs. Button clicks, tab
 * and left-column picks, pull-to-refresh and scrolling to the end each set the shared filter and
 * paging fields and then call getData, which sends only the non-empty fields. The product callback
 * merges results into listData, replaces the filter-popup lists and the left column, then asks for
 * member prices, which a second callback writes back into the same listData items. isBusy and
 * isPending keep at most one search request in flight.
 */
package com.dratelix.mobile.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.CategoryLeftOldAdapter;
import com.dratelix.mobile.adapter.ProductListAdatper;
import com.dratelix.mobile.http.CategoryProtocol;
import com.dratelix.mobile.http.GetPriceByIdProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.ProductListProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.model.ProductPriceModel;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.PWProductDesc;
import com.dratelix.mobile.view.PWProductFilter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout ll_zonghe, ll_price, ll_infilter, ll_filter1;
    private TextView tv_zonghe, tv_price, tv_infilter, tv_liqun_provide;
    private RecyclerView recycler_view, recycler_view_left;
    private ProductListAdatper adatperOld;//商品列表Adapter
    private CategoryLeftOldAdapter adapterLeft;//商品分类Adapter
    private LinearLayoutManager layoutManager;//商品列表LayoutManager
    private RelativeLayout rl_search;//搜索View
    private View view_line_v1, et_search;;
    private String keyWord = "";//搜索关键字
    private String displayClassId = "";//分类的分类ID
    private String pagelinktext = "";//分类名称
    private String classId = "";//商品的分类ID
    private String brandID = "";//品牌
    /**
     * Supplier, property and price-range ids come only from the filter popup's OnSuccess values
     * and are sent in getData when not empty.
     */
    private String supplierID = "";
    private String property = "";
    private String priceRandID = "";
    private String minPrice = "";//最小价格
    private String MaxPrice = "";//最大价格
    private String orderKey = "";//排序的key
    private String orderBy = "";//排序的方式
    private String isLiQun = "";//立群提供筛选
    private List<ProductModel> listData = new ArrayList<>();//商品列表数据
    private List<ProductModel> listBrand = new ArrayList<>();//品牌数据
    private List<ProductModel> listClass = new ArrayList<>();//分类数据
    private List<ProductModel> listClassProperty = new ArrayList<>();//属性数据
    private List<ProductModel> listClassPropertyValue = new ArrayList<>();//属性Value
    private List<HomeBaseModel> listLeft = new ArrayList<>();//左侧空间

    /**
     * One-based; the scroll listener raises it for the next page, onFailure lowers it again after
     * a failed load-more, and refreshes reset it to 1.
     */
    private int pageIndex = 1;//页码
    private int pageSize = 10;//每页的数量
    /**
     * Set by initTab to the one-based position of the tab matching pagelinktext among the tabs it
     * adds.
     */
    private int tabIndex = 0;// 记录当前TAB选中
    /**
     * Read from the arguments; 0 makes a search tap open SearchFragment, and any other value goes
     * back instead.
     */
    private int from = 0;
    private boolean isBusy = false;//是否处于加载状态
    /**
     * Set when getData is called while a request is running; the next onSuccess or onFailure then
     * drops that response and calls getData again with the current fields.
     */
    private boolean isPending = false;
    private boolean isScrolling = false;//是否在滑动
    /**
     * Tells the product callback to clear listData before adding results; the callback clears it
     * again after use.
     */
    private boolean isRefresh = false;//是否刷新
    /**
     * When true, a successful response may replace the left column; a left-column pick sets it
     * false so that column stays, and onSuccess turns it back to true.
     */
    private boolean isRefreshLeft = true;
    private boolean isFirst = true;//是否第一次初始化tab，跟tab onselected
    /**
     * Mirrors isLiQun: true exactly when isLiQun is "1".
     */
    private boolean isLQ = false;
    private TabLayout tabLayout;//顶部tablayout布局
    private PWProductDesc pwDesc;
    private PWProductFilter pwFilter;
    private TextView tvLast = null;//记录上次选中的tv

    /**
     * Loaded once in initView and swapped onto the sort labels to show which sort is active and
     * its price direction.
     */
    private Drawable draPriceUp,draPriceDown,draGray,draYellow,draDefault;

    /**
     * Each request protocol is paired with the callback that handles its responses; all are built
     * once in initData, so getData must not run before initData.
     */
    private ProductListProtocol pro;
    private IResponseCallback<DataSourceModel<ProductModel>> callback;
    private CategoryProtocol proCategory;
    private IResponseCallback<DataSourceModel<HomeBaseModel>> callbackCategory;
    private GetPriceByIdProtocol proGetPrice;
    private IResponseCallback<DataSourceModel<ProductPriceModel>> cbGetPrice;

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_product_list;
    }

    /**
     * Replaced by each price response; the member prices in it are copied into matching listData
     * items.
     */
    private List<ProductPriceModel> listPrice = new ArrayList<>();//价格列表

    @Override
    public void onClick(View v) {
        if (v == rl_search || v == et_search) {
            // A non-zero from means this list was opened from search, so going back returns to it
            // rather than stacking a second search page.
            if (from == 0) {
                mActivity.changeFragment(new SearchFragment());
            } else {
                mActivity.backFragment();
            }
        } else if(v == tv_liqun_provide) {
            // Toggles a filter sent as IsLiqun=1 and reloads from page 1; the text colour shows
            // whether it is on.
            if (!isLQ) {
                tv_liqun_provide.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
                isLQ = true;
                isLiQun = "1";
            } else {
                isLiQun = "";
                isLQ = false;
                tv_liqun_provide.setTextColor(mActivity.getResources().getColor(R.color.black));
            }
            onRefresh();
        } else if (v == tv_zonghe || v == ll_zonghe) {
            // The sort popup and its listener are created on first use and reused after that, so
            // the listener is registered only once.
            if (pwDesc == null) {
                pwDesc = new PWProductDesc(mActivity, ll_filter1);
                pwDesc.setSuccessClick(new PWProductDesc.OnSuccess() {
                    @Override
                    public void onClick(String value) {
                        tv_zonghe.setText(value);
                        initTvSelect(tv_zonghe);
                        // Each popup label maps to an orderKey and orderBy pair; a label matching
                        // none of the three leaves the previous sort in place but still reloads.
                        if (value.contains("综合排序")) {
                            orderKey = "";
                            orderBy = "";
                        } else if (value.contains("销量优先")) {
                            orderKey = "SALETOTAL";
                            orderBy = "DESC";
                        } else if (value.contains("最新发布")) {
                            orderKey = "ADDTIME";
                            orderBy = "DESC";
                        }
                        onRefresh();
                    }
                });

            }
            tv_zonghe.setCompoundDrawablesWithIntrinsicBounds(null, null, draYellow, null);
            tv_zonghe.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draDefault, null);
            tv_price.setTextColor(mActivity.getResources().getColor(R.color.default_color));
            pwDesc.showPopAwindow();
        } else if (v == tv_price || v == ll_price) {
            initTvSelect(tv_price);
            orderKey = "MEMBERPRICE";
            // Toggles price direction: empty or DESC gives ASC, and ASC gives DESC. From the
            // start, taps give ASC, DESC, ASC; after the sales or newest sort (both DESC), the
            // first price tap gives ASC.
            if (!TextUtils.isEmpty(orderBy) && !orderBy.equals("DESC")) {
                orderBy = "DESC";
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draPriceUp, null);
            } else {
                orderBy = "ASC";
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draPriceDown, null);
            }
            tv_zonghe.setCompoundDrawablesWithIntrinsicBounds(null, null, draGray, null);
            tv_zonghe.setTextColor(mActivity.getResources().getColor(R.color.default_color));
            tv_price.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
            onRefresh();
        } else if (v == ll_infilter) {
            // Created once and reused; the listener expects at least seven values and assigns them
            // by position, from index 0 for minPrice to index 6 for priceRandID, before reloading
            // from page 1.
            if(pwFilter == null){
                pwFilter  = new PWProductFilter(mActivity,ll_infilter);
                pwFilter.setSuccessClick(new PWProductFilter.OnSuccess() {
                    @Override
                    public void onClick(String... value) {
                        initTvSelect(tv_infilter);
                        minPrice=value[0];
                        MaxPrice=value[1];
                        classId=value[2];
                        brandID=value[3];
                        supplierID=value[4];
                        property=value[5];
                        priceRandID=value[6];
                        onRefresh();
                    }
                });
            }
            tv_zonghe.setCompoundDrawablesWithIntrinsicBounds(null, null, draGray, null);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, draDefault, null);
            tv_price.setTextColor(mActivity.getResources().getColor(R.color.default_color));
            tv_zonghe.setTextColor(mActivity.getResources().getColor(R.color.default_color));
            // The popup gets the brand, class and property lists from the latest product response,
            // so they are empty until the first search succeeds.
            pwFilter.showPopAwindow(listBrand,listClass,listClassProperty,listClassPropertyValue);
        }
    }
    @Override
    protected void initView(View rootView) {
        // The two price icons are assigned crosswise: draPriceUp is shown for DESC and
        // draPriceDown for ASC in onClick.
        draPriceUp = getResources().getDrawable(R.drawable.classification_decline);
        draPriceDown = getResources().getDrawable(R.drawable.classification_rise);
        draGray = getResources().getDrawable(R.drawable.classification_comprehensive);
        draYellow = getResources().getDrawable(R.drawable.classification_sort);
        draDefault =getResources().getDrawable(R.drawable.classification_price);

        layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        tv_liqun_provide = (TextView) rootView.findViewById(R.id.tv_liqun_provide);
        tv_liqun_provide.setOnClickListener(this);
        tv_zonghe = (TextView) rootView.findViewById(R.id.tv_zonghe);
        tv_zonghe.setOnClickListener(this);
        initTvSelect(tv_zonghe);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_price.setOnClickListener(this);
        tv_infilter = (TextView) rootView.findViewById(R.id.tv_infilter);
        ll_zonghe = (LinearLayout) rootView.findViewById(R.id.ll_zonghe);
        ll_zonghe.setOnClickListener(this);
        ll_price = (LinearLayout) rootView.findViewById(R.id.ll_price);
        ll_price.setOnClickListener(this);
        ll_infilter = (LinearLayout) rootView.findViewById(R.id.ll_infilter);
        ll_infilter.setOnClickListener(this);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(layoutManager);
        rl_search = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_container);
        et_search = rootView.findViewById(R.id.et_search);
        ll_filter1 = (LinearLayout) rootView.findViewById(R.id.ll_filter1);
        et_search.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new tab resets the class and sort, switches displayClassId to the tab's tag
                // and asks for a fresh list plus left column.
                isRefreshLeft = true;
                isRefresh = true;
                classId = orderKey = orderBy = "";
                displayClassId = tab.getTag().toString();
                pageIndex = 1;
                // The first selection event only clears isFirst; every later selection reloads.
                // initTab's addTab calls can fire this listener.
                if (isFirst) {
                    isFirst = false;
                } else {
                    getData();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        view_line_v1 = rootView.findViewById(R.id.view_line_v1);
        recycler_view_left = (RecyclerView) rootView.findViewById(R.id.recycler_view_left);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL, false);
        recycler_view_left.setLayoutManager(layoutManager);
        adapterLeft = new CategoryLeftOldAdapter(mActivity, listLeft, 1);
        adapterLeft.setItemBg(-1);
        adapterLeft.setOnItemClick(new CategoryLeftOldAdapter.OnItemClick() {
            @Override
            public void onItemClick(String classId, int pos) {
                // Reads the id from listLeft at pos, not the classId argument, and keeps the left
                // column by clearing isRefreshLeft.
                ProductListFragment.this.classId = listLeft.get(pos).getID();
                isRefreshLeft = false;
                isRefresh = true;
                pageIndex = 1;
                getData();
            }
        });
        recycler_view_left.setAdapter(adapterLeft);
        // The refresh spinner is placed below the header area; swipe_container is provided by the
        // base fragment.
        swipe_container.setProgressViewOffset(true, 100, 600);
        adatperOld = new ProductListAdatper(mActivity, listData, 0);
        recycler_view.setAdapter(adatperOld);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: //滚动停止
                        // Image loading in the list pauses while the list moves and resumes when
                        // it stops; load-more is checked only after a real scroll ends.
                        if (isScrolling == true) {
                            // 重启图片加载功能
                            Glide.with(mActivity).resumeRequests();
                            if (!isBusy && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                                // Load more only at the last item and when every page so far came
                                // back full; with pageSize 10 on page 2, 20 items requests page 3,
                                // but 17 items means the last page was short and nothing more is
                                // loaded.
                                if (lastVisibleItem == (totalItemCount - 1) && listData.size() == (pageIndex * pageSize)) {
                                    pageIndex++;
                                    isRefresh = false;
                                    isRefreshLeft = false;
                                    getData();
                                }
                            }
                        }
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: //手指拖动
                        isScrolling = true;
                        // 停止加载功能
                        Glide.with(mActivity).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: //非手指拖动
                        isScrolling = true;
                        // 停止加载功能
                        Glide.with(mActivity).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        swipe_container.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Throws if the fragment was created without arguments; a keyword containing % is
        // URL-decoded once, and a decoding error keeps the raw keyword.
        keyWord = bundle.getString("keyword");
        from = bundle.getInt("from");
        if (!TextUtils.isEmpty(keyWord)) {
            if (keyWord.contains("%")) {
                try {
                    keyWord = URLDecoder.decode(keyWord, "UTF-8");
                } catch (Exception ex) {

                }
            }
        }
        displayClassId = bundle.getString("displayclassid", "");
        // Only the first 14 characters are kept, so a 20-character id is cut to its first 14.
        displayClassId = displayClassId.length() > 14 ? displayClassId.substring(0, 14) : displayClassId;
        pagelinktext = bundle.getString("pagelinktext", "");
        // Without a page link text, the name is taken from the first cached second-level category
        // whose link URL contains displayClassId.
        if (TextUtils.isEmpty(pagelinktext) && !TextUtils.isEmpty(displayClassId) && Utils.DATA_CATEGORY != null) {
            List<HomeBaseModel> listCategoryTwo = Utils.DATA_CATEGORY.listTwo;
            for (int i = 0; i < listCategoryTwo.size(); i++) {
                if (listCategoryTwo.get(i).getPageLinkURL().contains(displayClassId)) {
                    pagelinktext = listCategoryTwo.get(i).getPageLinkText();
                    break;
                }
            }
        }
        pro = new ProductListProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> data) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                // A held call is served first: this response is dropped and a new request goes out
                // with whatever fields were set meanwhile.
                if (isPending) {
                    isPending = false;
                    getData();
                    return;
                }
                if (isRefresh) {
                    listData.clear();
                    isRefresh = false;
                }
                if (data.list != null) {
                    listData.addAll(data.list);
                }
                // The filter lists are replaced on every success, even when the response leaves
                // them null.
                listClass = data.listTwo;
                listBrand = data.listThree;
                listClassProperty = data.listFour;
                listClassPropertyValue = data.listFive;
                adatperOld.setData(listData);
                adatperOld.notifyDataSetChanged();
                // For later pages, scroll to the first newly added row so the user sees the new
                // page arrive.
                int position = layoutManager.findLastVisibleItemPosition() + 1;
                if (pageIndex > 1 && position < listData.size()) {
                    recycler_view.smoothScrollToPosition(position);
                }
                if (isRefreshLeft) {
                    // The left column is replaced only in category mode, and the product adapter
                    // is rebuilt in display mode 1 to match; otherwise this response leaves the
                    // column as it is.
                    if (data.obj != null && !TextUtils.isEmpty(displayClassId)) {
                        listLeft = (List<HomeBaseModel>) data.obj;
                        adapterLeft.setData(listLeft);
                        adapterLeft.notifyDataSetChanged();
                        adatperOld = new ProductListAdatper(mActivity, listData, 1);
                        recycler_view.setAdapter(adatperOld);
                    }
                } else {
                    // A left-column request skipped the refresh above; the flag is reset so the
                    // next tab change or search updates the column again.
                    isRefreshLeft = true;
                }
                // info holds the product ids whose member prices are then fetched by getPrice.
                if (data.info != null) {
                    getPrice(data.info);
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                if (isPending) {
                    isPending = false;
                    getData();
                    return;
                }
                // Undoes the page increment of a failed load-more, so page 3 failing puts
                // pageIndex back to 2 and the next scroll asks for page 3 again.
                if (!isRefresh && pageIndex > 1) {
                    pageIndex--;
                }
                isRefresh = false;
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
                isBusy = true;

            }
        };
        proCategory = new CategoryProtocol(mActivity, mActivity.okHttpClient);
        callbackCategory = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> data) {
                // The category data is kept in Utils.DATA_CATEGORY so later lists can build tabs
                // without this request.
                Utils.DATA_CATEGORY = data;
                initTab();
            }

            @Override
            public void onFailure(ErrorModel error) {

            }

            @Override
            public void onStart() {

            }
        };
        proGetPrice = new GetPriceByIdProtocol(mActivity, false, mActivity.okHttpClient);
        cbGetPrice = new IResponseCallback<DataSourceModel<ProductPriceModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductPriceModel> data) {
                // Each price is matched to listData items by product id with a nested loop, so the
                // cost is prices times items; ids with no matching item are skipped.
                listPrice = data.list;
                if (listPrice != null) {
                    for (int i = 0; i < listPrice.size(); i++) {
                        for (int j = 0; j < listData.size(); j++) {
                            if (listPrice.get(i).getProductID().equals(listData.get(j).getID())) {
                                listData.get(j).setMemberPrice(listPrice.get(i).getMemberPrice());
                            }
                        }
                    }
                }
                adatperOld.setData(listData);
                adatperOld.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel error) {

            }

            @Override
            public void onStart() {

            }
        };
        // Category mode needs both an id and a link text: it shows the tabs and left column and
        // hides the IsLiqun toggle and its divider, then builds tabs from cached categories or
        // fetches them first.
        if (!TextUtils.isEmpty(displayClassId) && !TextUtils.isEmpty(pagelinktext)) {
            tabLayout.setVisibility(View.VISIBLE);
            recycler_view_left.setVisibility(View.VISIBLE);
            tv_liqun_provide.setVisibility(View.GONE);
            view_line_v1.setVisibility(View.GONE);
            if (Utils.DATA_CATEGORY != null && Utils.DATA_CATEGORY.listTwo != null && Utils.DATA_CATEGORY.listTwo.size() > 0) {
                initTab();
            } else {
                getCategoryData();
            }
        }
    }


    @Override
    protected void getData() {
        // While a request is in flight, onStart has set isBusy and further calls are held and
        // sent once it finishes. onSuccess and onFailure clear it. Flags a caller set before this
        // call stay as they are.
        if (isBusy) {
            isPending = true;
            return;
        }
        // Only non-empty fields become parameters; PageIndex and PageSize are always sent.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(classId)) {
            map.put("ClassID", classId);
        }
        if (!TextUtils.isEmpty(displayClassId)) {
            map.put("DisplayClassID", displayClassId);
        }
        if (!TextUtils.isEmpty(brandID)) {
            map.put("BrandID", brandID);
        }
        if (!TextUtils.isEmpty(supplierID)) {
            map.put("SupplierID", supplierID);
        }
        if (!TextUtils.isEmpty(property)) {
            map.put("Property", property);
        }
        if (!TextUtils.isEmpty(orderKey)) {
            map.put("OrderKey", orderKey);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            map.put("OrderBy", orderBy);
        }
        if (!TextUtils.isEmpty(priceRandID)) {
            map.put("PriceRandID", priceRandID);
        }
        if (!TextUtils.isEmpty(minPrice)) {
            map.put("MinPrice", minPrice);
        }
        if (!TextUtils.isEmpty(MaxPrice)) {
            map.put("MaxPrice", MaxPrice);
        }
        if (!TextUtils.isEmpty(keyWord)) {
            map.put("KeyWord", "" + keyWord);
        }
        if (!TextUtils.isEmpty(isLiQun)) {
            map.put("IsLiqun", isLiQun);
        }
        map.put("PageIndex", "" + pageIndex);
        map.put("PageSize", "" + pageSize);
        pro.getData(1, "https://mcg.shop.example/Product/SearchProduct", map, callback);
    }

    @Override
    protected void setTitle(TextView tvTile) {
        tvTile.setText("商品列表");
    }

    @Override
    protected void setBack(TextView tvBack) {
        tvBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Resets paging and clears the list in the callback, but leaves isRefreshLeft as it is.
        isRefresh = true;
        pageIndex = 1;
        getData();
    }

    //初始化Tab
    private void initTab() {
        // Runs after category data is available, either from the cache or from callbackCategory.
        if (Utils.DATA_CATEGORY == null) return;
        List<HomeBaseModel> listCategoryTwo = Utils.DATA_CATEGORY.listTwo;
        // 获取tab的pagePositionID
        String pagePositionID = "";
        // Finds the position group of the entry named pagelinktext; if none matches, the group
        // stays empty and only entries with an empty position id become tabs.
        for (int i = 0; i < listCategoryTwo.size(); i++) {
            if (pagelinktext.equals(listCategoryTwo.get(i).getPageLinkText())) {
                pagePositionID = listCategoryTwo.get(i).getPagePositionID();
                break;
            }
        }
        int index = 0;
        for (int j = 0; j < listCategoryTwo.size(); j++) {
            if (listCategoryTwo.get(j).getPagePositionID().equals(pagePositionID)) {
                index++;
                String DisplayClassID = listCategoryTwo.get(j).getPageLinkURL();
                // The tag is the text after "DisplayClassID=" (15 characters), so a link ending in
                // "?DisplayClassID=ABC" gives the tag "ABC"; a link without it is used whole.
                if (!TextUtils.isEmpty(DisplayClassID) && DisplayClassID.contains("DisplayClassID=")) {
                    DisplayClassID = DisplayClassID.substring(DisplayClassID.indexOf("DisplayClassID=") + 15);
                }
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(listCategoryTwo.get(j).getPageLinkText());
                tab.setTag(DisplayClassID);
                // The tab named pagelinktext is added selected, and its tag becomes displayClassId
                // for the next request.
                if (pagelinktext.equals(listCategoryTwo.get(j).getPageLinkText())) {
                    tabIndex = index;
                    displayClassId = DisplayClassID;
                    tabLayout.addTab(tab, true);
                } else {
                    tabLayout.addTab(tab);
                }
            }
        }
        // Hides the tab bar when no category shares the position group.
        if (tabLayout.getTabCount() < 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a single label highlighted: the previous one goes back to the default colour and tv
     * becomes the new tvLast.
     */
    private void initTvSelect(TextView tv) {
        if (tvLast != null) {
            tvLast.setTextColor(mActivity.getResources().getColor(R.color.default_color));
        }
        tv.setTextColor(mActivity.getResources().getColor(R.color.search_blue));
        tvLast = tv;
    }

    //获取分类数据
    private void getCategoryData() {
        Map<String, String> map = new HashMap<>();
        map.put("PageId", "PG170606000001");
        // The response is handled by callbackCategory, which caches it and builds the tabs.
        proCategory.getData(1, "https://mcg.shop.example/Page/GetPage?", map, callbackCategory);
    }

    /**
     * A smooth scroller that stops with the target item aligned to the start edge on both axes
     * instead of the nearest edge.
     */
    public class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;//顶部对齐
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;//左侧对齐
        }
    }

    // 处理价格
    private void getPrice(String listProductId) {
        // Uses the logged-in session id and falls back to the registration session id; if both are
        // missing, an empty SessionID is sent.
        String sessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = spUtils.getStringData("SessionIDRegister", "");
        }
        Map<String, String> map = new HashMap<>();
        // The price endpoint goes in the URL parameter of a generic app POST endpoint, which
        // receives the session and the product id list from the search response.
        map.put("URL", "https://mcg.shop.example/Product/BaseProductPriceGetByProductIDs");
        map.put("SessionID", "" + sessionID);
        map.put("productId", listProductId);
        proGetPrice.getData(1, "https://mcg.shop.example/App/AppRequestPost", map, cbGetPrice);
    }
}
