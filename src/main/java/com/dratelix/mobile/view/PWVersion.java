/*
 * Shows a full-screen popup centered on the parent, inflated from the version layout on the first
 * showPopAwindow and reused on later calls. Tapping the pw_hp_ll container closes it, and the
 * content panel's background is made partly transparent when the views are built.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;

/**
 * 版本
 */
public class PWVersion extends LinearLayout implements View.OnClickListener {

    private Context context;
    private PopupWindow window;
    private View parent;
    private String token = null;
    private OnSuccess oSuccess;
    private LinearLayout pw_hp_ll;
    private LinearLayout ll_content;
    private TextView tv_prompt;
    private MainActivity mActivity;

    public PWVersion(Context mActivity, View parent) {
        super(mActivity);
        this.context = mActivity;
        this.parent = parent;

    }

    public interface OnSuccess {
        void onClick(int type);
    }

    @Override
    public void onClick(View v) {
        // Only pw_hp_ll is wired to this listener, in initView.
        if (v == pw_hp_ll) {
            window.dismiss();
        }
    }

    public void showPopAwindow() {
        // The views are inflated and initView runs only once; later calls reuse the same window.
        if (window == null) {
            View view = View.inflate(context, R.layout.pw_version, null);
            initView(view);
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // Applies the background, focus and outside-touch settings to the window in case it is
        // already showing.
        window.update();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    private void initView(View view) {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        // mutate() gives this background its own state so that alpha 150 of 255 (about 59% opaque)
        // does not change other views sharing the same drawable resource.
        ll_content.getBackground().mutate().setAlpha(150);
        pw_hp_ll = (LinearLayout) view.findViewById(R.id.pw_hp_ll);
        pw_hp_ll.setOnClickListener(this);
    }
}
