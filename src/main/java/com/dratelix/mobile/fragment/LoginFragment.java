/*
 * Shows the login form, checks its input on the device, then posts the credentials and an
 * encrypted device block to the login endpoint. initView builds the widgets, the captcha image and
 * des3Utils, and initData builds the protocol and its callback. Both must have run before the
 * login button is pressed, because getLogin uses pro, callback and des3Utils together. On success
 * the callback stores "login_name" and "SessionID" through spUtils, returns to the home tab and
 * sends a local "login_success" broadcast. The review-status codes "-1" and "-2" are handled
 * separately from other failures.
 */
package com.dratelix.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.LoginProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.CodeUtils;
import com.dratelix.mobile.utils.Des3Utils;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.PWPrivacyPolicy;
import com.dratelix.mobile.view.ToastCustom;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created once in initData and reused for every submit from getLogin, so repeated logins share
     * one protocol object and one callback.
     */
    private LoginProtocol pro;
    private IResponseCallback<DataSourceModel<UserModel>> callback;

    private Button btn_login;
    private EditText et_name, et_password, et_pic;
    private TextView tv_left_register, tv_right_forget, tv_kefu, tv_agreement;
    private ImageView iv_pic, iv_delete_pwd, iv_delete_name;
    private RegisterFragment registerFragment;
    private PWCustomMiddle pwCall;
    /**
     * Holds four strings for the customer-service popup: title, content, confirm text and cancel
     * text. onClick reads them by index 0 to 3.
     */
    private String[] strs;
    private PWPrivacyPolicy pwpp; //自定义PopWindow
    private CheckBox cb_privacy, cb_remember;

    /**
     * Created in initView and used only by getLogin to encrypt the AppInfo block.
     */
    private Des3Utils des3Utils;


    @Override
    protected int initLayoutResources() {
        // Hides the activity's bottom navigation while this screen is shown.
        mActivity.controlBottom(false);
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(View view) {
        des3Utils = new Des3Utils();
        registerFragment = new RegisterFragment();
        strs = new String[]{mActivity.getString(R.string.pw_call_title),
                mActivity.getString(R.string.pw_call_content),
                mActivity.getString(R.string.ok_text),
                mActivity.getString(R.string.cancel_text)};
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_password = (EditText) view.findViewById(R.id.et_password);

        // Prefills the name saved after the last successful login. onSuccess stores it lowercased,
        // so a typed "Alice" comes back as "alice".
        String login_name = spUtils.getStringData("login_name");
        if (!TextUtils.isEmpty(login_name)) {
            et_name.setText(login_name);
        }

        cb_remember = (CheckBox)view.findViewById(R.id.cb_remember);
        tv_kefu = (TextView) view.findViewById(R.id.tv_kefu);
        tv_left_register = (TextView) view.findViewById(R.id.tv_left_register);
        tv_right_forget = (TextView) view.findViewById(R.id.tv_right_forget);
        tv_left_register.setOnClickListener(this);
        tv_right_forget.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);
        et_pic = (EditText) view.findViewById(R.id.et_pic);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(this);
        iv_delete_pwd = (ImageView) view.findViewById(R.id.iv_delete_pwd);
        iv_delete_pwd.setOnClickListener(this);
        iv_delete_name = (ImageView) view.findViewById(R.id.iv_delete_name);
        iv_delete_name.setOnClickListener(this);
        // The CodeUtils singleton keeps the code drawn into this bitmap, and checkData compares
        // the typed captcha against that code.
        iv_pic.setImageBitmap(CodeUtils.getInstance(mActivity).createBitmap(true));
        tv_right.setVisibility(View.VISIBLE);
        // tv_right is the inherited title-bar view, and it is turned into a shortcut to the home
        // tab that onClick handles with navigationClick(0).
        tv_right.setText("首页");
        tv_right.setOnClickListener(this);
        tv_agreement = (TextView) view.findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        cb_privacy = (CheckBox) view.findViewById(R.id.cb_privacy);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        pro = new LoginProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<UserModel>>() {
            @Override
            public void onSuccess(DataSourceModel<UserModel> model) {
                // A call that reaches onSuccess counts as a login only when a non-empty session id
                // came back. Otherwise the generic failure toast is shown.
                if (!TextUtils.isEmpty(model.temp.getSessionId())) {
                    //登录成功所返回的SessionID需要保存
                    spUtils.setStringData("login_name", et_name.getText().toString().toLowerCase());
                    spUtils.setStringData("SessionID", model.temp.getSessionId());
                    et_password.setText("");
                    mActivity.navigationClick(0);
                    // This is a LocalBroadcastManager broadcast, so only receivers registered in
                    // this app for the "login_success" action get it.
                    Intent intent = new Intent("login_success");
                    intent.putExtra("login_success", "login_success");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                } else {
                    ToastCustom.toastShow(mActivity, "登录失败，请检查用户名和密码！", Toast.LENGTH_SHORT);
                }
                // The loading dialog is closed in both branches. onStart is what opened it.
                LoadingD.hideDialog();
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();

                // "-1" means the registration is still under review, and only a message is shown.
                if ("-1".equals(model.getRtnCode())) {
                    ToastCustom.show(mActivity, "注册信息正在审核中");

                } else if ("-2".equals(model.getRtnCode())) {
                    ToastCustom.show(mActivity, "注册信息未通过审核");
                    // For a rejected registration, opens RegisterResultFragment with the phone
                    // exactly as typed, an empty code and change=true. The session id from the
                    // error response is stored first so that screen can use it.
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", et_name.getText().toString());
                    bundle.putString("code", "");
                    bundle.putBoolean("change", true);
                    RegisterResultFragment registerResultFragment = new RegisterResultFragment();
                    registerResultFragment.setArguments(bundle);
                    spUtils.setStringData("SessionID", model.getSessionId());
                    mActivity.changeFragment(registerResultFragment);

                } else {
                    // Shows the server's message only when the code is not "0" and the message is
                    // neither empty nor the literal text "null". For example, code "3" with
                    // message "null" falls through to the generic toast.
                    if (!"0".equals(model.getRtnCode()) && !(TextUtils.isEmpty(model.getRtnMsg()) || model.getRtnMsg().equals("null"))) {
                        ToastCustom.toastShow(mActivity, "" + model.getRtnMsg(), Toast.LENGTH_SHORT);
                    } else {
                        ToastCustom.toastShow(mActivity, "登录失败，请检查用户名和密码！", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title != null) {
            tv_title.setText(getString(R.string.login_ok));
        }
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login) {
            // The request is sent only when every local check in checkData passes.
            if (checkData()) {
                getLogin();
            }
        } else if (v == tv_kefu) { //客服一层处理
            // The popup is created once and reused, but its texts and listener are set again on
            // every tap.
            if (pwCall == null) {
                pwCall = new PWCustomMiddle(mActivity, tv_kefu);
            }
            pwCall.setContent(strs[0], strs[1]);
            pwCall.setBtnText(strs[2], strs[3]);
            pwCall.setSuccessClick(new PWCustomMiddle.OnSuccess() {
                @Override
                public void onClick(int select) {
                    // A selection of 0 dials the number held in the kefuw string resource. Any
                    // other selection does nothing.
                    if (select == 0) { //0表示打开
                        Utils.callPhone(mActivity, mActivity.getString(R.string.kefuw));
                    }
                }
            });
            pwCall.shoPopWindow(v);
        } else if (v == tv_left_register) {
            //注册
            mActivity.changeFragment(registerFragment);
        } else if (v == iv_pic) {
            // Tapping the image draws a new captcha, which replaces the code that checkData
            // compares against.
            iv_pic.setImageBitmap(CodeUtils.getInstance(mActivity).createBitmap(true));
        } else if (iv_delete_name == v) {
            et_name.setText("");
        } else if (iv_delete_pwd == v) {
            et_password.setText("");
        } else if (v == tv_right_forget) {
            mActivity.changeFragment(new PWDForgotFragment());
        } else if (v == tv_right) {
            mActivity.navigationClick(0);
        } else if (v == tv_agreement) {
            // Created on first tap and reused afterwards.
            if (pwpp == null){
                pwpp = new PWPrivacyPolicy(mActivity);
            }
            pwpp.shoPopWindow(tv_agreement);
        }
    }

    /**
     * 登录操作
     */
    private void getLogin() {
        // The password and member id are sent exactly as typed. They are not trimmed or
        // lowercased, although checkData trims the name before its empty check.
        Map<String, String> map = new HashMap<>();
        map.put("Pwd", et_password.getText().toString());
        map.put("MemberID", et_name.getText().toString());
        // 设备号加密
        JSONObject dataObj = new JSONObject();
        // If any step in this block throws, AppInfo is left out of the map and the request is
        // still sent.
        try {
            // The block carries the current UTC time as "Key", login type "2" and the device id as
            // "AppID".
            dataObj.put("Key", "" + UtilsDate.Local2UTC("yyyy-MM-dd HH:mm:ss"));
            dataObj.put("LoginType", "2");
            dataObj.put("AppID", "" + Utils.getDID(mActivity));
            // The JSON text is padded, encrypted and Base64-encoded with DEFAULT flags, which can
            // insert line breaks. It is then URL-encoded as UTF-8 so those breaks and any '+', '/'
            // or '=' characters reach the server intact.
            byte[] src = Des3Utils.padding(dataObj.toString());
            byte[] encrypted = des3Utils.encryptData(src);
            String str = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
            map.put("AppInfo", URLEncoder.encode(str, "UTF-8"));
        } catch (Exception e) {
        }
        // The result arrives through callback: onStart shows the loading dialog, then onSuccess or
        // onFailure runs.
        pro.getData(1, "https://api.shop.example/User/Login", map, callback);
    }

    /**
     * 账号密码验证
     *
     * @return
     */
    private boolean checkData() {
        // Checks run in a fixed order: name, password, captcha present, captcha match, privacy
        // box. The first one that fails shows its toast and returns false. A password of only
        // spaces passes, because it is not trimmed.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastCustom.toastShow(mActivity, mActivity.getString(R.string.login_input_name_please), Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(et_password.getText().toString())) {
            ToastCustom.toastShow(mActivity, mActivity.getString(R.string.login_input_pwd_please), Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(et_pic.getText().toString())) {
            ToastCustom.toastShow(mActivity, "请输入验证码", Toast.LENGTH_SHORT);
            return false;
        }
        // The match ignores case, so a shown code "Ab3d" accepts the input "aB3D".
        if (!CodeUtils.getInstance(mActivity).getCode().toLowerCase().equals(et_pic.getText().toString().toLowerCase())) {
            ToastCustom.show(mActivity, "验证码不正确");
            return false;
        }
        if (!cb_privacy.isChecked()){
            ToastCustom.show(mActivity, "请先阅读并同意相关协议");
            return false;
        }
        return true;
    }
}
