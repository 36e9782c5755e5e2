/*
 * Holds one banner row of a list: the constructor sizes the row's content area to the full device
 * width at a 10:17 height ratio and looks up the banner pager and a separate image view. Callers
 * then style the row with setBackground, which takes an image URL or a "#RRGGBB" color;
 * setPadding, which insets the banner by percentages of the screen width; setbg, which loads an
 * image into the image view; and setListString, which hands the first image URL to GlideUtil
 * together with the content area.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.banner.Banner;

import java.util.List;

public class HolderBanner extends RecyclerView.ViewHolder implements LQConstants {
    private MainActivity mActivity;
    public Banner banner;
    public RelativeLayout rl_content;
    private RelativeLayout.LayoutParams rlCirclePI;
    private RelativeLayout.LayoutParams rlMargin;
    private RelativeLayout.LayoutParams rl;
    private ImageView image_view;

    public HolderBanner(MainActivity act, View itemView) {
        super(itemView);
        this.mActivity = act;
        // Integer division runs before the multiply, so a 1080 px wide screen gives 1080 / 17 =
        // 63, then 63 * 10 = 630 px high.
        rl = new RelativeLayout.LayoutParams(Utils.deviceWidth, Utils.deviceWidth / 17 * 10);
        rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        rl_content.setLayoutParams(rl);
        image_view = (ImageView) itemView.findViewById(R.id.image_view);
        banner = (Banner) itemView.findViewById(R.id.view_pager1);
    }

    public void setBackground(String colour) {
        // Any string containing "http" counts as an image URL. Otherwise only a seven-character
        // value with "#", such as "#FF6600", is parsed as a color, and a string that fails to
        // parse leaves the previous background in place.
        if (colour != null && colour.contains("http")) {
            GlideUtil.loadView(mActivity, colour, rl_content);
        } else if (colour != null && colour.contains("#") && colour.length() == 7) {
            try {
                rl_content.setBackgroundColor(Color.parseColor(colour));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void setPadding(float left, float right) {
        // left and right are percentages of the screen width, and deviceWidth / 100 is truncated
        // first, so on a 1080 px screen a left of 5 gives 10 * 5 = 50 px.
        banner.setPadding(
                (int) ((Utils.deviceWidth / 100) * left), 0, (int) ((Utils.deviceWidth / 100) * right), 0);
    }

    private void setbgColor(String bgColor) {
        if (bgColor != null && bgColor.contains("#")) {
            initBGDrawable(bgColor);
        }
    }

    public void setbg(String url) {
        GlideUtil.load(mActivity, url, image_view);
    }

    private void initBGDrawable(String bgColor) {
        try {
            int colorStroke = Color.parseColor(bgColor);
            int colorFill = Color.parseColor(bgColor);
            float radios = 15;
            float[] radiosList = new float[]{0, 0, 0, 0, radios, radios, radios, radios};
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colorFill);
            drawable.setCornerRadii(radiosList);
            drawable.setStroke(1, colorStroke);

        } catch (Exception e) {
        }
    }

    public void setListString(List<String> listData) {
        // Only the first URL is used; a null or empty list does nothing, and any exception from
        // the load is swallowed.
        if (listData != null && listData.size() > 0) {
            try {
                GlideUtil.loadViewPagerHeight(mActivity, listData.get(0), rl_content);
            } catch (Exception e) {
            }
        }
    }
}
