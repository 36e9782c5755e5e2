/*
 * Shows a full-screen popup centred over an anchor view, and tapping its title dismisses it. The
 * window and its layout are created lazily on the first show and reused afterwards.
 * setSuccessClick stores an OnSuccess listener.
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

public class PWAccount extends LinearLayout implements View.OnClickListener {
	private Context context;
	private PopupWindow window;
	private TextView tv_title;

	public PWAccount(Context context) {
		super(context);
		this.context = context;
	}

	public void onClick(View v) {
		if (v == tv_title) {
			window.dismiss();
		}
	}

	private View parent;

	/**
	 * The anchor is kept because showPopAwindow needs it for showAtLocation.
	 */
	public void shoPopWindow(View parent) {
		this.parent = parent;
		showPopAwindow();
	}

	private void showPopAwindow() {
		// Inflation happens only once; later calls reuse the same window and title view.
		if (window == null) {
			View popView = View.inflate(context, R.layout.pw_account, null);
			tv_title = (TextView) popView.findViewById(R.id.tv_title);
			tv_title.setOnClickListener(this);

			window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Background, animation and focus are applied again on every show. Focusable lets the
		// popup take key input, such as back, while it is shown.
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));
		window.setAnimationStyle(R.style.popwin_anim_style_middle);
		window.setFocusable(true);
		window.update();
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public interface OnSuccess {
		void onClick(int pos);
	}

	private OnSuccess oSuccess;

	public void setSuccessClick(OnSuccess success) {
		this.oSuccess = success;
	}
}
