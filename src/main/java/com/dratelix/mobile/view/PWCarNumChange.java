/*
 * Shows a centered full-screen popup with a text field and passes the entered number to a listener
 * as an int. The view is inflated on the first show and reused afterwards, and every show clears
 * the field first. Confirm closes the popup only when the field has text or when no listener is
 * set. Cancel always closes without notifying.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class PWCarNumChange extends LinearLayout implements View.OnClickListener{
    private Context c;
    private View parent;
    private PopupWindow window;

    private TextView tv_call;
    private TextView tv_cancle;
    private TextView tv_title;
    private EditText et_content;

    public PWCarNumChange(Context c, View parent) {
        super(c);
        this.c = c;
        this.parent = parent;
    }

    public PWCarNumChange(Context c) {
        super(c);
        this.c = c;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, an empty field leaves the popup open and nothing is reported. With
        // text, the popup closes and Integer.valueOf parses the text, so "12" is reported as 12.
        // With no listener, confirm simply closes.
        if (v == tv_call) {
            if(oSuccess!=null&&!TextUtils.isEmpty(et_content.getText().toString())) {
                window.dismiss();
                oSuccess.onClick(Integer.valueOf(et_content.getText().toString()));
            }
            if(oSuccess==null) {
                window.dismiss();
            }
        }  else if (v == tv_cancle) {
            window.dismiss();
        }
    }


    /**
     * This parent replaces the constructor's value and anchors the centered popup. window is null
     * until this first runs, and onClick relies on it.
     */
    public void shoPopWindow(View parent){
        this.parent = parent;
        showPopAwindow();
    }

    private void showPopAwindow() {
        if (null == window) {
            View view = View.inflate(c, R.layout.pw_car, null);
            tv_call = (TextView) view.findViewById(R.id.tv_call);
            tv_call.setOnClickListener(this);
            tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            tv_cancle.setOnClickListener(this);
            tv_title = view.findViewById(R.id.tv_title);
            et_content = view.findViewById(R.id.et_content);
            et_content = (EditText)view.findViewById(R.id.et_content);
            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Clearing the field here means a reopened popup never shows the number typed last time.
        et_content.setText("");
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
        void onClick(int num);

    }

}
