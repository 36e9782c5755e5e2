/*
 * Builds the home screen: it makes sure a registration session ID exists, requests the home page
 * JSON, parses its Links and Products in a background task, fills a sectioned grid adapter, then
 * fetches member prices for the parsed products and rebuilds the sections that depend on prices.
 * getData calls getSession first when no SessionIDRegister is stored, and the session callback
 * calls getData again once one is saved. The page callback hands the JSON to MyTask, whose
 * analysis sorts links by PagePositionID prefix into section lists held as fields. onPostExecute
 * fills the PF and P1 sections, shows the adapter and requests prices with the pipe-joined ids.
 * Scrolling also animates the search bar between a narrow form and a full-width form.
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
 * 首页
 */
public class HomeFragmentOld extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HomeAdapter.OnItemClickListener {

    private HomeListProtocol pro;
    private IResponseCallback<DataSourceModel<HomeBaseModel>> callback;
    private HomeAdapter adapter;
    private CreatePurchaseFragment cpFragment;
    private RecyclerView recycler_view;
    /**
     * Grid column count read from resources. It is stored on every placeholder model and passed to
     * the GridLayoutManager, so both use the same span.
     */
    private int spanCount;
    private int headerHeight;
    /**
     * Twelve placeholder models with types 1 to 12 are created in initView. The adapter is built
     * on this list, and the contents of each section reach it later through its setters.
     */
    private List<HomeBaseModel> listData = new ArrayList<>();
    private LinearLayout ll_null;

    /**
     * Last member prices received. onResume checks whether it is empty to decide whether prices
     * still need to be loaded.
     */
    private List<ProductPriceModel> listPrice = new ArrayList<>();
    private HomeBaseModel userModel;

    private GetPriceByIdProtocol proGetPrice;
    private IResponseCallback<DataSourceModel<ProductPriceModel>> cbGetPrice;

    private GetSessionProtocol proGetSession;
    private IResponseCallback<DataSourceModel<String>> cbGetSession;

    private SearchFragment searchFragment;

    /**
     * Groups the LF1 to LF7 link lists and the PF products. analysis replaces it with a new
     * instance on each parse.
     */
    private HomeLFModel lfModel = new HomeLFModel();

    /**
     * True while the list is dragging or settling. The idle branch uses it so that it only resumes
     * Glide requests that were actually paused.
     */
    private boolean isScrolling = false;
    private boolean isRefresh = false;
    /**
     * Set in the page request's onStart and cleared on success or failure. getData returns early
     * while it is set, so page requests never overlap.
     */
    private boolean isBusy = false;
    private boolean hasPromotion = false;
    /**
     * Text shown in the expanded search bar. initAdapter replaces it with the middle L8 link's
     * text when exactly three L8 links arrive.
     */
    private String searchContent = "搜索";
    private String promotionUrl = "";
    private String promotionTitle = "";

    private LinearLayout rl_search;
    private AutoTransition mSet = new AutoTransition();
    private TextView tv_search;

    /**
     * analysis assigns a new list to each of these rather than clearing it, so the adapter keeps
     * the old references until initAdapter passes the new ones.
     */
    private List<HomeBaseModel> listBanner = new ArrayList<>(),
            listCategory = new ArrayList<>(),
            listRecommend = new ArrayList<>(),
            listBrand = new ArrayList<>(),
            listQD = new ArrayList<>(),
            listL8 = new ArrayList<>(),
            listNotice = new ArrayList<>(),
            listAllGoods = new ArrayList<>();

    /**
     * Product IDs joined with "|". analysis builds it, and it is sent as productId in the price
     * request.
     */
    private String ids = "";
    /**
     * The current parse task. excuteMyTask cancels it before starting another.
     */
    private MyTask myTask;
    private HomeBaseModel noticeModel;

