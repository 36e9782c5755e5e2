/*
 * Inflates the toast_red_bg layout into a Toast, sets the message, and shows it near the screen
 * centre; show() is the short-duration shorthand.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelix.mobile.R;

/**
 * 类描述：自定义Toast提示框
 */

public class ToastCustom {

    public static Toast toastShow(Context context, String msg,int time) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_red_bg, null);
        TextView mTextView = layout.findViewById(R.id.tv_toast);
        // 220 of 255 leaves the background slightly see-through.
        mTextView.getBackground().setAlpha(220);
        Toast toast = new Toast(context);
        toast.setView(layout);
        mTextView.setText(msg);
        // Only 0 gives LENGTH_SHORT; any other value, such as 1 or -1, gives LENGTH_LONG.
        toast.setDuration(time==0 ?  Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        // The y offset of -100 lifts the toast above true centre.
        toast.setGravity(Gravity.CENTER, 0, -100);
        toast.show();
        return toast;
    }

    public static void show(Context context, String msg){
        toastShow(context,msg, 0);
    }
}
