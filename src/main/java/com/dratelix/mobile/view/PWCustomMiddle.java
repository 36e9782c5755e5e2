/*
 * Shows a centered two-button confirmation popup whose title, message and button labels can be set
 * before it opens. The pressed button is reported to a listener as 0 for tv_call or 1 for
 * tv_cancle. The layout is inflated on the first show and reused. setContent and setBtnText only
 * store strings; the strings reach the views when shoPopWindow runs, so these setters must be
 * called before it.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class PWCustomMiddle extends LinearLayout implements View.OnClickListener{
    private Context c;
    private View parent;
    private PopupWindow window;
    private TextView tv_call;
    private TextView tv_cancle;
    private TextView tv_title;
    private TextView tv_content;

    private String mContent;
    private String mTitle;
    private String mBtnLeft;
    private String mBtnRight;


    public PWCustomMiddle(Context c, View parent) {
        super(c);
        this.c = c;
        this.parent = parent;
    }

    public PWCustomMiddle(Context c) {
        super(c);
        this.c = c;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, so the listener sees the popup already closed.
        if (v == tv_call) {
            window.dismiss();
            if(oSuccess!=null){
                oSuccess.onClick(0);
            }
        }  else if (v == tv_cancle) {
            window.dismiss();
            if(oSuccess!=null){
                oSuccess.onClick(1);
            }
        }
    }

    public void setContent(String title,String content) {
        mContent = content;
        mTitle = title;
    }
    /**
     * left becomes the label of tv_call (result 0) and right becomes the label of tv_cancle
     * (result 1).
     */
    public void setBtnText(String left,String right) {
        mBtnLeft = left;
        mBtnRight = right;
    }
    public void shoPopWindow(View parent){
        this.parent = parent;
        showPopAwindow();
    }

    private void showPopAwindow() {
        if (null == window) {
            View view = View.inflate(c, R.layout.pw_custom_rose, null);
            tv_call = (TextView) view.findViewById(R.id.tv_call);
            tv_call.setOnClickListener(this);
            tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            tv_cancle.setOnClickListener(this);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Each text is applied only when it is non-null. A null keeps whatever the view last
        // showed, which is either the layout's default or the text from an earlier show, because
        // the window and views are reused.
        if(mTitle!=null){
            tv_title.setText(mTitle);
        }
        if(mContent!=null){
            tv_content.setText(mContent);
        }
        if(mBtnLeft!=null){
            tv_call.setText(mBtnLeft);
        }
        if(mBtnRight!=null){
            tv_cancle.setText(mBtnRight);
        }
        // These settings are reapplied on every show, and setFocusable(true) lets the popup take
        // input while it is open.
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));
        window.setAnimationStyle(R.style.popwin_anim_style_middle);
        window.setFocusable(true);
        window.update();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    public void setSuccessClick(OnSuccess listener){
        oSuccess = listener;
    }
    private OnSuccess oSuccess;
    public interface OnSuccess {
        void onClick(int position);
    }


}
