/*
 * Shows a narrow drop-down popup beneath the parent view with four category labels, passes the
 * tapped label's text to the OnSuccess listener, then closes. The window and its TextViews are
 * built on the first showPopAwindow call and reused afterwards.
 */
package com.dratelix.mobile.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

public class PWPurchase extends LinearLayout implements View.OnClickListener,
		LQConstants {
	private MainActivity mActivity;
	private PopupWindow window;
	private View parent;
	private View view_top;
	private TextView tv_all, tv_commit, tv_feedback, tv_cancle;

	private OnSuccess oSuccess;

	public PWPurchase(MainActivity mContext, View parent) {
		super(mContext);
		this.mActivity = mContext;
		this.parent = parent;
	}

	public interface OnSuccess {
		public void onClick(String category);
	}

	/**
	 * oSuccess is called directly, so setSuccessClick has to be called before any option can be
	 * tapped. Otherwise the tap throws a NullPointerException. Any other view, such as the root,
	 * matches no branch and is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == tv_all) {
			oSuccess.onClick(tv_all.getText().toString());
			window.dismiss();
		} else if (v == tv_commit) {
			oSuccess.onClick(tv_commit.getText().toString());
			window.dismiss();
		} else if (v == tv_feedback) {
			oSuccess.onClick(tv_feedback.getText().toString());
			window.dismiss();
		} else if (v == tv_cancle) {
			oSuccess.onClick(tv_cancle.getText().toString());
			window.dismiss();
		}
	}

	public void showPopAwindow() {
		if (window == null) {
			View view = View.inflate(mActivity, R.layout.pw_purchase, null);
			view.setOnClickListener(this);
			tv_all = (TextView) view.findViewById(R.id.tv_all);
			tv_all.setOnClickListener(this);
			tv_commit = (TextView) view.findViewById(R.id.tv_commit);
			tv_commit.setOnClickListener(this);
			tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
			tv_feedback.setOnClickListener(this);
			tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
			tv_cancle.setOnClickListener(this);

			// The width is a third of Utils.deviceWidth using integer division, so a width of 1000
			// gives 333. The height follows the content.
			window = new PopupWindow(view, Utils.deviceWidth / 3,
					LayoutParams.WRAP_CONTENT);
		}
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		window.showAsDropDown(parent);
	}

	public void setSuccessClick(OnSuccess oSuccess) {
		this.oSuccess = oSuccess;
	}

	public void setDismiss() {
		if (window != null)
			window.dismiss();
	}
}
