/*
 * Shows two images side by side, each opening a web view for its model when tapped. The
 * constructor registers the holder as click listener for both images, caps each image at half the
 * screen width and binds the initial list via setData. setData keeps the list for clicks and loads
 * the background image URLs of the first two models. onClick maps the left image to model 0 and
 * the right image to model 1 and passes that model's title, link and image URL to
 * MainActivity.changeWebView.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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

public class HolderItemImg2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView iv_left, iv_right;
    private MainActivity mainActivity;
    private List<HomeBaseModel> listData = new ArrayList<>();
    private LinearLayout ll_content;
    private android.widget.LinearLayout.LayoutParams ll;

    @Override
    public void onClick(View v) {
        if (v == iv_left) {
            // With no items a left tap does nothing; a right tap likewise needs at least two
            // items.
            if (listData.size() < 1) {
                return;
            }
            HomeBaseModel model = listData.get(0);
            mainActivity.changeWebView(model.getTitle(), model.getLinkURL(), 0, model.getBackgroundImageURL());
        } else if (v == iv_right) {
            if (listData.size() < 2) {
                return;
            }
            HomeBaseModel model = listData.get(1);
            mainActivity.changeWebView(model.getTitle(), model.getLinkURL(), 0, model.getBackgroundImageURL());
        }

    }

    public HolderItemImg2(MainActivity act, View itemView, List<HomeBaseModel> homeData) {
        super(itemView);
        this.mainActivity = act;

        iv_left = (ImageView) itemView.findViewById(R.id.iv_left);
        iv_right = (ImageView) itemView.findViewById(R.id.iv_right);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        // Integer half of the screen width, so a 1080 px screen caps each image at 540 px.
        iv_left.setMaxWidth(Utils.deviceWidth / 2);
        iv_right.setMaxWidth(Utils.deviceWidth / 2);
        setData(mainActivity, homeData);

        ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setData(MainActivity act, List<HomeBaseModel> homeData) {
        // The list is stored even when it holds fewer than two models. Images only load once there
        // are at least two, so a one-item list loads neither image while a left tap still opens
        // model 0.
        this.listData = homeData;
        if (homeData != null && homeData.size() >= 2) {
            GlideUtil.load(act, homeData.get(0).getBackgroundImageURL(), iv_left);
            GlideUtil.load(act, homeData.get(1).getBackgroundImageURL(), iv_right);
        }
    }

    public void setBackground(String colour) {
        if (colour != null && colour.contains("http")) {
            GlideUtil.loadView(mainActivity, colour, ll_content);
        } else if (colour != null && colour.contains("#") && colour.length() == 7) {
            try {
                ll_content.setBackgroundColor(Color.parseColor(colour));
            } catch (Exception e) {

            }
        }
    }

    public void setPadding(float left, float right) {
        // On a 1080 px screen a left of 2 gives 10 * 2 = 20 px of left padding.
        int padl = (int) ((Utils.deviceWidth / 100) * left);
        int padr = (int) ((Utils.deviceWidth / 100) * right);
        ll_content.setPadding(padl, 0, padr, 0);
    }
}
