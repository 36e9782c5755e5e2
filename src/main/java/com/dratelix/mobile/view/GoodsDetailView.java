/*
 * A vertical LinearLayout that builds its children on first use. setData adds a WebView and loads
 * HTML into it. setId adds a RecyclerView with GoodsCommentAdapter, creates the request protocol
 * and callback once, and asks the server for the product's reviews. The callback swaps listData
 * for the returned list and refreshes the adapter, or shows the error message in a toast. Both
 * children can be added to the same view, one below the other.
 */
package com.dratelix.mobile.view;

import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.GoodsCommentAdapter;
import com.dratelix.mobile.http.GoodsCommentProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.CommentModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the product detail tabs: the description (setData, HTML) or the product's reviews
 * (setId, loaded from the server the first time the product id is given).
 */
public class GoodsDetailView extends LinearLayout implements LQConstants {
    private MainActivity mActivity;
    private WebView webview;
    private RecyclerView recycler_view;
    private GoodsCommentAdapter adapter;
    /**
     * Starts empty and is replaced, not appended to, by each successful response.
     */
    private List<CommentModel> listData = new ArrayList<>();
    private String productId;

    private GoodsCommentProtocol pro;
    private IResponseCallback<DataSourceModel<CommentModel>> cb;

    public GoodsDetailView(MainActivity activity) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
    }

    public void setData(String html) {
        // The WebView is made once; later calls replace its page.
        if (webview == null) {
            webview = new WebView(mActivity);
            addView(webview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setId(String id) {
        // A null or unchanged id is ignored, so repeated calls don't reload. A new id reuses the
        // list and sends a fresh request.
        if (id == null || id.equals(productId)) {
            return;
        }
        productId = id;
        // The protocol and callback are built together with the list, only on the first id.
        if (recycler_view == null) {
            recycler_view = new RecyclerView(mActivity);
            recycler_view.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            adapter = new GoodsCommentAdapter(mActivity, listData);
            recycler_view.setAdapter(adapter);
            addView(recycler_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            pro = new GoodsCommentProtocol(mActivity, mActivity.okHttpClient);
            cb = new IResponseCallback<DataSourceModel<CommentModel>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(DataSourceModel<CommentModel> data) {
                    // A response with no list keeps the reviews already shown.
                    if (data.list != null) {
                        listData = data.list;
                    }
                    // The adapter is handed the current list each time, since listData may now be
                    // a different object.
                    adapter.setData(listData);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(ErrorModel error) {
                    ToastCustom.show(mActivity, "" + error.getRtnMsg());
                }
            };
        }
        // Request parameters are the session id from UtilsSP, the product id, and -1 for both page
        // number and page size.
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://mall.example/Product/ProductReviewsGet");
        map.put("SessionID", "" + UtilsSP.getInstance(mActivity).getStringData("SessionID", ""));
        map.put("ProductID", productId);
        map.put("pageNo", "-1");
        map.put("pageSize", "-1");
        pro.getData(1, "https://mall.example/App/AppRequestPost", map, cb);
    }
}
