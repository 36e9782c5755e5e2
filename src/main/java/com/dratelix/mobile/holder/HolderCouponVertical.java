/*
 * Shows a vertical list of coupon entries inside one row. The constructor wires a nested
 * RecyclerView with a vertical LinearLayoutManager and a ServiceCouponAdapter over the given list,
 * which is exposed as adatper so callers can reach it. setBackground paints the nested list
 * itself, not the outer layout, from an image URL or a "#RRGGBB" color, and setPadding insets the
 * outer layout.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.ServiceCouponAdapter;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.List;

public class HolderCouponVertical extends RecyclerView.ViewHolder {
    private MainActivity act;
    RecyclerView gridview_goods;
    LinearLayoutManager layoutManager;
    public ServiceCouponAdapter adatper;
    private LinearLayout ll_content;

    public HolderCouponVertical(MainActivity act, View itemView, List<HomeBaseModel> productData) {
        super(itemView);
        this.act = act;
        gridview_goods = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        layoutManager = new LinearLayoutManager(act, RecyclerView.VERTICAL, false);
        gridview_goods.setLayoutManager(layoutManager);
        // The adapter receives the list passed in here; callers reach it later through the public
        // adatper field.
        adatper = new ServiceCouponAdapter(act, productData);
        gridview_goods.setAdapter(adatper);
    }

    public void setBackground(String colour) {
        if (colour != null && colour.contains("http")) {
            GlideUtil.loadView(act, colour, gridview_goods);
        } else if (colour != null && colour.contains("#") && colour.length() == 7) {
            try {
                gridview_goods.setBackgroundColor(Color.parseColor(colour));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void setPadding(float paddingLeft, float paddingRight) {
        int padl = (int) ((Utils.deviceWidth / 100) * paddingLeft);
        int padr = (int) ((Utils.deviceWidth / 100) * paddingRight);
        // Side padding is a percentage of screen width: truncated deviceWidth / 100 times the
        // value, so a 1080 px screen and 4 give 40 px. The bottom is a fixed 10 dp converted to
        // pixels for the device density.
        ll_content.setPadding(padl, 0, padr, UtilsDensity.dip2px(act, 10));
    }
}
