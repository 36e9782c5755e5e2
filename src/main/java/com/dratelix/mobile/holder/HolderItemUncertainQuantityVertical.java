/*
 * Lays a list of items out in a vertical grid whose column count is the number passed to the
 * constructor, backed by a HomeCategoryNewAdapter built from the list and type. getType returns
 * that type. setBackground styles the grid itself, and setMargin insets the surrounding container
 * by a share of the device width.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.HomeCategoryNewAdapter;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;

import java.util.List;

public class HolderItemUncertainQuantityVertical extends RecyclerView.ViewHolder {
    public RecyclerView recycler_view;
    public HomeCategoryNewAdapter adapter;
    private LinearLayout ll_content;
    private GridLayoutManager layoutM;
    private MainActivity act;
    private int mType = 0;

    public HolderItemUncertainQuantityVertical(MainActivity context, View v,
                                               List<HomeBaseModel> list, int number, int type) {
        super(v);
        this.mType = type;
        this.act = context;
        adapter = new HomeCategoryNewAdapter(context, list, type);
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        // number is the span count: with 4 columns and ten items, the grid shows three rows of 4,
        // 4 and 2.
        layoutM = new GridLayoutManager(context, number, GridLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutM);
        recycler_view.setAdapter(adapter);
    }

    public int getType() {
        return mType;
    }

    /**
     * 设置背景
     **/
    public void setBackground(String value) {
        // Checks the color form before the URL form, the reverse order of the other holders. This
        // matters only for a 7-character value that contains both "#" and "http".
        if (value != null && value.contains("#") && value.length() == 7) {
            try {
                recycler_view.setBackgroundColor(Color.parseColor(value));
            } catch (Exception e) {
            }
        } else if (value != null && value.contains("http")) {
            GlideUtil.loadView(act, value, recycler_view);
        }
    }

    /**
     * 设置左右间距
     **/
    public void setMargin(float left, float right) {
        // Left 4 on a 1000 px screen gives 40 px; top and bottom stay 0.
        ll_content.setPadding((int) (Utils.deviceWidth / 100 * left), 0,
                (int) (Utils.deviceWidth / 100 * right), 0);
    }
}
