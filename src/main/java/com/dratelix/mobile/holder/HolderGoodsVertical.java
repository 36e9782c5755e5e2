/*
 * Shows products in a grid inside one row, where moduleType both sets the grid's column count and
 * is passed on to GoodsAdatper. The constructor swaps to a single-column vertical
 * LinearLayoutManager when moduleType is 11. For moduleType 2 it installs horizontal and vertical
 * divider drawables plus inner padding. setBackground loads an image URL into the outer layout but
 * paints a "#RRGGBB" color on the grid, and setMargin pads the outer layout sideways by
 * percentages of the screen width.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.GoodsAdatper;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.List;

public class HolderGoodsVertical extends RecyclerView.ViewHolder {
    public RecyclerView recycler_view;
    public GoodsAdatper adapter;
    private GridLayoutManager layoutM;
    private MainActivity act;
    private DividerItemDecoration dividerH3, dividerV8;
    private LinearLayoutManager layoutMH;
    private LinearLayout ll_content;

    public HolderGoodsVertical(MainActivity act, View itemView, List<ProductModel> productData, int moduleType) {
        super(itemView);
        this.act = act;
        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        // moduleType is the span count, so it must be at least 1, because GridLayoutManager throws
        // for a smaller value.
        layoutM = new GridLayoutManager(act, moduleType, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(layoutM);
        adapter = new GoodsAdatper(act, productData, moduleType);
        recycler_view.setAdapter(adapter);

        dividerH3 = new DividerItemDecoration(act, DividerItemDecoration.HORIZONTAL);
        dividerH3.setDrawable(ContextCompat.getDrawable(act, R.drawable.item_decoration_horizontal_5));

        dividerV8 = new DividerItemDecoration(act, DividerItemDecoration.VERTICAL);
        dividerV8.setDrawable(ContextCompat.getDrawable(act, R.drawable.item_decoration_vertical_5));
        layoutMH = new LinearLayoutManager(act, RecyclerView.VERTICAL, false);
        // The manager set above is replaced here. 11 gets the one-column list, and any other value
        // keeps the grid with moduleType columns; 2, for example, gives two columns.
        if (moduleType == 11) {
            recycler_view.setLayoutManager(layoutMH);
        } else {
            recycler_view.setLayoutManager(layoutM);
        }
        if (moduleType == 2) {
            recycler_view.addItemDecoration(dividerH3);
            recycler_view.addItemDecoration(dividerV8);
            // Walking from the last index down keeps each remaining index valid while removing, so
            // the loop clears every decoration on the list. After it, exactly the two dividers are
            // added once.
            for (int i = recycler_view.getItemDecorationCount() - 1; i >= 0; i--) {
                recycler_view.removeItemDecorationAt(i);
            }
            recycler_view.addItemDecoration(dividerH3);
            recycler_view.addItemDecoration(dividerV8);
            // Left and top padding are 5 dp and right is 1 dp, converted for density; the bottom
            // value of 10 is passed as raw pixels.
            recycler_view.setPadding(UtilsDensity.dip2px(act, 5), UtilsDensity.dip2px(act, 5), UtilsDensity.dip2px(act, 1), 10);
        }
    }


    public void setBackground(String colour) {
        if (colour != null && colour.contains("http")) {
            GlideUtil.loadView(act, colour, ll_content);
        } else if (colour != null && colour.contains("#") && colour.length() == 7) {
            try {
                recycler_view.setBackgroundColor(Color.parseColor(colour));
            } catch (Exception e) {

            }
        }
    }

    public void setMargin(float mt, float mb) {
        // mt sets the left padding and mb the right, each as a percentage of the truncated
        // deviceWidth / 100; the bottom padding is a fixed 3 px.
        int pl = (int) ((Utils.deviceWidth / 100) * mt);
        int pr = (int) ((Utils.deviceWidth / 100) * mb);

        ll_content.setPadding(pl, 0, pr, 3);
    }
}
