/*
 * Lets the user change their password. Three fields are checked locally, and then the old and new
 * passwords are posted together with the stored session ID. The response status decides between
 * returning to the previous screen and showing a failure message.
 */
package com.dratelix.mobile.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.ChangePwdProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.Map;

public class ChangePWDFragment extends BaseFragment implements View.OnClickListener {

	private Button btn_ok;
	private ChangePwdProtocol pro;
	private IResponseCallback<DataSourceModel<String>> callback;
	private EditText et_password_confirm;
	private EditText et_password_new;
	private EditText et_password_old;

	@Override
	protected int initLayoutResources() {
		return R.layout.fragment_change_pwd;
	}

	@Override
	protected void initView(View v) {
		et_password_confirm = (EditText) v.findViewById(R.id.et_password_confirm);
		et_password_new = (EditText) v.findViewById(R.id.et_password_new);
		et_password_old = (EditText) v.findViewById(R.id.et_password_old);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		pro = new ChangePwdProtocol(mActivity, mActivity.okHttpClient);
		callback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> data) {
				LoadingD.hideDialog();
				// Only status 1 counts as success; any other status, like a network failure, shows
				// the failure message and keeps the form open.
				if (data.status == 1) {
					ToastCustom.show(mActivity, "修改成功");
					mActivity.backFragment();
				} else {
					ToastCustom.show(mActivity, "修改失败");
				}
			}

			@Override
			public void onFailure(ErrorModel error) {
				LoadingD.hideDialog();
				ToastCustom.show(mActivity, "修改失败");
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mActivity);
			}
		};
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void setTitle(TextView tv_title) {
		tv_title.setText("修改密码");
	}

	@Override
	protected void setBack(TextView tv_back) {
		tv_back.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The && short-circuits, so checkData runs and shows its messages only when the OK button
		// is tapped.
		if (v == btn_ok && checkData()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("URL", "https://mcg.mall.example/User/ModifyPwd");
			map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
			map.put("OldPwd", et_password_old.getText().toString());
			// The confirmation field is not sent; it is only compared locally in checkData.
			map.put("NewPwd", et_password_new.getText().toString());
			// The target address travels in the map's URL entry, while the request itself goes to
			// a separate post endpoint.
			pro.getData(1, "https://mcg.mall.example/App/AppRequestPost", map, callback);
		}
	}

	/**
	 * Checks run in order and stop at the first problem, so one tap shows at most one message:
	 * empty old password, empty new password, empty confirmation, then a mismatch between new and
	 * confirmation. The comparison is exact, with no trimming.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(et_password_old.getText().toString())) {
			ToastCustom.show(mActivity, "请输入原密码");
			return false;
		}
		if (TextUtils.isEmpty(et_password_new.getText().toString())) {
			ToastCustom.show(mActivity, "请输入新密码");
			return false;
		}
		if (TextUtils.isEmpty(et_password_confirm.getText().toString())) {
			ToastCustom.show(mActivity, "请重复新密码");
			return false;
		}
		if (!et_password_new.getText().toString().equals(et_password_confirm.getText().toString())) {
			ToastCustom.show(mActivity, "两次密码不一致");
			return false;
		}
		return true;
	}
}
