/*
 * A full-screen popup shown from the bottom of the parent view, inflated from pw_kefu. The view is
 * built on the first showPopAwindow and reused. The OK button passes the current text of
 * tv_content to the registered OnSuccess, if any, and dismisses. The close icon and the top area
 * dismiss without a callback.
 */
package com.dratelix.mobile.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.http.BaseHttpClientRequest;
import com.dratelix.mobile.utils.LQConstants;

public class PWKeFu extends LinearLayout implements View.OnClickListener, LQConstants {

    private PopupWindow window;
    private View parent;
    private MainActivity mActivity;
    private ImageView btn_ok;
    private TextView tv_title;
    private TextView tv_content;
    private OnSuccess oSuccess;
    private BaseHttpClientRequest httpClientRequest;
    private ImageView img_left;
    private ImageView img_close;
    private View view_top;

    public PWKeFu(MainActivity activity, View parent) {
        super(activity);
        this.mActivity = activity;
        this.parent = parent;
        httpClientRequest = BaseHttpClientRequest.getInstance(mActivity);
    }

    @Override
    public void onClick(View view) {
        // The listener is null-checked, so OK still closes the popup when no callback was set.
        if(view == btn_ok) {
            if (oSuccess != null) {
                oSuccess.onClick(tv_content.getText().toString());
            }
            window.dismiss();
        }else if(view == img_close){
            window.dismiss();
        }else if(view == view_top){
            window.dismiss();
        }
    }

    public void showPopAwindow() {
        if (window == null) {
            View view = View.inflate(mActivity, R.layout.pw_kefu, null);
            // The root also gets this listener, but onClick ignores every view other than the
            // three it compares, so taps elsewhere on the sheet do nothing.
            view.setOnClickListener(this);
            btn_ok = view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            img_left = view.findViewById(R.id.img_left);
            img_close = view.findViewById(R.id.img_close);
            view_top = view.findViewById(R.id.view_top);
            view_top.setOnClickListener(this);
            img_close.setOnClickListener(this);

            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Window settings are reapplied on every show, not only when the window is first built.
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.prompt_popupwindow_bg));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Placed at the bottom edge of the window that holds parent.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    public void setDismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public interface OnSuccess {
        void onClick(String content);
    }
}
