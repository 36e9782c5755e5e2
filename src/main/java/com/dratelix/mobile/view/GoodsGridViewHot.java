/*
 * Shows a two-column grid of recommended products and pages through it locally, ten at a time.
 * Products arrive either directly through setData or from a network request started by
 * getViewData, whose callback puts the preset items of listJSData ahead of the returned ones in
 * listDataAll. subList recomputes the page count and refills listDataPaging with the first page,
 * and loadMore grows it. listDataPaging is the list the adapter holds, so each update refills it
 * in place and then notifies the adapter. isBusy refuses a new request while one is running, and
 * isRefresh makes the next successful result replace the items rather than extend them.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.GoodsViewAdatper;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.ProductListLikeProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.KeywordModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特殊商品展示
 */

public class GoodsGridViewHot extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, LQConstants, View.OnClickListener {
    private MainActivity mActivity;
    protected UtilsSP spUtils;
    public RecyclerView recycler_view;
    private DividerItemDecoration dividerH3, dividerV8;
    /**
     * isBusy is set in the request's onStart and cleared on success or failure; getViewData and
     * onRefresh return at once while it is set.
     */
    private boolean isBusy = false, isRefresh = false;
    //分页相关变量
    private int pageSize = 10, pageIndex = 1, pagesNum = 1;
    private ProductListLikeProtocol proProduct;
    private IResponseCallback<DataSourceModel<ProductModel>> cbProduct;
    private GoodsViewAdatper adapter;  //滚动商品适配器
    private String topClassID = "";   //一、二级前台分类IDS
    private GridLayoutManager layoutManager;
    /**
     * listDataPaging is handed to the adapter at construction and never reassigned, so it is only
     * ever cleared and refilled.
     */
    private List<ProductModel> listDataAll = new ArrayList<>(),    //滚动商品集合
            listJSData = new ArrayList<>(),   //网站接口商品数据集合
    listDataPaging = new ArrayList<>();  //分页商品集合


