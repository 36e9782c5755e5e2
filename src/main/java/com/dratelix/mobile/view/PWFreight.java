/*
 * Shows a centered single-button notice popup with a title and a message. Pressing tv_call
 * dismisses it and reports 0 to the listener. The view is inflated on the first show and reused,
 * and the stored strings are pushed into the views on each show.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class PWFreight extends LinearLayout implements View.OnClickListener{
    private Context c;
    private View parent;
    private PopupWindow window;

    private TextView tv_call;
    private TextView tv_title;
    private TextView tv_content;

    private String mContent;
    private String mTitle;
    private String mBtnLeft;
    private String mBtnRight;


    public PWFreight(Context c, View parent) {
        super(c);
        this.c = c;
        this.parent = parent;
    }

    public PWFreight(Context c) {
        super(c);
        this.c = c;
    }

    @Override
    public void onClick(View v) {
        // Only tv_call has a click listener, so this is the only branch that closes the popup.
        if (v == tv_call) {
            window.dismiss();
            if(oSuccess!=null){
                oSuccess.onClick(0);
            }
        }
    }

    public void setContent(String title, String content) {
        mContent = content;
        mTitle = title;
    }
    /**
     * Only left is read at show time, as the label of tv_call.
     */
    public void setBtnText(String left, String right) {
        mBtnLeft = left;
        mBtnRight = right;
    }
    public void shoPopWindow(View parent){
        this.parent = parent;
        showPopAwindow();
    }

    private void showPopAwindow() {
        if (null == window) {
            View view = View.inflate(c, R.layout.pw_freight, null);
            tv_call = (TextView) view.findViewById(R.id.tv_call);
            tv_call.setOnClickListener(this);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Title and content use TextUtils.isEmpty, so both null and "" keep the previous text. The
        // button label below checks only for null, so an empty label does blank it.
        if(!TextUtils.isEmpty(mTitle)){
            tv_title.setText(mTitle);
        }
        if(!TextUtils.isEmpty(mContent)){
            tv_content.setText(mContent);
        }
        if(mBtnLeft!=null){
            tv_call.setText(mBtnLeft);
        }
        // These settings are reapplied on the reused window on each show, before it is centred on
        // parent.
        window.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.transparent_dish_bg));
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
