/*
 * Final step of password recovery: takes the new password twice, checks the entries, and submits
 * it with the phone and the saved session ID, moving to LoginFragment on success. initView reads
 * the "phone" argument and the session ID that the captcha step stored under "SessionIDRegister".
 * initData builds the protocol and callback that commitData uses.
 */
package com.dratelix.mobile.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码找回，填写密码
 */
public class PWDForgotLastFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_pwd, et_pwd_confirm;
    private Button btn_next;

    private CustomProtocol pro;
    private IResponseCallback<DataSourceModel<String>> callback;

    private String sessionId, phone;

    @Override
    protected void initView(View view) {
        // The fragment must be created with arguments; a missing "phone" key gives an empty
        // string.
        phone = getArguments().getString("phone", "");
        sessionId = spUtils.getStringData("SessionIDRegister");
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) view.findViewById(R.id.et_pwd_confirm);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initData() {
        pro = new CustomProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }

            @Override
            public void onSuccess(DataSourceModel<String> dataSource) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "修改成功，请登录");
                mActivity.changeFragment(new LoginFragment());
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                // The server message is shown as it is; "" + turns a null message into the text
                // "null".
                ToastCustom.show(mActivity, "" + model.getRtnMsg());
            }
        };
    }

    @Override
    protected void setTitle(TextView titleBar) {
        titleBar.setText("密码找回");
    }

    @Override
    protected void setBack(TextView backBar) {
        backBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        if (v == btn_next) {
            if (checkData()) {
                commitData();
            }
        }
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_pwd_forgot_last;
    }

    /**
     * Only the first password field is sent; the confirmation is used just by checkData. As in the
     * earlier steps, the target path goes in "URL" and the request goes to the shared
     * AppRequestPost endpoint.
     */
    private void commitData() {
        Map params = new HashMap<>();
        params.put("URL", "https://mcg.shop.example/User/ForgotPwd");
        params.put("SessionID", "" + sessionId);
        params.put("phone", phone);
        params.put("NewPwd", et_pwd.getText().toString());
        pro.getData(1, "https://mcg.shop.example/App/AppRequestPost", params,callback);
    }

    /**
     * Checks in order for an empty first field, an empty confirmation, then a mismatch; the first
     * failing check shows its toast and returns false, so "abc" and "abd" give the mismatch toast.
     */
    private boolean checkData(){
        if (TextUtils.isEmpty(et_pwd.getText().toString())) {
            ToastCustom.show(mActivity, "请输入密码");
            return false;
        } else if (TextUtils.isEmpty(et_pwd_confirm.getText().toString())) {
            ToastCustom.show(mActivity, "请重复密码");
            return false;
        } else if (!et_pwd.getText().toString().equals(et_pwd_confirm.getText().toString())) {
            ToastCustom.show(mActivity, "两次密码不一致");
            return false;
        }
        return true;
    }
}