    /**
     * Retries the price load when products are already parsed but no prices have arrived, for
     * example after an earlier price request failed. The login SessionID is preferred and
     * SessionIDRegister is the fallback; with neither stored, nothing is requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        String sessionID;
        sessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = spUtils.getStringData("SessionIDRegister", "");
        }
        if (listAllGoods.size() > 0 && listPrice.size() == 0 && !TextUtils.isEmpty(sessionID)) {
            getPrice(ids);
        }
    }

    @Override
    protected int initLayoutResources() {
        mActivity.controlBottom(true);
        return R.layout.fragment_home_old;
    }

    @Override
    protected void setTitle(TextView tv_title) {

    }

    @Override
    protected void setBack(TextView tv_back) {

    }

    @Override
    protected void initView(View v) {
        LoadingD.hideDialog();
        // The dialog shown here stays open until the page callback or the parse task hides it.
        LoadingD.showDialog(mActivity);
        spanCount = getResources().getInteger(R.integer.grid_span_count);
        // i runs from 1 to 12, giving one placeholder for each section type 1 through 12.
        for (int i = 1; i < 13; i++) {
            HomeBaseModel model = new HomeBaseModel();
            model.setType(i);
            model.setSpanCount(spanCount);
            listData.add(model);
        }

        swipe_container.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; the touch listener below switches it on per touch.
        swipe_container.setEnabled(false);

        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        rl_search = (LinearLayout) v.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);

        /**
         * 触摸点低于屏幕宽度一半时才允许下拉刷新
         */
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The Y coordinate is compared with half the device width. For example, on a
                // 1080-wide device only touches below y = 540 enable refresh. Returning false
                // leaves the event to the RecyclerView so scrolling still works.
                if (event.getY() > Utils.deviceWidth / 2) {
                    swipe_container.setEnabled(true);
                } else {
                    swipe_container.setEnabled(false);
                }

