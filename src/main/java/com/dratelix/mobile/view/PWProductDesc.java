/*
 * Shows a drop-down popup under the parent view with three text options, and passes the text of
 * the tapped option to the OnSuccess listener before closing. The layout and PopupWindow are built
 * only on the first showPopAwindow call, so the TextView fields stay null until then. Later calls
 * reuse the same window and only reapply its settings before showing it again.
 */
package com.dratelix.mobile.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.LQConstants;

public class PWProductDesc extends LinearLayout implements View.OnClickListener,
        LQConstants {
    private MainActivity mActivity;
    private PopupWindow window;
    private View parent;
    private View view_top;
    private TextView tv_zonghe, tv_new, tv_sales;

    private OnSuccess oSuccess;

    public PWProductDesc(MainActivity mContext, View parent) {
        super(mContext);
        this.mActivity = mContext;
        this.parent = parent;


    }

    /**
     * Receives the option's displayed label, not an id, so callers must match on the text that
     * comes from the layout.
     */
    public interface OnSuccess {
        public void onClick(String desc);
    }


    /**
     * Every option works the same way: the listener gets the option's current text if one is set,
     * then the popup closes. Taps on any other view, such as the root, fall through every branch
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_zonghe) {
            if (oSuccess != null) {
                oSuccess.onClick(tv_zonghe.getText().toString());
            }
            window.dismiss();
        } else if (v == tv_sales) {
            if (oSuccess != null) {
                oSuccess.onClick(tv_sales.getText().toString());
            }
            window.dismiss();
        } else if (v == tv_new) {
            if (oSuccess != null) {
                oSuccess.onClick(tv_new.getText().toString());
            }
            window.dismiss();
        }
    }

    public void showPopAwindow() {
        if (window == null) {
            View view = View.inflate(mActivity, R.layout.pw_product_desc, null);
            view.setOnClickListener(this);
            tv_sales = (TextView) view.findViewById(R.id.tv_sales);
            tv_sales.setOnClickListener(this);
            tv_new = (TextView) view.findViewById(R.id.tv_new);
            tv_new.setOnClickListener(this);
            tv_zonghe = (TextView) view.findViewById(R.id.tv_zonghe);
            tv_zonghe.setOnClickListener(this);

            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.transparent_dish_bg));
        window.showAsDropDown(parent);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    /**
     * Does nothing if the popup was never shown, because the window is only created inside
     * showPopAwindow.
     */
    public void setDismiss() {
        if (window != null)
            window.dismiss();
    }
}
