/*
 * Runs the home screen: it loads a page layout from the server, sorts its link and product entries
 * into per-section lists by position ID prefix, and shows them through HomeAdapter in a grid
 * RecyclerView. getData first needs a stored registration session; without one, getSession fetches
 * it and calls getData again, and otherwise it either reuses the cached response in
 * Utils.DATA_HOME or, on pull-to-refresh, requests the page. The response JSON is parsed off the
 * main thread by MyTask through analysis, which rebuilds every section list and the product ID
 * string. When parsing ends, the lists are rendered and getPrice is called; its callback writes
 * member prices into the goods and renders again. Scroll state toggles the search box between a
 * collapsed and a full-width form and pauses Glide image loading during flings.
 */
package com.dratelix.mobile.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.HomeAdapter;
import com.dratelix.mobile.http.GetPriceByIdProtocol;
import com.dratelix.mobile.http.GetSessionProtocol;
import com.dratelix.mobile.http.HomeListProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.HomeLFModel;
import com.dratelix.mobile.model.ProductPriceModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HomeAdapter.OnItemClickListener {
    private HomeAdapter adapter;
    private LinearLayout rl_search;

    private RecyclerView recycler_view;

    /**
     * 数据
     */
    private List<HomeBaseModel> listData = new ArrayList<>();

    private HomeListProtocol pro;
    private IResponseCallback<DataSourceModel<HomeBaseModel>> callback;
    /**
     * 无数据提示
     */
    private LinearLayout ll_null;

    /**
     * 表示是否正在滑动
     */
    private boolean isScrolling = false;

    /**
     * 是否正在刷新
     */
    private boolean isRefresh = false;

    /**
     * 是否正在加载
     */
    private boolean isBusy = false;

    /**
     * 搜索
     */
    private TextView tv_search;
    /**
     * Label for the expanded search box; initAdapter replaces it with the middle L8 link's text
     * when exactly three L8 links exist.
     */
    private String searchContent = "搜索";

    private int headerHeight;
    /**
     * Grid column count read from resources; it is also stored on each placeholder row model.
     */
    private int spanCount;

    /**
     * One AutoTransition shared by every expand and reduce call, so each call overwrites its
     * duration.
     */
    private AutoTransition mSet = new AutoTransition();

    /**
     * banner数据
     */
    private List<HomeBaseModel> listBanner = new ArrayList<>();
    /**
     * category数据
     */
    private List<HomeBaseModel> listCategory = new ArrayList<>();
    /**
     * rec数据
     */
    private List<HomeBaseModel> listRecommend = new ArrayList<>();
    /**
     * 品牌推荐数据
     */
    private List<HomeBaseModel> listBrand = new ArrayList<>();
    /**
     * Products whose position ID starts with P1; passed to the adapter as its QG data.
     */
    private List<HomeBaseModel> listQD = new ArrayList<>();

    /**
     * Links with an L8 prefix; read only to pick the search label.
     */
    private List<HomeBaseModel> listL8 = new ArrayList<>();

    private List<HomeBaseModel> listNotice = new ArrayList<>();

    /**
     * 在所有商品中查询价格
     */
    private List<HomeBaseModel> listAllGoods = new ArrayList<>();

    /**
     * 联分整合数据
     */
    private HomeLFModel lfModel = new HomeLFModel();

    /**
     * Last price list received; onResume treats an empty list as prices not yet loaded.
     */
    private List<ProductPriceModel> listPrice = new ArrayList<>();
    private GetPriceByIdProtocol proGetPrice;
    private IResponseCallback<DataSourceModel<ProductPriceModel>> cbGetPrice;

    private GetSessionProtocol proGetSession;
    private IResponseCallback<DataSourceModel<String>> cbGetSession;

    private HomeBaseModel noticeModel, userModel;
    /**
     * Parse task currently running; excuteMyTask cancels it before starting another.
     */
    private MyTask myTask;

    /**
     * Product IDs joined with "|" in reverse order of the Products array, built by analysis and
     * sent as productId by getPrice.
     */
    private String ids = "";

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the fragment;
     * message 1 from analysis triggers initAdapter there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initAdapter();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // SessionID is preferred and SessionIDRegister used only as a fallback, the same order
        // getPrice uses.
        String sessionId = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = spUtils.getStringData("SessionIDRegister", "");
        }
        //已有商品数据但还没有价格时重新请求价格
        if (listAllGoods.size() > 0 && listPrice.size() == 0) {
            if (!TextUtils.isEmpty(sessionId)) {
                getPrice(ids);
            }
        }
    }

    @Override
    protected int initLayoutResources() {
        //显示底部按钮
        mActivity.controlBottom(true);
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        LoadingD.hideDialog();
        LoadingD.showDialog(mActivity);
        //加载数据
        spanCount = getResources().getInteger(R.integer.grid_span_count);

        // Twelve placeholder rows with types 1 to 12 are added; the adapter builds each section
        // row from one of them plus the section lists set later.
        for (int i = 1; i < 13; i++) {
            HomeBaseModel mod = new HomeBaseModel();
            mod.setType(i);
            mod.setSpanCount(spanCount);
            listData.add(mod);
        }

        swipe_container.setOnRefreshListener(this);
        //禁用
        swipe_container.setEnabled(false);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);

        rl_search = (LinearLayout) view.findViewById(R.id.rl_search);

        rl_search.setOnClickListener(this);

        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The threshold is half the device width, compared to the touch y; on a 1080 px
                // wide device a touch at y = 600 enables refresh and one at y = 400 disables it.
                // Returning false lets the RecyclerView still handle the touch.
                if (event.getY() > Utils.deviceWidth / 2) {
                    //当前手指点击的地方是否在给定的范围
                    swipe_container.setEnabled(true);
                } else {
                    swipe_container.setEnabled(false);
                }
                return false;
            }
        });
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, spanCount);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests are paused while the list is dragged or flung and resumed only if
                // a pause happened before the list went idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isScrolling = true;
                    Glide.with(mActivity).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当停止滑动时
                    if (isScrolling) {
                        Glide.with(mActivity).resumeRequests();
                    }
                    isScrolling = false;
                    int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    // Once the first row has scrolled out of view the search box expands to full
                    // width; back at the top it shrinks to 80 dp.
                    if (firstVisibleItemPosition >= 1) {// 表示第一个元素不显示
                        expand();
                    } else if (firstVisibleItemPosition == 0) {
                        reduce(500);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter = new HomeAdapter(mActivity, listData);

        adapter.setOnItemClickListener(this);

        // The adapter decides how many of the spanCount columns each row occupies.
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

        recycler_view.setAdapter(adapter);

        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        // Both fragments are created once per view setup; onClick reuses searchFragment.
        cpFragment = new CreatePurchaseFragment();
        searchFragment = new SearchFragment();
    }

    /**
     * 搜索框扩展
     */
    private void expand() {
        // The new width and margin take effect at the next layout pass, so the transition started
        // afterwards still captures and animates the change; the label and pressed background are
        // applied only when it ends.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_search
                .getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = UtilsDensity.dip2px(mActivity, 15);
        rl_search.setLayoutParams(params);
        beginDelayedTransition(rl_search, searchContent, R.drawable.home_search_bg_press, 500);
    }

    /**
     * Collapses the box to 80 dp and resets the label to the fixed short text, ignoring
     * searchContent.
     */
    private void reduce(int duration) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_search
                .getLayoutParams();
        params.width = UtilsDensity.dip2px(mActivity, 80);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = UtilsDensity.dip2px(mActivity, 15);
        rl_search.setLayoutParams(params);
        beginDelayedTransition(rl_search, "搜索", R.drawable.home_search_bg, duration);
    }

    /**
     * The text and background are set in onTransitionEnd, so the label switches after the resize
     * animation rather than before it.
     */
    private void beginDelayedTransition(ViewGroup container, final String text, final int backgroundRes, int duration) {
        mSet.setDuration(duration);
        mSet.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                tv_search.setText(text);
                rl_search.setBackgroundResource(backgroundRes);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(container, mSet);
    }

    @Override
    protected void initData() {
        //逻辑服务器操作

        pro = new HomeListProtocol(mActivity, mActivity.okHttpClient);
        //请求回调
        callback = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> response) {
                // The raw response is cached so later getData calls that are not refreshes parse
                // it again without a network request.
                Utils.DATA_HOME = response;
                LoadingD.hideDialog();
                excuteMyTask(response.jsonObject);
                isBusy = false;
                swipe_container.setRefreshing(false);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                isBusy = false;
                swipe_container.setRefreshing(false);
                swipe_container.setEnabled(true);
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
                // isBusy makes getData ignore further calls until this request succeeds or fails.
                isBusy = true;
                swipe_container.setRefreshing(false);
                LoadingD.hideDialog();
                LoadingD.showDialog(mActivity);
            }
        };

        proGetPrice = new GetPriceByIdProtocol(mActivity, false, mActivity.okHttpClient);
        cbGetPrice = new IResponseCallback<DataSourceModel<ProductPriceModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductPriceModel> response) {
                UtilsLog.d("price===");
                // A null list returns early and leaves the screen and listPrice as they were.
                if (response.list == null) {
                    return;
                }
                // Prices are matched to goods by product ID with a nested loop; a product with no
                // matching entry keeps whatever price it already had.
                listPrice = response.list;
                for (int i = 0; i < listPrice.size(); i++) {
                    for (int j = 0; j < listAllGoods.size(); j++) {
                        if (listPrice.get(i).getProductID().equals(listAllGoods.get(j).getProductID())) {
                            listAllGoods.get(j).setPrice(listPrice.get(i).getMemberPrice());
                        }
                    }
                }
                // The PF and P1 sections are rebuilt from listAllGoods so they list the same goods
                // that were just priced.
                lfModel.getListPF().clear();
                listQD.clear();
                for (int i = 0; i < listAllGoods.size(); i++) {
                    HomeBaseModel model = listAllGoods.get(i);
                    String positionId = "" + model.getPagePositionID();
                    if (positionId.startsWith("PF")) {
                        lfModel.getListPF().add(model);
                        continue;
                    }
                    if (positionId.startsWith("P1")) {
                        listQD.add(model);
                        continue;
                    }
                }
                initAdapter();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                UtilsLog.d("price===error");
                // On failure the sections are still rendered, without member prices.
                initAdapter();
            }

            @Override
            public void onStart() {

            }
        };

        proGetSession = new GetSessionProtocol(mActivity, mActivity.okHttpClient);
        cbGetSession = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> response) {
                // Only a non-null session ID is stored; getData then finds it and requests the
                // page, while a null one leaves the screen as it is.
                if (response.temp != null) {
                    spUtils.setStringData("SessionIDRegister", response.temp);
                    getData();
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // As for the page request: refresh is enabled so the user can pull to try again.
                swipe_container.setRefreshing(false);
                swipe_container.setEnabled(true);
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {

            }
        };
    }

    @Override
    protected void getData() {
        //获取数据
        if (isBusy) {
            return;
        }

        // Only the registration session is checked here, unlike onResume and getPrice, which also
        // accept SessionID.
        String sessionId = spUtils.getStringData("SessionIDRegister");
        if (TextUtils.isEmpty(sessionId)) {
            getSession();
        } else {
            // Without a pull-to-refresh the cached response is parsed again and the network is
            // skipped.
            if (Utils.DATA_HOME != null && !isRefresh) {
                excuteMyTask(Utils.DATA_HOME.jsonObject);
                return;
            }
            // The flag is cleared before the request, so the next non-refresh call uses the cache
            // again.
            isRefresh = false;
            Map<String, String> params = new HashMap<>();
            params.put("PageId", "PG170522000001");
            pro.getData(1, "https://api.shop.example/Page/GetPage?", params, callback);
        }
    }

    /**
     * The price API is reached through a generic post endpoint that receives the target URL, the
     * session and the ID list as parameters.
     */
    private void getPrice(String ids) {
        UtilsLog.d("simida==价格=" + ids);
        String sessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = spUtils.getStringData("SessionIDRegister", "");
        }
        Map<String, String> params = new HashMap<>();
        params.put("URL", "https://api.shop.example/Product/BaseProductPriceGetByProductIDs");
        // The empty-string prefix turns a missing session into "" instead of passing it through as
        // is.
        params.put("SessionID", "" + sessionID);
        params.put("productId", ids);

        proGetPrice.getData(1, "https://api.shop.example/App/AppRequestPost", params, cbGetPrice);
    }

    private void getSession() {
        HashMap<String, String> params = new HashMap<>();
        proGetSession.getData(1, "https://api.shop.example/App/AppSessionIDGet", params, cbGetSession);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        getData();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onClick(View v) {
        // Both the label and its container open the same search screen.
        if (v == tv_search || v == rl_search) {
            mActivity.changeFragment(searchFragment);
        }
    }


    @Override
    protected void setBack(TextView tv_back) {
    }

    @Override
    protected void setTitle(TextView tv_title) {

    }

    private CreatePurchaseFragment cpFragment;
    private SearchFragment searchFragment;

    /**
     * doInBackground runs analysis off the main thread; its returned model is ignored because the
     * results live in the fragment's fields.
     */
    private class MyTask extends AsyncTask<JSONObject, String, DataSourceModel<HomeBaseModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingD.hideDialog();
        }

        @Override
        protected void onPostExecute(DataSourceModel<HomeBaseModel> model) {
            super.onPostExecute(model);
            // Renders the parsed sections, then requests prices for the IDs analysis collected, so
            // prices arrive in a second render.
            initAdapter();

            LoadingD.hideDialog();
            getPrice(ids);
        }

        @Override
        protected DataSourceModel<HomeBaseModel> doInBackground(JSONObject... json) {
            return analysis(json[0]);
        }
    }

    /**
     * 异步解析数据
     *
     * @param response
     */
    private void excuteMyTask(JSONObject response) {

        // A cancelled AsyncTask does not call onPostExecute, so only the most recent parse renders
        // and requests prices.
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }

        myTask = new MyTask();
        myTask.execute(response);
    }

    /**
     * Pushes every section list and the LF model into the adapter and refreshes it; it is called
     * after parsing, after price results and after a price failure.
     */
    private void initAdapter() {

        adapter.setBannerData(listBanner);
        adapter.setCategoryData(listCategory);
        adapter.setRecommendData(listRecommend);
        adapter.setBrandData(listBrand);
        adapter.setQGData(listQD);
        adapter.setNotice1(listNotice);
        adapter.setLFModel(lfModel);
        adapter.notifyDataSetChanged();

        swipe_container.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        tv_search.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.VISIBLE);

        // The search box collapses on every render, and searchContent is set afterwards, so the
        // new label appears the next time expand runs.
        reduce(1000);
        // With exactly three L8 links, index 1 is the middle one; any other count keeps the
        // current label.
        if (listL8.size() == 3) {
            searchContent = listL8.get(1).getPageLinkText();
        }

        LoadingD.hideDialog();
    }

    /**
     * 解析
     *
     * @param response
     */
    private DataSourceModel<HomeBaseModel> analysis(JSONObject response) {
        // Every list, the LF model and ids are replaced with empty ones first, so a parse never
        // mixes entries from the previous response.
        UtilsLog.d("开始解析==1111==" + UtilsDate.ConverLongToDate("" + UtilsDate.getCurrentTime(), "yyyy-MM-dd HH:mm:ss"));
        listBanner = new ArrayList<>();
        listCategory = new ArrayList<>();
        listRecommend = new ArrayList<>();
        listBrand = new ArrayList<>();
        listQD = new ArrayList<>();
        listL8 = new ArrayList<>();
        listNotice = new ArrayList<>();
        listAllGoods = new ArrayList<>();
        lfModel = new HomeLFModel();
        ids = "";
        try {
            // Both arrays are required; a missing key throws, skipping all grouping and the
            // handler message, and onPostExecute then renders the lists as they stand.
            JSONArray links = response.getJSONArray("Links");
            JSONArray array = response.getJSONArray("Products");
            HomeBaseModel model;
            for (int i = 0; i < links.length(); i++) {
                model = new Gson().fromJson(links.getString(i), HomeBaseModel.class);
                // A null position ID becomes the text "null" and matches no prefix, so that link
                // is dropped.
                String positionID = "" + model.getPagePositionID();
                if (positionID.startsWith("L1")) {
                    //首页banner
                    listBanner.add(model);
                    continue;
                }
                if (positionID.startsWith("L2")) {
                    //首页分类
                    listCategory.add(model);
                    continue;
                }
                if (positionID.startsWith("L3")) {
                    //首页最新通知
                    listNotice.add(model);
                    continue;
                }
                if (positionID.startsWith("L6")) {
                    //品牌推荐
                    listBrand.add(model);
                    continue;
                }
                if (positionID.startsWith("L7")) {
                    //分类推荐
                    listRecommend.add(model);
                    continue;
                }
                if (positionID.startsWith("L8")) {
                    listL8.add(model);
                    continue;
                }
                // An L1 check cannot catch LF entries because their second character is F, so LF
                // links reach these branches.
                if (positionID.startsWith("LF1")) {
                    //联分1
                    lfModel.getListLF1().add(model);
                    continue;
                }
                if (positionID.startsWith("LF2")) {
                    //联分2
                    lfModel.getListLF2().add(model);
                    continue;
                }
                if (positionID.startsWith("LF3")) {
                    //联分3
                    lfModel.getListLF3().add(model);
                    continue;
                }
                if (positionID.startsWith("LF4")) {
                    //联分4
                    lfModel.getListLF4().add(model);
                    continue;
                }
                if (positionID.startsWith("LF5")) {
                    //联分5
                    lfModel.getListLF5().add(model);
                    continue;
                }
                if (positionID.startsWith("LF6")) {
                    //联分6
                    lfModel.getListLF6().add(model);
                    continue;
                }
                if (positionID.startsWith("LF7")) {
                    //联分7
                    lfModel.getListLF7().add(model);
                    continue;
                }

            }

            // Every product goes into listAllGoods for later price matching; PF and P1 products
            // are also added to their own sections.
            for (int i = 0; i < array.length(); i++) {
                model = new Gson().fromJson(array.getString(i), HomeBaseModel.class);
                String positionId = "" + model.getPagePositionID();
                // Prepending reverses the order: products A, B, C give "C|B|A|", trimmed below to
                // "C|B|A".
                ids = model.getProductID() + "|" + ids;
                if (positionId.startsWith("PF")) {
                    lfModel.getListPF().add(model);
                } else if (positionId.startsWith("P1")) {
                    listQD.add(model);
                }
                listAllGoods.add(model);
            }

            // With no products ids stays empty and nothing is trimmed.
            if (ids.endsWith("|")) {
                ids = ids.substring(0, ids.length() - 1);
            }

            // Renders through the handler on the thread that created it, once the products are
            // parsed too: analysis runs in the background and must not fill lists on screen.
            handler.sendEmptyMessage(1);

        } catch (Exception e) {
        }
        UtilsLog.d("结束解析==3333==" + UtilsDate.ConverLongToDate("" + UtilsDate.getCurrentTime(), "yyyy-MM-dd HH:mm:ss"));
        // The parsed data is handed over through the fields, so an empty model is returned.
        return new DataSourceModel<>();
    }

}
