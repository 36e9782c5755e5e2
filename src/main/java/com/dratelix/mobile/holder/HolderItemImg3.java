/*
 * Binds a row of three side-by-side images to the first three items of a list, loading each item's
 * background image into its slot. A tap on a slot opens that item's title, link and image in the
 * activity's web view through changeWebView. setData must get at least three items first; until
 * then the stored list is empty and taps do nothing. setBackground and setMargin style the row
 * apart from the data.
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
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HolderItemImg3 extends RecyclerView.ViewHolder implements View.OnClickListener, LQConstants {
    public ImageView iv_left;
    public ImageView iv_center;
    public ImageView iv_right;
    public LinearLayout ll_content;
    public LinearLayout ll_3;
    private MainActivity mActivity;
    /**
     * Empty until setData accepts a list, so the size checks in onClick turn early taps into
     * no-ops.
     */
    private List<HomeBaseModel> listD = new ArrayList<>();
    private LinearLayout.LayoutParams ll;

    public HolderItemImg3(MainActivity act, View v) {
        super(v);
        this.mActivity = act;
        iv_left = (ImageView) v.findViewById(R.id.iv_left);
        iv_center = (ImageView) v.findViewById(R.id.iv_center);
        iv_right = (ImageView) v.findViewById(R.id.iv_right);
        ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        ll_3 = (LinearLayout) v.findViewById(R.id.ll_3);
        //比例4:1
        ll = new LinearLayout.LayoutParams(Utils.deviceWidth, Utils.deviceWidth / 4);
        iv_left.setOnClickListener(this);
        iv_center.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    public void setData(List<HomeBaseModel> list) {
        // Lists of fewer than three items are ignored: the previous list and images stay in place.
        // A null list throws here.
        if (list.size() <= 2) {
            return;
        }
        listD = list;
        GlideUtil.load(mActivity, list.get(0).getBackgroundImageURL(), iv_left);
        GlideUtil.load(mActivity, list.get(1).getBackgroundImageURL(), iv_center);
        GlideUtil.load(mActivity, list.get(2).getBackgroundImageURL(), iv_right);
    }

    @Override
    public void onClick(View view) {
        // Slot order maps to list index: left 0, center 1, right 2. Each branch checks the size
        // its index needs.
        if (view == iv_center) {
            //中
            if (listD.size() < 2) {
                return;
            }
            mActivity.changeWebView(listD.get(1).getTitle(),
                    listD.get(1).getLinkURL(), 0, listD.get(1).getBackgroundImageURL());
        } else if (view == iv_left) {
            //左
            if (listD.size() < 1) {
                return;
            }
            mActivity.changeWebView(listD.get(0).getTitle(),
                    listD.get(0).getLinkURL(), 0, listD.get(0).getBackgroundImageURL());
        } else if (view == iv_right) {
            //右
            if (listD.size() < 3) {
                return;
            }
            mActivity.changeWebView(listD.get(2).getTitle(),
                    listD.get(2).getLinkURL(), 0, listD.get(2).getBackgroundImageURL());
        }
    }


    /**
     * 设置背景
     **/
    public void setBackground(String value) {
        // A value containing "http" is loaded as a background image. Otherwise a 7-character value
        // containing "#", such as "#FF8800", is parsed as a color. Null or any other value leaves
        // the background as it is, and a color that fails to parse is dropped by the catch.
        if (value != null && value.contains("http")) {
            GlideUtil.loadView(mActivity, value, ll_3);
        } else if (value != null && value.contains("#") && value.length() == 7) {
            try {
                ll_3.setBackgroundColor(Color.parseColor(value));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置左右空白
     **/
    public void setMargin(float left, float right) {
        // left and right are percentages of the device width: at 1000 px, left 3 gives 30 px of
        // padding.
        ll_content.setPadding((int) (Utils.deviceWidth / 100 * left), 0, (int) (Utils.deviceWidth / 100 * right), 0);
    }
}
