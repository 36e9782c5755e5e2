/*
 * Shows a full-screen popup at the bottom of the parent's window, using popwin_anim_style, with a
 * group of return-reason radio buttons. On OK it sends the checked button's tag and label to
 * OnSuccess and closes. The content view and window are built on the first showPopAwindow call and
 * reused after that. A tap on view_top closes the popup without reporting.
 */
package com.dratelix.mobile.view;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.LQConstants;

public class PWReturnGoods extends LinearLayout implements View.OnClickListener,
		LQConstants {
	private MainActivity mActivity;
	private PopupWindow window;
	private View parent;
	private RadioButton cb_7, cb_other, cb_price, cb_quality;
	private RadioGroup rg_content;
	private View contentView;
	private View view_top;
	private Button btn_ok;

	private OnSuccess oSuccess;

	public PWReturnGoods(MainActivity mContext, View parent) {
		super(mContext);
		this.mActivity = mContext;
		this.parent = parent;
	}

	public interface OnSuccess {
		public void onClick(String id,String category);
	}

	/**
	 * If no button is checked, getCheckedRadioButtonId returns -1 and findViewById then returns
	 * null, so the popup closes without calling the listener. A checked button must carry a tag,
	 * which is sent as the id, while its text is sent as the category.
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			RadioButton rb = (RadioButton) contentView.findViewById(rg_content
					.getCheckedRadioButtonId());
			if (rb != null)
				oSuccess.onClick(rb.getTag().toString(),rb.getText().toString());
			window.dismiss();
		} else if (v == view_top) {
			window.dismiss();
		}
	}

	public void showPopAwindow() {
		if (window == null) {
			contentView = View.inflate(mActivity, R.layout.pw_return_goods,
					null);
			contentView.setOnClickListener(this);
			btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(this);
			cb_7 = (RadioButton) contentView.findViewById(R.id.cb_7);
			cb_other = (RadioButton) contentView.findViewById(R.id.cb_other);
			cb_price = (RadioButton) contentView.findViewById(R.id.cb_price);
			cb_quality = (RadioButton) contentView.findViewById(R.id.cb_quality);
			view_top = (View) contentView.findViewById(R.id.view_top);
			rg_content = (RadioGroup) contentView.findViewById(R.id.rg_content);

			view_top.setOnClickListener(this);
			window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Applied on every show, before showAtLocation, so the animation is in place when the
		// window opens.
		window.setAnimationStyle(R.style.popwin_anim_style);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.prompt_popupwindow_bg));
		window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Gravity.BOTTOM with zero offsets places the popup against the bottom of the window that
		// holds parent. Here parent only identifies that window.
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setSuccessClick(OnSuccess oSuccess) {
		this.oSuccess = oSuccess;
	}

	public void setDismiss() {
		if (window != null)
			window.dismiss();
	}
}
