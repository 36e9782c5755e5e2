/*
 * Shows a horizontally scrolling strip of products in one row. The constructor builds a nested
 * RecyclerView with a horizontal LinearLayoutManager, a GoodsAdatper over the product list and
 * type, and a divider drawable drawn between items. setBackground loads an image URL into the
 * outer layout but paints a "#RRGGBB" color onto the nested list, and setMargin pads the outer
 * layout by percentages of the screen width.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.GoodsAdatper;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;

import java.util.List;

public class HolderGoodsHorizontal extends RecyclerView.ViewHolder {
    public RecyclerView recycler_view;
    public GoodsAdatper adapter;
    private LinearLayoutManager layoutM;
    private MainActivity mActivity;
    private int type;
    private DividerItemDecoration dividerH;
    private LinearLayout ll_content;


    public HolderGoodsHorizontal(MainActivity act, View itemView, List<ProductModel> productData, int type) {
        super(itemView);
        this.mActivity = act;
        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        layoutM = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        recycler_view.setLayoutManager(layoutM);
        adapter = new GoodsAdatper(mActivity, productData, type);
        recycler_view.setAdapter(adapter);
        // HORIZONTAL orientation draws the divider between side-by-side items, matching the layout
        // manager's scroll direction.
        dividerH = new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL);
        dividerH.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.item_decoration_horizontal10));
        recycler_view.addItemDecoration(dividerH);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
    }

    public void setBackground(String colour) {
        // Null or empty values return early, so the contains checks below never see null.
        if (TextUtils.isEmpty(colour)) {
            return;
        }
        if (colour.contains("http")) {
            GlideUtil.loadView(mActivity, colour, ll_content);
        } else if (colour.contains("#") && colour.length() == 7) {
            try {
                recycler_view.setBackgroundColor(Color.parseColor(colour));
            } catch (Exception e) {

            }

        }
    }


    public void setMargin(float left, float right) {
        // On a 720 px screen deviceWidth / 100 is 7, so left = 2.5 gives (int) 17.5 = 17 px.
        int padl = (int) ((Utils.deviceWidth / 100) * left);
        int padr = (int) ((Utils.deviceWidth / 100) * right);
        ll_content.setPadding(padl, 0, padr, 0);
    }


}