    public GoodsGridViewHot(Context context) {
        super(context);
        // The context must be a MainActivity or this cast throws; its okHttpClient and db are used
        // later.
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_hot, this);
        initViews(view);
        initData();
        // Calling setManager again still leaves just the two dividers, because setManager first
        // removes every existing decoration.
        setManager();
    }

    public GoodsGridViewHot(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_hot, this);
        initViews(view);
        initData();
    }

    public GoodsGridViewHot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (MainActivity) context;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_hot, this);
        initViews(view);
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // A refresh asked for during a running request is dropped, not queued, and isRefresh is
        // left untouched.
        if (isBusy) return;
        isRefresh = true;
        getViewData();
    }

    public void setEndView(View endView) {
        adapter.setEndView(endView);
    }

    public void setOnSuccess(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setData(List<ProductModel> list) {
        if (list != null) {
            // The caller's list object is kept, not copied, so later removals and clears in this
            // class act on that same list.
            this.listDataAll = list;
        }
        setManager();
        subList();  //分页处理
        adapter.setData(listDataPaging, 3);
        adapter.notifyDataSetChanged();
    }

    public void setData(int position, List<ProductModel> list, String topClassID) {
        this.topClassID = topClassID;
        if (list != null) {
            this.listDataAll = list;
        }
        setManager();
        // When position is above zero and there are at least two items, each of the first two is
        // dropped if it has neither an ID nor a ProductID.
        if (listDataAll != null && listDataAll.size() > 1 && position > 0) {
            String id0 = listDataAll.get(0).getID();
            if (TextUtils.isEmpty(id0)) id0 = listDataAll.get(0).getProductID();
            String id1 = listDataAll.get(1).getID();
            if (TextUtils.isEmpty(id1)) id1 = listDataAll.get(1).getProductID();
            if (TextUtils.isEmpty(id0)) {
                listDataAll.remove(0);
            }
            if (TextUtils.isEmpty(id1)) {
                // If item 0 was already removed, the old item 1 has moved to index 0, so that
                // index is removed instead; [a, b, c] with both a and b lacking IDs becomes [c].
                listDataAll.remove(TextUtils.isEmpty(id0) ? 0 : 1);
            }
        }
        subList();  //分页处理
        adapter.setData(listDataPaging, 3);
        adapter.notifyDataSetChanged();
    }


    /**
     * Reveals one more page: with 25 items, pagesNum is 3; the first call adds items 10 to 19 (20
     * shown), the second finds 25 not above 30 and shows all 25, and later calls fail the pagesNum
     * check and change nothing.
     */
    public void loadMore() {
        pageIndex++;
        if (pageIndex <= pagesNum) {
            if (listDataAll.size() > pageIndex * pageSize) {
                listDataPaging.addAll(listDataAll.subList((pageIndex - 1) * pageSize, pageIndex * pageSize));
            } else {
                // On the last page the list is rebuilt from all items instead of appending a
                // partial slice.
                listDataPaging.clear();
                listDataPaging.addAll(listDataAll);
            }
            adapter.setData(listDataPaging, 3);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        //item分割线
        dividerH3 = new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL);
        dividerH3.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.item_decoration_horizontal_3));
        dividerV8 = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        dividerV8.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.item_decoration_vertical_8));

        spUtils = UtilsSP.getInstance(mActivity);
        recycler_view = view.findViewById(R.id.recycler_view);
        // Two columns, scrolling vertically.
        layoutManager = new GridLayoutManager(mActivity, 2, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        setManager();

        // The adapter receives listDataPaging and the value 3, which every later setData call in
        // this class passes as well.
        adapter = new GoodsViewAdatper(mActivity, listDataPaging, 3);
        adapter.setNumChanged(new GoodsViewAdatper.NumChanged() {
            @Override
            public void numChange(ImageView mIcon, int num) {
                // Only numChange reaches the listener, forwarding the tapped icon to addcar; the
                // other two callbacks do nothing.
                if (onSuccess != null) {
                    onSuccess.addcar(mIcon);
                }
            }

            @Override
            public void collection(ProductModel bean, String type, boolean append, int position) {
            }

            @Override
            public void controlPro(boolean isClick) {

            }
        });
        recycler_view.setAdapter(adapter);
    }

    public void initData() {
        proProduct = new ProductListLikeProtocol(mActivity, true, mActivity.okHttpClient);
        //接口商品
        cbProduct = new IResponseCallback<DataSourceModel<ProductModel>>() {

            @Override
            public void onStart() {
                // The busy window starts when the protocol reports the start of the request.
                isBusy = true;
            }

            @Override
            public void onSuccess(DataSourceModel<ProductModel> result) {
                isBusy = false;
                // Without a pending refresh, the preset items and the new results are appended
                // after the existing ones.
                if (isRefresh) {
                    isRefresh = false;
                    //清空数据 重新分页
                    listDataAll.clear();
                    listDataPaging.clear();
                }
                //先添加静态商品 再添加接口商品
                listDataAll.addAll(listJSData);
                // A missing result list still leaves the preset items shown.
                if (result.list != null) {
                    listDataAll.addAll(result.list);
                }
                subList();  //分页处理
                adapter.setData(listDataPaging, 3);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel error) {
                // The busy flag is cleared here as well, or every later refresh would be refused.
                isBusy = false;
                // Rebinds the unchanged current page.
                adapter.setData(listDataPaging, 3);
                adapter.notifyDataSetChanged();
            }
        };
    }

    private GoodsGridViewHot.OnSuccess onSuccess;

    /**
     * Of these methods, only addcar is called in this class.
     */
    public interface OnSuccess {
        void scroll();

        void addcar(ImageView iv);

        void collection(boolean islike);
    }

    private void setManager() {
        // Removing at index 0 until the count reaches zero also clears decorations added
        // elsewhere, leaving exactly these two.
        while (recycler_view.getItemDecorationCount() > 0) {
            recycler_view.removeItemDecorationAt(0); //防止重复setManager时 重复分割线
        }
        recycler_view.addItemDecoration(dividerH3);  //horizontal
        recycler_view.addItemDecoration(dividerV8);  //vertical
    }

    public void getViewData() {
        if (isBusy) return;
        // Falls back to the value stored under SessionIDRegister when no SessionID is stored; both
        // default to the empty string.
        String sessionID = spUtils.getStringData("SessionID", "");
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = spUtils.getStringData("SessionIDRegister", "");
        }
        Map<String, String> params = new HashMap<>();
        params.put("URL", "https://api.shop.example/Product/ProductRecommend");
        params.put("SessionID", sessionID + "");
        // ClassIDs is the pipe-joined text from initClass, and TopClassIDs is the value last
        // passed to setData or repeatGetData.
        params.put("ClassIDs", initClass());
        params.put("TopClassIDs", topClassID);
        proProduct.getData(1, "https://api.shop.example/App/AppRequestPost", params, cbProduct);
    }

    /**
     * Joins the non-empty keywords of the stored liked classes with "|": keywords "12", "", "34"
     * give "12|34", and no rows give the empty string. Any exception is swallowed and the text
     * gathered so far is returned.
     */
    private String initClass() {
        String classIDs = "";
        try {
            List<KeywordModel> listLike = mActivity.db.searchAllLikeClass();
            if (listLike != null && listLike.size() > 0) {
                for (int i = 0; i < listLike.size(); i++) {
                    if (!TextUtils.isEmpty(listLike.get(i).getKeyword())) {
                        classIDs += listLike.get(i).getKeyword() + "|";
                    }
                }
            }
            // The loop leaves one trailing separator, which is cut off here.
            if (classIDs.endsWith("|")) {
                classIDs = classIDs.substring(0, classIDs.length() - 1);
            }
        } catch (Exception e) {
        }
        return classIDs;
    }

    /**
     * Smooth scroller that brings the target item to the top or left edge of the list.
     */
    public class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The value is time per pixel, so multiplying it by 5 makes the scroll five times
            // slower.
            return super.calculateSpeedPerPixel(displayMetrics) * 5.0f;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     * Starts the first load only: once listDataAll holds anything, it just resets the dividers and
     * topClassID. Of the given list, the first two items are kept only if they have a ProductID
     * and the rest always, so [x, y, z] with y lacking one becomes [x, z] in listJSData; onRefresh
     * then fetches and places them ahead of the results.
     */
    public void repeatGetData(List<ProductModel> list, String topClassID) {
        setManager();
        this.topClassID = topClassID;
        if (listDataAll != null && listDataAll.size() > 0) return; //避免重复调用
        listJSData.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < 2) {
                    if (!TextUtils.isEmpty(list.get(i).getProductID())) {
                        listJSData.add(list.get(i));
                    }
                } else {
                    listJSData.add(list.get(i));
                }
            }
        }
        onRefresh();
    }

    /**
     * pagesNum is the rounded-up quotient: 25 items give 3 pages, 20 give 2, none give 0. The view
     * then resets to the first page, which is the first ten items, or all of them when there are
     * fewer.
     */
    private void subList() {
        //计算页数
        if (listDataAll.size() % pageSize == 0) {
            pagesNum = listDataAll.size() / pageSize;
        } else {
            pagesNum = listDataAll.size() / pageSize + 1;
        }
        pageIndex = 1;
        listDataPaging.clear();
        if (listDataAll.size() > pageSize) {
            listDataPaging.addAll(listDataAll.subList(0, pageSize));
        } else {
            listDataPaging.addAll(listDataAll);
        }
    }

}
