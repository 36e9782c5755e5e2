/*
 * Shows a configurable activity page. It fetches JSModel blocks for the key passed as the "js"
 * argument and renders them in a grid RecyclerView through DynamicAdapter. The page callback then
 * drives everything else: it may open a PWJS popup once per day, request live product details for
 * the IDs in response.info, and request hot-sale products when dayTopHot is positive. Those
 * follow-up callbacks edit the same JSModel objects in listData and refresh the adapter. The share
 * icon opens PWShare, and the chosen share type starts MyTask, which downloads and scales the page
 * image before sharing it.
 */
package com.dratelix.mobile.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.DynamicAdapter;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.ProductDayHotSaleProtocol;
import com.dratelix.mobile.http.ProductListRealTimeProtocol;
import com.dratelix.mobile.http.ServiceProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.JSModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.model.PromotionModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.PWJS;
import com.dratelix.mobile.view.PWShare;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ServiceProtocol proService;
    private IResponseCallback<DataSourceModel<JSModel>> cbService;

    /**
     * Serves both as the request key for the page and as the preference key that records the day
     * the popup was last shown.
     */
    private String strJs = "";
    private String imageUrl = "";
    private String url = "";
    private String mTitle = "";
    private String mStoreName = "";
    private String promotionIDs;

    private PWShare pwShare;
    private PWJS pwjs;
    /**
     * At most one share-image task is kept; loadImage cancels the previous one before starting a
     * new one.
     */
    private MyTask myTask;

    //recyclerview
    private RecyclerView recycler_view;
    private GridLayoutManager layoutManager;
    private DynamicAdapter adapter;

    private int spanCount;
    /**
     * Records whether Glide requests were paused, so the idle state resumes them only after a
     * pause.
     */
    private boolean isScrolling = false;
    /**
     * Set by onRefresh so the next successful page response clears listData before appending,
     * instead of adding to the old items.
     */
    private boolean isRefresh = false;
    /**
     * True from the page request's onStart until its onSuccess or onFailure; getData returns early
     * while it is set, so page requests never overlap.
     */
    private boolean isBusy = false;
    private TextView tv_nodata;

    /**
     * Shared by the adapter and all three callbacks, so the in-place edits made by the follow-up
     * requests change what the adapter draws.
     */
    private List<JSModel> listData = new ArrayList<>();

    //实时获取商品价格
    private List<ProductModel> listProduct = new ArrayList<>();
    private ProductListRealTimeProtocol proProductRealTime;
    private IResponseCallback<DataSourceModel<ProductModel>> cbProductRealTime; //商品实时金额

    //单品限时抢购
    private List<ProductModel> listProductDayHot = new ArrayList<>();
    private ProductDayHotSaleProtocol proDayHot;
    private IResponseCallback<DataSourceModel<ProductModel>> cbDayHot;

    private List<PromotionModel> listPromotion = new ArrayList<>();

    @Override
    protected int initLayoutResources() {
        return R.layout.o2o_fragment_js;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is held, so coming back to the fragment neither reloads nor
        // duplicates blocks; the redraw picks up any data changed while paused.
        if (listData.size() == 0) {
            getData();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            strJs = bundle.getString("js");
            imageUrl = bundle.getString("imageUrl");
            url = bundle.getString("url");
        }
        UtilsLog.d("strjs==" + strJs);
        // The column count comes from resources, so it can differ by device configuration;
        // DynamicAdapter's span lookup decides how many columns each block takes.
        spanCount = getResources().getInteger(R.integer.grid_span_count);
        swipe_container.setOnRefreshListener(this);
        // The swipe gesture is turned off, so the layout only acts as a loading indicator through
        // setRefreshing.
        swipe_container.setEnabled(false);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        tv_nodata.setText("暂无数据");
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.js_share);
        iv_right.setPadding(0, 0, 39, 0);
        iv_right.setOnClickListener(this);
        // The share icon is shown only when an imageUrl argument was passed, because MyTask has no
        // image to share otherwise.
        if (TextUtils.isEmpty(imageUrl)) {
            iv_right.setVisibility(View.GONE);
        }
        layoutManager = new GridLayoutManager(mActivity, spanCount);
        recycler_view.setLayoutManager(layoutManager);
        // Keeps up to 100 item views cached, so scrolling back does not rebind blocks that are
        // already built.
        recycler_view.setItemViewCacheSize(100);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loads are paused while the list is dragged or settling and resumed on
                // idle, only if a pause actually happened.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            Glide.with(mActivity).resumeRequests();
                        }
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        pwShare = new PWShare(mActivity, iv_right);
        // Each share choice hands its type to loadImage, which builds the bitmap in the
        // background.
        pwShare.setSuccessClick(type -> {
            loadImage(type);
        });
    }

    @Override
    protected void initData() {
        proService = new ServiceProtocol(mActivity, mActivity.okHttpClient, true);
        cbService = new IResponseCallback<DataSourceModel<JSModel>>() {
            @Override
            public void onSuccess(DataSourceModel<JSModel> response) {
                isBusy = false;
                // An empty response returns before the isRefresh handling, so any items already
                // loaded stay on screen.
                if (response == null || response.list == null || response.list.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    swipe_container.setRefreshing(false);
                    return;
                }
                // The response's json field carries the page title; for the three listed titles
                // the share icon is hidden.
                if (!TextUtils.isEmpty(response.json)) {
                    tv_title.setText(response.json);
                    mTitle = response.json;
                    if (response.json.contains("隐私政策")
                            || response.json.contains("服务条款")
                            || response.json.contains("关于示例网商")) {
                        iv_right.setVisibility(View.INVISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(response.code)) {
                    mStoreName = response.code;
                }
                // The code and message fields of the response are reused here for the store name
                // and promotion IDs.
                promotionIDs = response.message;
                // On refresh the old items are cleared and the adapter is told before new ones are
                // appended, so the adapter never keeps drawing removed rows.
                if (isRefresh) {
                    isRefresh = false;
                    listData.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                listData.addAll(response.list);
                if (listData.size() > 0) {
                    // A new adapter is built on each success, and its span lookup is given to the
                    // layout manager so blocks can span several columns.
                    adapter = new DynamicAdapter(mActivity, listData);
                    adapter.setShowAnim(false);
                    layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
                    recycler_view.setAdapter(adapter);
                    tv_nodata.setVisibility(View.GONE);
                    //判断今天是否已显示过弹窗
                    if (UtilsDate.getDay() != spUtils.getInt("" + strJs, 1000)) {
                        // Only the first block whose type equals entry 22 of the content_type
                        // array opens the popup, and today's day is then stored, so the popup
                        // shows at most once per day per page key.
                        for (int i = 0; i < listData.size(); i++) {
                            if (listData.get(i).getContentTypeID().equals(mActivity.getResources().getStringArray(R.array.content_type)[22])) {//弹窗活动
                                if (pwjs == null) {//防止重复创建
                                    pwjs = new PWJS(mActivity, recycler_view);
                                }
                                pwjs.setContent(listData.get(i).getListData());
                                pwjs.shoPopWindow();
                                spUtils.setInt("" + strJs, UtilsDate.getDay());
                                break;
                            }
                        }
                    }
                }
                if (response.info != null) {
                    // response.info holds the product IDs whose live price, stock and images are
                    // then fetched.
                    getProduct(response.info);//实时金额
                }
                try {
                    // Only strings shaped like "#FF8800" (a '#' and length 7) are applied;
                    // "FF8800" or "#F80" leave the background unchanged, and a parse exception
                    // does not stop the steps after it.
                    if (response.backgroundColor != null && response.backgroundColor.contains("#") && response.backgroundColor.length() == 7) {
                        recycler_view.setBackgroundColor(Color.parseColor(response.backgroundColor));
                    }
                } catch (Exception e) {
                }
                // The response's TopClassID is preferred, with Utils.topClassID as a fallback;
                // when both are empty no hot-sale request is made.
                if (response.dayTopHot > 0) {//获取单品热卖的数据
                    if (!TextUtils.isEmpty(response.TopClassID)) {
                        getDayHotProduct(response.TopClassID);
                    } else {
                        if (!TextUtils.isEmpty(Utils.topClassID)) {
                            getDayHotProduct(Utils.topClassID);
                        }
                    }
                }
                swipe_container.setRefreshing(false);
                isRefresh = false;
            }

            @Override
            public void onFailure(ErrorModel error) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                isRefresh = false;
                // After a failure the no-data text is shown only when nothing was ever loaded;
                // otherwise the existing list stays visible.
                if (listData.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
                isBusy = true;
            }
        };

        //获取实时商品信息
        proProductRealTime = new ProductListRealTimeProtocol(mActivity, mActivity.okHttpClient);
        cbProductRealTime = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> response) {//实时更新金额
                // Each returned product is matched by its ID against the productID of every
                // product entry in every block, and all matches are overwritten; the image is
                // replaced only when the live one is non-empty.
                listProduct = response.list;
                listPromotion = (List<PromotionModel>) response.obj;
                for (ProductModel model : listProduct) {
                    for (int i = 0; i < listData.size(); i++) {
                        for (int j = 0; j < listData.get(i).getListProduct().size(); j++) {
                            if (model.getID().equals(listData.get(i).getListProduct().get(j).getProductID())) {
                                listData.get(i).getListProduct().get(j).setMemberPrice(model.getMemberPrice());
                                listData.get(i).getListProduct().get(j).setPromotionPrice(model.getPromotionPrice());
                                if (!TextUtils.isEmpty(model.getHeadImageURL())) {
                                    listData.get(i).getListProduct().get(j).setProductImageURL(model.getHeadImageURL());
                                    listData.get(i).getListProduct().get(j).setHeadImageURL(model.getHeadImageURL());
                                }
                                listData.get(i).getListProduct().get(j).setDisplayName(model.getDisplayName());
                                listData.get(i).getListProduct().get(j).setPromotionImageURL(model.getPromotionImageURL());
                                listData.get(i).getListProduct().get(j).setStock(model.getStock());
                                listData.get(i).getListProduct().get(j).setIsSell(model.getIsSell() + "");
                                listData.get(i).getListProduct().get(j).setUnitName(model.getUnitName());
                                listData.get(i).getListProduct().get(j).setPackSize(model.getPackSize());
                                listData.get(i).getListProduct().get(j).setIsMastPack(model.getIsMastPack());
                                // Clears the block's load flag once any of its products has
                                // received live data.
                                listData.get(i).setLoad(false);
                            }
                        }
                    }
                }
                if (listPromotion != null) {//插入促销商品并移除空数据
                    // For each promotion, the first product in a block whose promotionID matches
                    // gets the promotion's products appended, at most once per block; then every
                    // entry with neither a product ID nor an ID is removed from that block.
                    for (PromotionModel promotion : listPromotion) {
                        for (int i = 0; i < listData.size(); i++) {
                            for (int j = 0; j < listData.get(i).getListProduct().size(); j++) {
                                String id = listData.get(i).getListProduct().get(j).getPromotionID();
                                if (id != null && id.equals(promotion.getID())) {
                                    listData.get(i).getListProduct().addAll(promotion.getListData());
                                    break;
                                }
                            }
                            Iterator<ProductModel> iterator = listData.get(i).getListProduct().iterator();
                            while (iterator.hasNext()) {
                                ProductModel model = iterator.next();
                                if (TextUtils.isEmpty(model.getProductID()) && TextUtils.isEmpty(model.getID())) {
                                    iterator.remove();//移除没有商品ID的空数据
                                }
                            }
                        }
                    }
                }
                // Pushes the edited listData to the adapter; this callback is only reached after a
                // page success that created the adapter.
                initAdapter();
            }

            @Override
            public void onFailure(ErrorModel error) {

            }

            @Override
            public void onStart() {

            }
        };

        //商品限时抢购
        proDayHot = new ProductDayHotSaleProtocol(mActivity, false, mActivity.okHttpClient);
        cbDayHot = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onSuccess(DataSourceModel<ProductModel> response) {
                // Hides the loading dialog that onStart showed.
                LoadingD.hideDialog();
                if (response.list == null || listData == null) {
                    return;
                }
                try {
                    listProductDayHot = response.list;
                    for (int i = 0; i < listData.size(); i++) {
                        // The first block with a positive dayTopHotItem gets the hot products,
                        // treating that value as a 1-based position. For example, with a value of
                        // 3 and 5 products, they are inserted at index 2; with only 2 products the
                        // check 2 > 2 fails and they are appended at the end.
                        if (listData.get(i).getDayTopHotItem() > 0) {//找到指定商品位置
                            if (listData.get(i).getListProduct().size() > listData.get(i).getDayTopHotItem() - 1) {//防止超出
                                listData.get(i).getListProduct().addAll(listData.get(i).getDayTopHotItem() - 1, listProductDayHot);
                            } else {
                                listData.get(i).getListProduct().addAll(listProductDayHot);
                            }
                            adapter.notifyItemChanged(i);
                            // Only that one block is changed and redrawn.
                            break;
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void getData() {
        // Skips the request while one is running, so repeated refreshes or resumes do not queue
        // duplicates.
        if (isBusy) {
            return;
        }
        proService.getData(strJs, cbService);
    }

    private void getProduct(String productIds) {//获取实时信息
        // The login session ID is used first, with the registration session ID as the fallback; ""
        // + sessionId turns a null into the text "null".
        String sessionId = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = spUtils.getStringData("SessionIDRegister", "");
        }
        String url = "https://mcg.shop.example/Product/BaseProductInfoListGetFromIDs";
        Map<String, String> paraMap = new HashMap<>();
        // The real endpoint goes in the "URL" parameter, and the map is posted to a generic app
        // request path.
        paraMap.put("URL", url);
        paraMap.put("SessionID", "" + sessionId);
        paraMap.put("ProductId", productIds);
        String path = "https://mcg.shop.example/App/AppRequestPost";
        proProductRealTime.getData(path, paraMap, cbProductRealTime);
    }

    public void getDayHotProduct(String topClassId) {//获取指定单品限时抢购
        // Clears the list left from a previous hot-sale response before a new request.
        listProductDayHot.clear();
        String sessionId = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = spUtils.getStringData("SessionIDRegister", "");
        }
        String url = "https://mcg.shop.example/Product/ProductDayHotSaleInfoGet";
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("URL", url);
        paraMap.put("SessionID", "" + sessionId);
        paraMap.put("TopClassIDs", "" + topClassId);
        String path = "https://mcg.shop.example/App/AppRequestPost";
        proDayHot.getData(path, paraMap, cbDayHot);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        // A default title that the page response replaces when it carries a json title.
        tv_title.setText("活动");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // If a request is already running, getData skips this one, but the flag stays set, so the
        // running request's success clears the old items.
        isRefresh = true;
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view == iv_right) {
            pwShare.showPopAwindow();
        }
    }

    private void initAdapter() {
        adapter.setData(listData);
        adapter.notifyDataSetChanged();
        recycler_view.setVisibility(View.VISIBLE);
        swipe_container.setRefreshing(false);
    }

    public void loadImage(int type) {
        // Stores the chosen type, shows the loading dialog, and cancels any task still running so
        // only the latest choice shares.
        shareType = type;
        LoadingD.showDialog(mActivity);
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }
        myTask = new MyTask();
        myTask.execute();
    }

    int shareType = 0;

    private class MyTask extends AsyncTask<String, String, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bmp = null;
            if (TextUtils.isEmpty(imageUrl)) {
                return bmp;
            }
            try {
                URL pictureUrl = new URL(imageUrl);
                InputStream in = pictureUrl.openStream();
                Bitmap oldBitmap;
                try {
                    oldBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even when decoding throws.
                    in.close();
                }
                if (oldBitmap != null) {
                    bmp = Bitmap.createScaledBitmap(oldBitmap, 350, 250, true);
                    // createScaledBitmap can return the same instance when no scaling is needed,
                    // so the source is recycled only when it is a different object.
                    if (bmp != oldBitmap) {
                        oldBitmap.recycle();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            LoadingD.hideDialog();
            // Prefers the title from the page response and falls back to the text shown in the
            // title bar.
            String title = TextUtils.isEmpty(mTitle) ? tv_title.getText().toString() : mTitle;
            // The page id is read from the url argument's keywords, first as "pageid" and then as
            // "pageID", and appended to the shared page path.
            String[] key = mActivity.retrievalKeyWord(url);
            String pageID = mActivity.getRetrievalId(key, "pageid");
            if (TextUtils.isEmpty(pageID)) {
                pageID = mActivity.getRetrievalId(key, "pageID");
            }
            // The app_name string is passed as the ID argument of shareWX.
            String wxID = mActivity.getResources().getString(R.string.app_name);
            Utils.shareWX(mActivity, wxID, title, bitmap, "/pages/PromotionPage?pageid=" + pageID, 0);
        }
    }
}
