/*
 * A bottom popup with two share choices and a cancel button. The first choice reports 0 to the
 * OnSuccess listener and the second reports 1, then the popup is dismissed. The popup is built
 * once, on the first showPopAwindow, and reused after that, so later calls only reapply the window
 * settings and show it again over the parent anchor.
 */
package com.dratelix.mobile.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.LQConstants;

/**
 * 分享
 */

public class PWShare extends LinearLayout implements View.OnClickListener,
        LQConstants {

    private MainActivity mActivity;
    private PopupWindow window;
    private View parent;
    private TextView iv_haoyou;
    private TextView iv_quan;
    private TextView tv_cancle;
    private View view_top;
    /**
     * Optional; when it is null, a share choice still dismisses the popup but reports nothing.
     */
    private OnSuccess oSuccess;

    public PWShare(MainActivity mActivity, View parent) {
        super(mActivity);
        this.mActivity = mActivity;
        this.parent = parent;

    }

    public interface OnSuccess {
        void onClick(int type);
    }

    @Override
    public void onClick(View v) {
        // The root view and view_top are also routed here but match none of these branches, so
        // tapping them does nothing.
        if (v == tv_cancle) {
            setDismiss();
        } else if (v == iv_haoyou) {
            if (oSuccess != null)
                oSuccess.onClick(0);
            setDismiss();
        } else if (v == iv_quan) {
            if (oSuccess != null)
                oSuccess.onClick(1);
            setDismiss();
        }

    }

    public void showPopAwindow() {
        // Lazy build: the views and window are created once and kept, so the TextView fields are
        // null until the first call.
        if (window == null) {
            View view = View.inflate(mActivity, R.layout.pw_share, null);
            view.setOnClickListener(this);
            iv_haoyou = (TextView) view.findViewById(R.id.iv_haoyou);
            iv_quan = (TextView) view.findViewById(R.id.iv_quan);
            tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            tv_cancle.setOnClickListener(this);
            iv_quan.setOnClickListener(this);
            view_top = view.findViewById(R.id.view_top);
            view_top.setOnClickListener(this);
            iv_haoyou.setOnClickListener(this);
            // No focusable argument is given here; focus and outside touch are set below on every
            // show instead.
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setFocusable(true);
        window.setOutsideTouchable(true);// 设置允许在外点击消失
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions, so one is set together with outside-touchable.
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软件弹出控制
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    /**
     * Does nothing if the popup has never been built.
     */
    public void setDismiss() {
        if (window != null)
            window.dismiss();
    }
}
