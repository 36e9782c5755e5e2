/*
 * Binds a countdown row: setData puts the title in a text view and gives the CountDownView a stop
 * time, setBackground styles the content layout from an image URL or a "#RRGGBB" color, and
 * setMargin insets the counter by percentages of the screen width.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.CountDownView;

public class HolderCountDown extends RecyclerView.ViewHolder {
    private MainActivity mActivity;
    private CountDownView timer_view;
    private TextView tv_prompt2;
    private LinearLayout ll_count, ll_content;

    public HolderCountDown(MainActivity act, View itemView) {
        super(itemView);
        this.mActivity = act;
        timer_view = (CountDownView) itemView.findViewById(R.id.timer_view);
        tv_prompt2 = (TextView) itemView.findViewById(R.id.tv_prompt2);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        ll_count = (LinearLayout) itemView.findViewById(R.id.ll_count);
    }

    public void setData(String title, long stopTime) {
        // Concatenating with "" converts the title to a String, so a null title is shown as the
        // text "null".
        tv_prompt2.setText(title + "");
        // The timer is only given a stop time in the future. Otherwise it is set to stop now, so
        // no earlier stop time carries over.
        if (stopTime != 0 && stopTime > System.currentTimeMillis()) {

            timer_view.setStopTime(stopTime);
        } else {
            timer_view.setStopTime(System.currentTimeMillis());
        }
    }

    public void setBackground(String colour, float padt, float padb) {
        if (colour != null && colour.contains("http")) {
            // The two float arguments are passed through to GlideUtil along with the target layout
            // and a true flag.
            GlideUtil.loadBackground(mActivity, colour, ll_content, true, padt, padb);
        } else if (colour != null && colour.contains("#") && colour.length() == 7) {
            try {
                ll_content.setBackgroundColor(Color.parseColor(colour));
            } catch (Exception e) {
            }

        }


    }

    public void setMargin(float left, float right) {
        // On a 1080 px screen deviceWidth / 100 truncates to 10, so left = 3 yields 30 px of left
        // padding.
        int padl = (int) ((Utils.deviceWidth / 100) * left);
        int padr = (int) ((Utils.deviceWidth / 100) * right);
        ll_count.setPadding(padl, 0, padr, 0);
    }
}
