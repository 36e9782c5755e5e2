/*
 * Turns a list of items into the pages of a ViewFlipper that changes page every three seconds,
 * with one inflated image page per item. Each image carries its item as a view tag, and onClick
 * reads that tag to open the item's link in the web view. setBackground and setPadding style the
 * flipper itself.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;

import java.util.List;

public class HolderViewFlipper extends RecyclerView.ViewHolder implements View.OnClickListener {
    private MainActivity mActivity;
    private ViewFlipper view_flipper;

    public HolderViewFlipper(MainActivity act, View v) {
        super(v);
        this.mActivity = act;
        view_flipper = (ViewFlipper) v.findViewById(R.id.view_flipper);
    }

    public void setData(List<HomeBaseModel> list) {
        // Each call replaces the earlier pages, so binding twice shows every item
        // once. The list must not be null.
        view_flipper.removeAllViews();
        for (HomeBaseModel model : list) {
            // With a null parent, layout attributes on the inflated root are not applied; the
            // flipper supplies its own params in addView.
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_view_flipper, null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_icon);
            // Caps the image at the device width in both directions.
            img.setMaxWidth(Utils.deviceWidth);
            img.setMaxHeight(Utils.deviceWidth);
            // The item travels with the view under the product_tag key, so onClick needs no index
            // or list field.
            img.setTag(R.string.product_tag, model);
            img.setOnClickListener(this);
            GlideUtil.loadGetWH(mActivity, model.getBackgroundImageURL(), img);
            view_flipper.addView(view);
        }
        //setFlipInterval(int milliseconds)设置动画间隔时间;
        view_flipper.setFlipInterval(3000);
        //startFlipping()开始播放;
        view_flipper.startFlipping();
    }

    @Override
    public void onClick(View view) {
        // Only taps on page images are handled, and only when the tag set in setData is present.
        if (view.getId() == R.id.iv_icon) {
            if (view.getTag(R.string.product_tag) != null) {
                HomeBaseModel model = (HomeBaseModel) view.getTag(R.string.product_tag);
                mActivity.changeWebView(model.getTitle(),
                        model.getLinkURL(), 0, model.getBackgroundImageURL());
            }
        }
    }


    public void setBackground(String value) {
        if (value != null && value.contains("http")) {
            GlideUtil.loadView(mActivity, value, view_flipper);
        } else if (value != null && value.contains("#") && value.length() == 7) {
            try {
                view_flipper.setBackgroundColor(Color.parseColor(value));
            } catch (Exception e) {
            }
        }
    }

    // 设置左右间距
    public void setPadding(float left, float right) {
        // Right 2.5 on a 1000 px screen gives 25 px; top and bottom stay 0.
        int lPadding = (int) (Utils.deviceWidth / 100 * left);
        int rPadding = (int) (Utils.deviceWidth / 100 * right);
        view_flipper.setPadding(lPadding, 0, rPadding, 0);
    }
}
