/*
 * Binds one large image on the left and two stacked images on the right to items 0, 1 and 2 of a
 * list, binding the list already in the constructor. The content height is fixed from the device
 * width. Taps open the matching item's link and image in the web view with an empty title. setData
 * stores any list, so a list of fewer than three items leaves the images unchanged but disables
 * all taps.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HolderItemImgLeft1Right2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView iv_left;
    public ImageView iv_top;
    public ImageView iv_bottom;
    public LinearLayout ll_content;
    private MainActivity mActivity;
    private List<HomeBaseModel> listData = new ArrayList<>();
    private LinearLayout.LayoutParams ll;

    public HolderItemImgLeft1Right2(MainActivity act, View v, List<HomeBaseModel> list) {
        super(v);
        this.mActivity = act;
        iv_left = (ImageView) v.findViewById(R.id.iv_left);
        iv_top = (ImageView) v.findViewById(R.id.iv_top);
        iv_bottom = (ImageView) v.findViewById(R.id.iv_bottom);
        ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        //比例 Utils.deviceWidth/37/2*50
        ll = new LinearLayout.LayoutParams(Utils.deviceWidth, Utils.deviceWidth / 37 / 2 * 50);
        ll_content.setLayoutParams(ll);
        iv_left.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        iv_bottom.setOnClickListener(this);
        // Binds the constructor's list at once; later rebinding goes through the same method.
        setData(list);
    }

    @Override
    public void onClick(View v) {
        // A null or short list makes every tap a no-op, whichever image was hit.
        if (listData == null || listData.size() < 3) return;
        // Index mapping is left 0, top 1, bottom 2. Appending "" turns the link into a String, so
        // a null link is passed as the text "null".
        if (v == iv_top) {
            //上
            if (listData.size() > 1)
                mActivity.changeWebView("", listData.get(1).getLinkURL() + "", 0, listData.get(1).getBackgroundImageURL());
        } else if (v == iv_left) {
            //左
            if (listData.size() > 0)
                mActivity.changeWebView("", listData.get(0).getLinkURL() + "", 0, listData.get(0).getBackgroundImageURL());
        } else if (v == iv_bottom) {
            //下
            if (listData.size() > 2)
                mActivity.changeWebView("", listData.get(2).getLinkURL() + "", 0, listData.get(2).getBackgroundImageURL());
        }
    }

    public void setData(List<HomeBaseModel> list) {
        // Stored before the size check, so a short or null list still replaces the previous one.
        this.listData = list;
        if (list == null || list.size() <= 2) return;
        GlideUtil.load(mActivity, list.get(0).getBackgroundImageURL(), iv_left);
        GlideUtil.load(mActivity, list.get(1).getBackgroundImageURL(), iv_top);
        GlideUtil.load(mActivity, list.get(2).getBackgroundImageURL(), iv_bottom);
    }

    /**
     * 设置背景
     **/
    public void setBackground(String value) {
        if (value != null && value.contains("http")) {
            GlideUtil.loadView(mActivity, value, ll_content);
        } else if (value != null && value.contains("#") && value.length() == 7) {
            try {
                ll_content.setBackgroundColor(Color.parseColor(value));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置左右间距
     **/
    public void setPadding(float left, float right) {
        // Percent of device width: left 5 on a 1000 px screen gives 50 px.
        int lPadding = (int) (Utils.deviceWidth / 100 * left);
        int rPadding = (int) (Utils.deviceWidth / 100 * right);
        ll_content.setPadding(lPadding, 0, rPadding, 0);
    }
}
