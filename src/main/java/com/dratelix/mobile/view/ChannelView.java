/*
 * Renders a channel page as a grid of sectioned rows, loading its content from a page endpoint and
 * then patching in member prices from a second request. A load starts from getChannelData, called
 * directly, from a swipe refresh or through repeatGetData. The page callback stores the response
 * in mData, pushes each list to the adapter's section setters, and passes the response message to
 * getPrice as the product ID list. The price callback writes prices into mData.listTen, sorts
 * those items into three sections and renders again. Scrolling pauses image loading, and a search
 * bar widens or shrinks depending on whether the first row is visible.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.ChannelAdapter;
import com.dratelix.mobile.fragment.SearchFragment;
import com.dratelix.mobile.http.ChannelListProtocol;
import com.dratelix.mobile.http.GetPriceByIdProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.ChannelLFModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.ProductPriceModel;
import com.dratelix.mobile.model.TabModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, ChannelAdapter.OnItemClickListener, LQConstants, View.OnClickListener {
    private MainActivity mActivity;

    /**
     * Seeded with seven placeholder rows in initViews; the adapter draws its sections from these
     * rows, while section contents arrive later through its setters.
     */
    private List<HomeBaseModel> listData = new ArrayList<>();
    private RecyclerView recycler_view;
    private ChannelAdapter adapter;
    private LinearLayout rl_search;
    private SwipeRefreshLayout mSwipeLayout;
    private SearchFragment searchFragment;
    private TextView tv_search;
    private TabModel tabModel;

    private List<HomeBaseModel> bannerList;
    private OnSuccess onSuccess;

    /**
     * True while the grid is dragged or settling, so the idle state resumes image requests only
     * after they were paused.
     */
    private boolean isScrolling = false;
    /**
     * Set by the page callback's onStart and cleared on success or failure, so onRefresh ignores
     * pulls while a page request is in flight.
     */
    private boolean isBusy = false;

    /**
     * Label shown in the widened search bar; after each load it is replaced by the first listNine
     * item's link text, if there is one.
     */
    private String searchContent = "搜索";
    /**
     * Last page response; the price callback edits and re-renders it, which works because getPrice
     * is only called after this field is assigned.
     */
    private DataSourceModel<HomeBaseModel> mData;

    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast to MainActivity, so this view can only be created inside that
        // activity; views are wired before initData builds the request objects that the first load
        // needs.
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_channel, this, true);
        initViews(view);
        initData();
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_channel, this, true);
        initViews(view);
        initData();
    }

    public ChannelView(Context context) {
        super(context);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_channel, this, true);
        initViews(view);
        initData();
    }

    private int spanCount;

    private void initViews(View view) {
        utilsSP = UtilsSP.getInstance(mActivity);
        searchFragment = new SearchFragment();

        // The span count comes from resources, so it can differ per configuration; each
        // placeholder row carries it for the adapter's span lookup.
        spanCount = getResources().getInteger(R.integer.grid_span_count);
        // Creates rows of types 1 through 7, one per section; the bound 8 is exclusive.
        for (int i = 1; i < 8; i++) {
            HomeBaseModel model = new HomeBaseModel();
            model.setType(i);
            model.setSpanCount(spanCount);
            listData.add(model);
        }
        rl_search = view.findViewById(R.id.rl_search);
        // This bar reuses one SearchFragment instance, while the text label in onClick creates a
        // new one on each tap.
        rl_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.changeFragment(searchFragment);
            }
        });
        recycler_view = view.findViewById(R.id.recycler_view);

        mSwipeLayout = view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setProgressViewEndTarget(true, 500);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);

        GridLayoutManager manager = new GridLayoutManager(mActivity, spanCount);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemViewCacheSize(10);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //没有滚动
                        if (isScrolling) {
                            // Resumes only if a drag or fling paused requests, so an idle event
                            // with no prior scrolling leaves Glide as it is.
                            Glide.with(mActivity).resumeRequests();
                        }

                        isScrolling = false;
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // Any position past the first row widens the search bar, and the first row
                        // shrinks it; NO_POSITION (-1), reported when nothing is visible, matches
                        // neither branch and leaves the bar unchanged.
                        if (firstVisibleItemPosition >= 1) {
                            expand();
                        } else if (firstVisibleItemPosition == 0) {
                            reduce();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖拽
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //惯性滚动
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter = new ChannelAdapter(mActivity, listData);
        adapter.setOnItemClickListener(this);
        // The adapter decides how many of the spanCount columns each row takes.
        manager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recycler_view.setAdapter(adapter);

        tv_search = view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
    }

    private void expand() {
        // The cast requires the search bar to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_search.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rl_search.setLayoutParams(layoutParams);
        beginDelayedTransition(rl_search, searchContent, R.drawable.category_search_bg);
    }

    private void reduce() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_search.getLayoutParams();
        // The collapsed width is a fixed 80 dp, converted to pixels for the current screen
        // density.
        layoutParams.width = UtilsDensity.dip2px(mActivity, 80);
        rl_search.setLayoutParams(layoutParams);
        beginDelayedTransition(rl_search, "搜索", R.drawable.home_search_bg);
    }

    /**
     * Animates bounds changes inside the given group over 500 ms; the text and background are
     * swapped only in onTransitionEnd, so a cancelled transition leaves the old label and
     * background in place.
     */
    void beginDelayedTransition(ViewGroup viewGroup, final String text, final int id) {
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(500);
        autoTransition.addListener(new Transition.TransitionListener() {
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
        TransitionManager.beginDelayedTransition(viewGroup, autoTransition);
    }

    public interface OnSuccess {
        void onNotice(int targetI, int targetII, int topis);
    }

    public void setOnSuccess(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setType(TabModel tabModel) {
        this.tabModel = tabModel;
    }

    @Override
    public void onItemClick(int position) {

    }

    private UtilsSP utilsSP;
    private List<HomeBaseModel> listAll = new ArrayList<>();

    public void initData() {
        // Builds both request objects and their callbacks once; getChannelData and getPrice reuse
        // them for every load.
        pro = new ChannelListProtocol(mActivity, false, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> mModel) {
                mSwipeLayout.setRefreshing(false);
                isBusy = false;
                mData = mModel;
                // Content is shown at once with prices as sent, then the response message goes to
                // the price lookup, whose callback renders a second time.
                initAdapter(mModel);

                getPrice(mModel.message);
            }

            @Override
            public void onFailure(ErrorModel model) {
                mSwipeLayout.setRefreshing(false);
                isBusy = false;
            }

            @Override
            public void onStart() {
                mSwipeLayout.setRefreshing(true);
                isBusy = true;
            }
        };

        proGetPrice = new GetPriceByIdProtocol(mActivity, false, mActivity.okHttpClient);
        cbGetPrice = new IResponseCallback<DataSourceModel<ProductPriceModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductPriceModel> mModel) {
                listPrice = mModel.list;
                // Prices are written onto the items of mData.listTen in place.
                listAll = mData.listTen;

                // Each price is matched against every item by ProductID, so items with a duplicate
                // ID all receive the price, and unmatched items keep the price they had.
                for (int i = 0; i < listPrice.size(); i++) {
                    for (int j = 0; j < listAll.size(); j++) {
                        if (listPrice.get(i).getProductID().equals(listAll.get(j).getProductID())) {
                            listAll.get(j).setPrice(listPrice.get(i).getMemberPrice());
                        }
                    }
                }

                ChannelLFModel channelLF = (ChannelLFModel) mData.obj;
                // The three target sections are cleared and rebuilt only from listTen, so any item
                // they held that is not in listTen drops out.
                channelLF.getListPF1().clear();
                mData.listThree.clear();
                mData.listSeven.clear();
                for (int i = 0; i < listAll.size(); i++) {
                    HomeBaseModel model = listAll.get(i);
                    String pagePositionID = model.getPagePositionID();
                    // Each listTen item needs a non-null pagePositionID. IDs beginning PF1, P1 and
                    // P2 go to the floor list, listThree and listSeven, and other prefixes go
                    // nowhere; PF1 does not begin with P1, so the branch order does not change the
                    // result.
                    if (pagePositionID.startsWith("PF1")) {
                        channelLF.getListPF1().add(model);
                    } else if (pagePositionID.startsWith("P1")) {
                        mData.listThree.add(model);
                    } else if (pagePositionID.startsWith("P2")) {
                        mData.listSeven.add(model);
                    }
                }
                mData.obj = channelLF;
                initAdapter(mData);
            }

            @Override
            public void onFailure(ErrorModel model) {
                // On failure the page is rendered again from mData with the prices as first sent.
                initAdapter(mData);
            }

            @Override
            public void onStart() {

            }
        };
    }

    private void getPrice(String productId) {
        // Falls back to the registration session when no login session is stored; if both are
        // empty, an empty SessionID is sent.
        String sessionID = utilsSP.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = utilsSP.getStringData("SessionIDRegister", "");
        }
        Map<String, String> postBody = new HashMap<>();
        // The gateway endpoint receives the real target URL in the URL field of the body.
        postBody.put("URL", "https://api.shop.example/Product/BaseProductPriceGetByProductIDs");
        postBody.put("SessionID", "" + sessionID);
        postBody.put("productId", productId);
        proGetPrice.getData(1, "https://api.shop.example/App/AppRequestPost", postBody, cbGetPrice);
    }

    private IResponseCallback<DataSourceModel<HomeBaseModel>> callback;
    private IResponseCallback<DataSourceModel<ProductPriceModel>> cbGetPrice;
    private List<ProductPriceModel> listPrice = new ArrayList<>();

    private void initAdapter(DataSourceModel<HomeBaseModel> mModel) {
        // bannerList also serves as the marker of a loaded page that repeatGetData checks.
        bannerList = mModel.list;
        List<HomeBaseModel> listTwo = mModel.listTwo;
        List<HomeBaseModel> listThree = mModel.listThree;
        List<HomeBaseModel> listFour = mModel.listFour;
        List<HomeBaseModel> listFive = mModel.listFive;
        List<HomeBaseModel> listSix = mModel.listSix;
        List<HomeBaseModel> listSeven = mModel.listSeven;
        List<HomeBaseModel> listEight = mModel.listEight;
        List<HomeBaseModel> listNine = mModel.listNine;
        ChannelLFModel objModel = (ChannelLFModel) mModel.obj;

        // Each response list feeds one adapter section, and obj carries the floor data, which must
        // be a ChannelLFModel or the cast above fails.
        adapter.setBannerData(bannerList);
        adapter.setBrandData(listFive);
        adapter.setNoticeData(listThree);
        adapter.setNoticeTitleData(listFour);
        adapter.setQualityBottomData(listSeven);
        adapter.setQualityTopData(listSix);
        adapter.setQualityTitleData(listEight);
        adapter.setRecommendData(listTwo);
        adapter.setFloorData(objModel);
        adapter.notifyDataSetChanged();
        // Only the first listNine entry is used; the new text appears when the bar next widens,
        // since expand reads searchContent at that time.
        if (listNine.size() > 0) {
            searchContent = "" + listNine.get(0).getPageLinkText();
        }
        // The grid and its background are shown after the first render.
        recycler_view.setVisibility(View.VISIBLE);
        mSwipeLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.dratelix_searchview_bg));
    }

    public void getChannelData() {
        Map<String, String> postBody = new HashMap<>();
        // Without a prior setType call, the page is requested with an empty PageId.
        postBody.put("PageId", tabModel == null ? "" : tabModel.getCode());

        pro.getData(1, "https://api.shop.example/Page/GetPage?", postBody, callback);
    }

    private ChannelListProtocol pro;
    private GetPriceByIdProtocol proGetPrice;

    @Override
    public void onRefresh() {
        // A pull while a request is running is dropped, and the spinner stays on until that
        // request finishes.
        if (isBusy) return;
        getChannelData();
    }

    public void repeatGetData() {
        // Reloads only while no banners are loaded; after a load with three banners, further calls
        // do nothing, while a page that returns zero banners is fetched again on every call.
        if (null != bannerList && bannerList.size() > 0) return;
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v == tv_search) {
            mActivity.changeFragment(new SearchFragment());
        }
    }
}
