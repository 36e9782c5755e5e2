/*
 * Shows a list of items in a horizontally scrolling RecyclerView inside a row, using a
 * HomeCategoryNewAdapter built from the list and type given to the constructor. The type is kept
 * so callers can read it back with getType. setBackground paints the inner RecyclerView, while
 * setPadding insets the outer container.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.HomeCategoryNewAdapter;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.List;

public class HolderItemImgHorizontal extends RecyclerView.ViewHolder {
    public RecyclerView recycler_view;
    public HomeCategoryNewAdapter adapter;
    private LinearLayoutManager layoutM;
    private LinearLayout ll_content;
    private DividerItemDecoration dividerH;
    private MainActivity mActivity;
    private int mType = 0;

    public HolderItemImgHorizontal(MainActivity context, View itemView, List<HomeBaseModel> list, int type) {
        super(itemView);
        mType = type;
        mActivity = context;
        adapter = new HomeCategoryNewAdapter(context, list, type);
        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // false keeps items in normal left-to-right order rather than reversed.
        layoutM = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        recycler_view.setLayoutManager(layoutM);
        recycler_view.setAdapter(adapter);
        dividerH = new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
    }

    public int getType() {
        return mType;
    }

    /**
     * 设置背景
     **/
    public void setBackground(String value) {
        // A value with "http" becomes a background image, and a 7-character value with "#" is
        // parsed as a color. Anything else, or a color that fails to parse, changes nothing.
        if (value != null && value.contains("http")) {
            GlideUtil.loadView(mActivity, value, recycler_view);
        } else if (value != null && value.contains("#") && value.length() == 7) {
            try {
                recycler_view.setBackgroundColor(Color.parseColor(value));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置左右间距
     **/
    public void setPadding(float left,float right) {
        // The sides are percentages of the device width, so 2 at 1000 px gives 20 px. The bottom
        // always gets 10 dp, which keeps a gap below the row.
        ll_content.setPadding((int) (Utils.deviceWidth / 100 *left), 0,
                (int) (Utils.deviceWidth / 100 *right), UtilsDensity.dip2px(mActivity,10));
    }
}
