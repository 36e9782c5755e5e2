/*
 * Shows a vertical list of images in one row through a nested RecyclerView and a ServiceImgAdapter
 * built from the given models and a rounding flag. setRound later forwards a new flag to that
 * adapter. setBackground styles the nested list from an image URL or a color string, and
 * setPadding insets the outer layout.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.ServiceImgAdapter;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;

import java.util.List;

public class HolderImgListVertical extends RecyclerView.ViewHolder {
    RecyclerView recycler_view;
    public ServiceImgAdapter adapter;
    private LinearLayoutManager layoutM;
    private MainActivity mActivity;
    private LinearLayout ll_content;

    /**
     * Forwards to the adapter, so it relies on the constructor having created it.
     */
    public void setRound(boolean isRound) {
        adapter.setRound(isRound);
    }


    public HolderImgListVertical(MainActivity act, View itemView, List<HomeBaseModel> productData, boolean isRound) {
        super(itemView);
        this.mActivity = act;
        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        layoutM = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(layoutM);
        adapter = new ServiceImgAdapter(mActivity, productData, isRound);
        recycler_view.setAdapter(adapter);
    }

    public void setBackground(String colour) {
        if (colour != null && colour.contains("http")) {
            GlideUtil.loadView(mActivity, colour, recycler_view);
        } else if (colour != null && colour.contains("#")) {
            try {
                recycler_view.setBackgroundColor(Color.parseColor(colour));
            } catch (Exception e) {

            }
        }
    }


    public void setPadding(float left, float right) {
        // On a 1080 px screen a left of 6 gives 10 * 6 = 60 px.
        int padl = (int) ((Utils.deviceWidth / 100) * left);
        int padr = (int) ((Utils.deviceWidth / 100) * right);

        ll_content.setPadding(padl, 0, padr, 0);
    }
}