                return false;
            }
        });
        final GridLayoutManager manager = new GridLayoutManager(mActivity, spanCount);
        recycler_view.setLayoutManager(manager);
        // Keeps up to 20 off-screen item views so that scrolling back between sections does not
        // rebind them.
        recycler_view.setItemViewCacheSize(20);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// 滚动停止，显示所有图片
                        // Resume the requests
                        if (isScrolling) {
                            Glide.with(mActivity).resumeRequests();
                        }
                        GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                        isScrolling = false;
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // When scrolling stops past the first item, the search bar expands. Back
                        // at the top (position 0), it narrows over 500 ms. An empty list reports
                        // -1 and matches neither branch.
                        if (firstVisibleItemPosition >= 1) {
                            expand();
                        } else if (firstVisibleItemPosition == 0) {
                            reduce(500);
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING: // 用户拖动，暂停加载图片
                    case RecyclerView.SCROLL_STATE_SETTLING:// 惯性滑动，暂停加载图片
                        isScrolling = true;
                        // Pause the requests
                        Glide.with(mActivity).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new HomeAdapter(mActivity, listData);
        adapter.setOnItemClickListener(this);
        // The adapter's span lookup lets each section's items take a different number of the
        // spanCount columns.
        manager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recycler_view.setAdapter(adapter);

        ll_null = (LinearLayout) v.findViewById(R.id.ll_null);
        tv_search = (TextView) v.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        // Both fragments are created once and reused on every open.
        cpFragment = new CreatePurchaseFragment();
        searchFragment = new SearchFragment();
    }

    /**
     * Stretches the search bar to full width, aligned right with a 15dp top margin. When the
     * transition ends, it shows searchContent on the pressed background.
     */
    private void expand() {
        ViewGroup.LayoutParams params = rl_search.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).width = RelativeLayout.LayoutParams.MATCH_PARENT;
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) params).topMargin = UtilsDensity.dip2px(mActivity, 15);
        rl_search.setLayoutParams(params);

        beginDelayedTransition(rl_search, searchContent, R.drawable.home_search_bg_press, 500);
    }

    /**
     * Shrinks the search bar to 80dp, aligned right. After the given duration, it shows the fixed
     * "搜索" text on the normal background.
     */
    private void reduce(int duration) {
        ViewGroup.LayoutParams params = rl_search.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).width = UtilsDensity.dip2px(mActivity, 80);
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) params).topMargin = UtilsDensity.dip2px(mActivity, 15);
        rl_search.setLayoutParams(params);
        beginDelayedTransition(rl_search, "搜索", R.drawable.home_search_bg, duration);
    }

    /**
     * The caller changes the layout params first. beginDelayedTransition then animates from the
     * current layout to the next one. The text and background are applied only in onTransitionEnd,
     * so they switch once the size change finishes.
     */
    private void beginDelayedTransition(ViewGroup view, final String text, final int id, int duration) {
        // mSet is replaced on each call, so only this call's duration and listener apply to the
        // next transition.
        mSet = new AutoTransition();
        mSet.setDuration(duration);
        mSet.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                tv_search.setText(text);
                rl_search.setBackgroundResource(id);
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
        TransitionManager.beginDelayedTransition(view, mSet);
    }
    /**
     * Creates the three request/callback pairs: the home page, member prices and the registration
     * session. getData and getPrice depend on these being set.
     */
    @Override
    protected void initData() {
        pro = new HomeListProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> model) {
                Utils.DATA_HOME = model;
                LoadingD.hideDialog();
                // The JSON is parsed off the main thread. MyTask's onPostExecute then takes over
                // the UI update and the price request.
                excuteMyTask(model.jsonObject);
                isBusy = false;
                swipe_container.setRefreshing(false);

            }

            @Override
            public void onFailure(ErrorModel model) {
                isBusy = false;
                swipe_container.setRefreshing(false);
                // Refresh is re-enabled on failure so the user can pull to retry.
                swipe_container.setEnabled(true);
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
                // isBusy is set before the request runs, which blocks repeat getData calls until a
                // result arrives.
                isBusy = true;
                swipe_container.setRefreshing(false);
                LoadingD.hideDialog();
                LoadingD.showDialog(mActivity);
            }
        };

        proGetPrice = new GetPriceByIdProtocol(mActivity, false, mActivity.okHttpClient);
        cbGetPrice = new IResponseCallback<DataSourceModel<ProductPriceModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductPriceModel> model) {
                UtilsLog.d("price===");
                // With no price list, the method returns without rebuilding, and the sections stay
                // as last shown without prices.
                if (model.list == null) {
                    return;
                }
                listPrice = model.list;
                // Compares every price against every product. Each product whose ID matches gets
                // that price's member price, so the same product listed twice is priced in both
                // places.
                for (int i = 0; i < listPrice.size(); i++) {
                    for (int j = 0; j < listAllGoods.size(); j++) {
                        if (listPrice.get(i).getProductID().equals(listAllGoods.get(j).getProductID())) {
                            listAllGoods.get(j).setPrice(listPrice.get(i).getMemberPrice());
                        }
                    }
                }

                // Rebuilds the PF and P1 sections from the now-priced products. Clearing first
                // removes the entries onPostExecute added, so each product appears once.
                lfModel.getListPF().clear();
                listQD.clear();
                for(int i = 0;i<listAllGoods.size();i++) {
                    HomeBaseModel baseModel = listAllGoods.get(i);
                    String defId = "" + baseModel.getPagePositionID();
                    if (defId.startsWith("PF")) {
                        lfModel.getListPF().add(baseModel);
                    }else if (defId.startsWith("P1")) {
                        listQD.add(baseModel);
                    }
                }

                initAdapter();
            }

            @Override
            public void onFailure(ErrorModel model) {
                UtilsLog.d("price===error");
                // On failure, the sections are still shown, just without member prices.
                initAdapter();
            }

            @Override
            public void onStart() {

            }
        };

        proGetSession = new GetSessionProtocol(mActivity, mActivity.okHttpClient);
        cbGetSession = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                // The registration session is stored and the page load retried only when the
                // response carries a session string.
                if (model.temp != null) {
                    spUtils.setStringData("SessionIDRegister", model.temp);
                    getData();
                }
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {

            }
        };
    }

    @Override
    protected void getData() {
        if (isBusy) {
            return;
        }
        // Only SessionIDRegister is checked here. Without it, a session is fetched first, and
        // cbGetSession calls getData again after saving it.
        if (TextUtils.isEmpty(spUtils.getStringData("SessionIDRegister"))) {
            getSession();
            return;
        }
        isRefresh = false;
        Map<String, String> map = new HashMap<>();
        map.put("PageId", "PG170522000001");
        pro.getData(1, "https://api.shop.example/Page/GetPage?", map, callback);
    }

    /**
     * Sends the price lookup through the generic request endpoint, with the real target path in
     * the URL entry. The login SessionID is preferred over the registration one. productIds is the
     * "|"-joined list built by analysis.
     */
    private void getPrice(String productIds) {
        String sessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = spUtils.getStringData("SessionIDRegister", "");
        }
        Map m = new HashMap();
        m.put("URL", "https://api.shop.example/Product/BaseProductPriceGetByProductIDs");
        m.put("SessionID", sessionID + "");
        m.put("productId", productIds);

        proGetPrice.getData(1, "https://api.shop.example/App/AppRequestPost", m, cbGetPrice);
    }

    private void getSession() {
        HashMap<String, String> m = new HashMap<>();
        proGetSession.getData(1, "https://api.shop.example/App/AppSessionIDGet", m, cbGetSession);
    }

     /**
      * doInBackground runs analysis on a worker thread. onPostExecute runs on the main thread,
      * fills the product sections and starts the price request.
      */
     private class MyTask extends AsyncTask<JSONObject,String,DataSourceModel<HomeBaseModel>> {

         @Override
         protected void onPreExecute() {
             super.onPreExecute();
             LoadingD.hideDialog();
         }

         @Override
         protected DataSourceModel<HomeBaseModel> doInBackground(JSONObject... params) {
             return analysis(params[0]);
         }

         @Override
         protected void onPostExecute(DataSourceModel<HomeBaseModel> result) {
             super.onPostExecute(result);
             // Fills the PF and P1 sections from the parsed products before prices arrive, so they
             // show right away. The price callback later rebuilds both.
             for (int i = 0; i < listAllGoods.size(); i++) {
                 HomeBaseModel model = listAllGoods.get(i);
                 String defId = "" + model.getPagePositionID();
                 if (defId.startsWith("PF")) {
                     lfModel.getListPF().add(model);
                 } else if (defId.startsWith("P1")) {
                     listQD.add(model);
                 }
             }
             initAdapter();
             LoadingD.hideDialog();
             getPrice(ids);
         }
     }

    Handler handlerPromotion = new Handler();
    /**
     * Pushes every section list to the adapter and refreshes it. It then reveals the list and the
     * search text, and narrows the search bar over 1000 ms. It runs after link parsing, after
     * onPostExecute and after each price result.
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

        reduce(1000);
        // The expanded-bar text is taken only when exactly three L8 links exist, in which case the
        // middle one (index 1) is used.
        if (listL8.size() == 3) {
            searchContent = listL8.get(1).getPageLinkText();
        }
        LoadingD.hideDialog();

        // Opens the promotion page at most once per day. The stored day is compared with today,
        // and 100 is the fallback when nothing is stored. For example, stored 5 and today 6 opens
        // the page and stores 6; the later initAdapter calls that day see 6 and skip it.
        if (hasPromotion && UtilsDate.getDay() != spUtils.getInt("HomeFragmentPW", 100)) {
            spUtils.setInt("HomeFragmentPW", UtilsDate.getDay());
            WebViewFragment fragment = new WebViewFragment();
            fragment.setData(promotionTitle + "", promotionUrl + "", 1);
            mActivity.changeFragment(fragment);
        }
    }

    /**
     * Runs on MyTask's worker thread. It starts fresh lists, lfModel and ids so nothing from an
     * earlier parse is mixed in. Each link goes to the first section whose prefix matches its
     * PagePositionID. A JSON error ends parsing, leaving the sections filled up to that point.
     * Results go out through the fields, not the returned model.
     */
    private DataSourceModel<HomeBaseModel> analysis(JSONObject js) {

        UtilsLog.d("开始解析==1111==" + UtilsDate.ConverLongToDate(UtilsDate.getCurrentTime() + "", "yyyy-MM-dd HH:mm:ss"));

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
            JSONArray jsonArray = js.getJSONArray("Links");
            JSONArray jsonArrayProducts = js.getJSONArray("Products");
            for (int i = 0; i < jsonArray.length(); i++) {
                HomeBaseModel model = new Gson().fromJson(jsonArray.getString(i), HomeBaseModel.class);
                // Concatenating with "" turns a null position ID into "null", so startsWith never
                // throws.
                String defId = "" + model.getPagePositionID();

                if (defId.startsWith("L1")) {
                    listBanner.add(model);
                } else if (defId.startsWith("L2")) {
                    listCategory.add(model);
                } else if (defId.startsWith("L3")) {
                    listNotice.add(model);
                } else if (defId.startsWith("L6")) { //品牌策划
                    listBrand.add(model);
                } else if (defId.startsWith("L7")) {
                    listRecommend.add(model);
                } else if (defId.startsWith("L8")) {
                    listL8.add(model);
                } else if (defId.startsWith("LF1")) {
                    lfModel.getListLF1().add(model);
                } else if (defId.startsWith("LF2")) {
                    lfModel.getListLF2().add(model);
                } else if (defId.startsWith("LF3")) {
                    lfModel.getListLF3().add(model);

                } else if (defId.startsWith("LF4")) {
                    lfModel.getListLF4().add(model);
                } else if (defId.startsWith("LF5")) {
                    lfModel.getListLF5().add(model);
                } else if (defId.startsWith("LF6")) {
                    lfModel.getListLF6().add(model);
                } else if (defId.startsWith("LF7")) {
                    lfModel.getListLF7().add(model);

                } else if (defId.startsWith("PW")) {
                    // The PW link is not shown as a section. It only records the promotion page
                    // that initAdapter may open.
                    hasPromotion = true;
                    promotionUrl = model.getPageLinkURL();
                    promotionTitle = model.getPageLinkText();
                }
            }

            // Asks the handler to run initAdapter on the thread that created the fragment. This
            // lets the link sections show before the products are parsed.
            handler.sendEmptyMessage(1);

            for (int i = 0; i < jsonArrayProducts.length(); i++) {
                HomeBaseModel model = new Gson().fromJson(jsonArrayProducts.getString(i), HomeBaseModel.class);
                // Each ID is prepended, so the order is reversed and a trailing "|" is left. For
                // example, A then B gives "A|", then "B|A|", which is trimmed below to "B|A". With
                // no products, ids stays empty.
                ids = model.getProductID() + "|" + ids;
                listAllGoods.add(model);
            }

            if (ids.endsWith("|")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        } catch (Exception e) {
        }
        UtilsLog.d("结束解析==3333==" + UtilsDate.ConverLongToDate(UtilsDate.getCurrentTime() + "", "yyyy-MM-dd HH:mm:ss"));
        return new DataSourceModel<>();
    }

    /**
     * Message 1 comes from analysis and makes the adapter show the freshly parsed link sections.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    initAdapter();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        isRefresh = true;
        getData();
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Both the search bar and its text open the same reused SearchFragment.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_search || v == rl_search) {

            mActivity.changeFragment(searchFragment);

        }

    }
    /**
     * The previous task is cancelled before a new one starts. A cancelled AsyncTask skips
     * onPostExecute, so a stale parse does not rebuild the adapter or request prices.
     */
    private void excuteMyTask(JSONObject js) {
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }
        myTask = new MyTask();
        myTask.execute(js);
    }
}
