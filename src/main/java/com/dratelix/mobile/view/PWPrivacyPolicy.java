/*
 * A centered full-screen popup that shows a title and body text. Callers set the text with
 * setContent and open it with shoPopWindow(parent). The view is inflated once and reused, and the
 * stored strings are copied into it on every show. The close icon dismisses the window and then
 * reports 0 to the registered OnSuccess, if any.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;

/**
 * 隐私政策
 */
public class PWPrivacyPolicy extends LinearLayout implements View.OnClickListener {

    private PopupWindow window;
    private View parent;
    private Context context;
    private TextView tv_title;
    private TextView tv_content;
    private String mContent;
    private String mTitle;

    private ImageView iv_close;
    private OnSuccess oSuccess;
    private String mBtnLeft;
    private String mBtnRight;

    public PWPrivacyPolicy(Context context, View parent) {
        super(context);
        this.context = context;
        this.parent = parent;
    }

    /**
     * Leaves parent null, so shoPopWindow(View) is the way to open a popup made with this
     * constructor.
     */
    public PWPrivacyPolicy(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (view == iv_close) {
            window.dismiss();
            // Reported after dismissal, and only when a listener was set.
            if (oSuccess != null) {
                oSuccess.onClick(0);
            }
        }
    }

    /**
     * Only stores the strings; they reach the views on the next show.
     */
    public void setContent(String title, String content) {
        mContent = content;
        mTitle = title;
    }

    public void shoPopWindow(View parent) {
        this.parent = parent;
        showPopAwindow();
    }

    private void showPopAwindow() {
        if (window == null) {
            View view = View.inflate(context, R.layout.pw_privacy_policy, null);
            iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(this);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            window = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A null title or content skips the update, so text from an earlier show stays.
        if (mTitle != null) {
            tv_title.setText(mTitle);
        }
        if (mContent != null) {
            tv_content.setText(mContent);
        }
        window.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.transparent_dish_bg));
        window.setAnimationStyle(R.style.popwin_anim_style_middle);
        window.setFocusable(true);
        window.update();
        // Placed at the center of the window that holds parent.
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    public interface OnSuccess {
        void onClick(int position);
    }
}
