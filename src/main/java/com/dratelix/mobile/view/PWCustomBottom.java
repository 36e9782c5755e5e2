/*
 * Shows a bottom-anchored full-screen popup with a confirm button and a close icon. Confirm
 * notifies the listener with an empty string and then dismisses. The view is inflated on the first
 * show and reused later. Animation, focus, outside touch and background are reapplied on every
 * show. The HTTP client instance is fetched in the constructor.
 */
package com.dratelix.mobile.view;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.http.BaseHttpClientRequest;
import com.dratelix.mobile.utils.LQConstants;

public class PWCustomBottom extends LinearLayout implements View.OnClickListener,LQConstants{
    private MainActivity mActivity;
    private View parent;

    private PopupWindow window;
    private BaseHttpClientRequest httpClientRequest;

    private ImageView img_left,img_close;
    private TextView tv_title,tv_content;
    private View view_top;
    private Button btn_ok;

    public PWCustomBottom(MainActivity activity, View parent) {
        super(activity);
        this.mActivity = activity;
        this.parent = parent;
        httpClientRequest = BaseHttpClientRequest.getInstance(mActivity);

    }

    @Override
    public void onClick(View v) {
        // Confirm notifies first and dismisses after, so the listener runs while the popup is
        // still showing. Clicks on the root view or view_top also arrive here, but they match
        // neither branch and do nothing.
        if (v == btn_ok) {
            if(oSuccess!=null){
                oSuccess.onClick("");
            }
            window.dismiss();
        }  else if (v == img_close) {
            window.dismiss();
        }
    }


    /**
     * window is created on the first call, and onClick relies on it existing.
     */
    public void showPopAwindow() {
        if (null == window) {
            View view = View.inflate(mActivity, R.layout.pw_specifications, null);
            view.setOnClickListener(this);
            btn_ok = (Button)view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            img_left = view.findViewById(R.id.img_left);
            img_close = view.findViewById(R.id.img_close);
            view_top = view.findViewById(R.id.view_top);
            view_top.setOnClickListener(this);
            img_close.setOnClickListener(this);

            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setFocusable(true);// 设置弹出窗口可获取焦点
        window.setOutsideTouchable(true);
        // A non-null background together with setOutsideTouchable(true) lets a touch outside the
        // content close the popup.
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_popupwindow_bg));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window that
        // holds parent.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    public void setSuccessClick(OnSuccess listener){
        oSuccess = listener;
    }
    private OnSuccess oSuccess;
    public interface OnSuccess {
        void onClick(String string);
    }

    public void setDismiss(){
        if(window!=null) {
            window.dismiss();
        }
    }
}
