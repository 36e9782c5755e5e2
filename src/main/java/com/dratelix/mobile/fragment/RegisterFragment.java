/*
 * Runs the first registration step: phone number, image captcha and SMS code, then passes to the
 * next step. On load it fetches a session id, saves it and uses it to request a Base64 captcha
 * image. Tapping the image repeats that chain. Requesting an SMS code checks an hourly count kept
 * in db, validates the image code, then asks for the SMS code and starts a 60-second countdown on
 * the button. The remaining seconds are saved in onStop and restored in onStart, so the countdown
 * survives the fragment being stopped. Next checks the SMS code and, on success, opens
 * RegisterNextFragment with the phone and invite code.
 */
package com.dratelix.mobile.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CheckImgCodeProtocol;
import com.dratelix.mobile.http.CheckMessageCodeProtocol;
import com.dratelix.mobile.http.GetImgCodeProtocol;
import com.dratelix.mobile.http.GetMessageCodeProtocol;
import com.dratelix.mobile.http.GetSessionProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 *
 */

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_phone, et_pic, et_message, et_invite;
    private ImageView iv_pic;
    private TextView tv_get_code, tv_logn;
    private Button btn_next;
    private RegisterNextFragment registerNextFragment;
    private GetMessageCodeProtocol proGetMessageCode;
    private GetImgCodeProtocol proGetImgCode;
    private CheckImgCodeProtocol proCheckImgCode;
    private CheckMessageCodeProtocol proCheckMessageCode;
    private GetSessionProtocol proGetSession;
    /**
     * The countdown that currently drives the code button. The old one is cancelled before a new
     * one is created, so two timers never update the label at once.
     */
    private MyCount mc;

    private IResponseCallback<DataSourceModel<String>> cbGetMessageCode;
    private IResponseCallback<DataSourceModel<String>> cbGetImgCode;
    private IResponseCallback<DataSourceModel<String>> cbCheckImgCode;
    private IResponseCallback<DataSourceModel<String>> cbCheckMessageCode;
    private IResponseCallback<DataSourceModel<String>> cbGetSession;

    private String finalCode = "";
    /**
     * The idle label of the code button. Comparing against it shows whether a countdown is still
     * running.
     */
    private String sign = "获取验证码";
    /**
     * The seconds left in the countdown, updated on every tick and persisted in onStop.
     */
    private long leftTime = 0;
    /**
     * The wall-clock time in milliseconds when the fragment was stopped, used in onStart to
     * subtract the time spent away.
     */
    private long closeTime = 0;
    /**
     * Filled by the session request and sent with every captcha and SMS call, so those calls rely
     * on getSession having succeeded first.
     */
    private String sessionId = "";

    @Override
    protected void initView(View v) {
        registerNextFragment = new RegisterNextFragment();

        et_phone = (EditText) v.findViewById(R.id.et_phone);
        et_pic = (EditText) v.findViewById(R.id.et_pic);
        et_message = (EditText) v.findViewById(R.id.et_message);
        et_invite = (EditText) v.findViewById(R.id.et_invite);
        iv_pic = (ImageView) v.findViewById(R.id.iv_pic);

        tv_get_code = (TextView) v.findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        tv_logn = (TextView) v.findViewById(R.id.tv_logn);
        tv_logn.setOnClickListener(this);

        btn_next = (Button) v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when a phone number is entered and no countdown is
                // running. While the label shows seconds, editing the phone number cannot
                // re-enable it.
                if (!Utils.isNull(et_phone.getText().toString()) && tv_get_code.getText().toString().equals(sign)) {
                    tv_get_code.setBackgroundResource(R.drawable.btn_green_angle_small);
                    tv_get_code.setEnabled(true);
                } else {
                    tv_get_code.setBackgroundResource(R.drawable.btn_green_angle_small_press);
                    tv_get_code.setEnabled(false);
                }
            }
        });
        tv_logn.setText(Html.fromHtml("我已注册过，<font color = '#4e82cb' font-weight= 'bold'>立即登录</font>"));
    }

    @Override
    protected void initData() {
        proGetMessageCode = new GetMessageCodeProtocol(mActivity, mActivity.okHttpClient);
        cbGetMessageCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> mData) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "发送成功");
                // Records each successful send in db, and onClick counts those records to enforce
                // the hourly limit.
                db.addCode();
                if (mc != null) {
                    mc.cancel();
                }
                mc = new MyCount(60 * 1000, 1000);
                mc.start();
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                // Code 104 shows a fixed message. Code 105 and every other code show the server's
                // message.
                if ("105".equals(error.getRtnCode())) {
                    ToastCustom.show(mActivity, "" + error.getRtnMsg());
                } else if ("104".equals(error.getRtnCode())) {
                    ToastCustom.show(mActivity, "当前账号已注册!");
                } else {
                    ToastCustom.show(mActivity, "" + error.getRtnMsg());
                }
            }

            @Override
            public void onStart() {
            }
        };

        proCheckImgCode = new CheckImgCodeProtocol(mActivity, mActivity.okHttpClient);
        cbCheckImgCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> mData) {
                // The image code is valid, so the SMS request follows at once. The loading dialog
                // shown by this callback's onStart stays up until the SMS callback hides it.
                getMessageCode();

            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "验证码不正确");
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };

        proGetSession = new GetSessionProtocol(mActivity, mActivity.okHttpClient);
        cbGetSession = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> mData) {
                // With no session id returned, the chain stops here and the dialog is closed. No
                // captcha is requested.
                if (mData.temp != null) {
                    sessionId = mData.temp;
                    // The session id is also saved under its own key, apart from the login
                    // session, so later registration steps can read it.
                    spUtils.setStringData("SessionIDRegister", sessionId);
                    getImgCode(mData.temp);
                } else {
                    LoadingD.hideDialog();
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };

        proGetImgCode = new GetImgCodeProtocol(mActivity, mActivity.okHttpClient);
        cbGetImgCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> mData) {
                // The image callback's onStart shows nothing, so this hides the dialog opened by
                // the session request.
                LoadingD.hideDialog();
                if (mData.temp != null) {
                    // The captcha arrives as Base64 text and is decoded into bytes, then into a
                    // Bitmap. Each null result is logged and leaves the old image in place.
                    byte[] decodedString = Base64.decode(mData.temp, Base64.DEFAULT);
                    if (decodedString != null) {
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if (decodedByte != null) {
                            iv_pic.setImageBitmap(decodedByte);
                        } else {
                            UtilsLog.d("bitmap=null");
                        }
                    } else {
                        UtilsLog.d("temp=null");
                    }
                } else {
                    UtilsLog.d("model.temp=null");
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {

            }
        };

        proCheckMessageCode = new CheckMessageCodeProtocol(mActivity, mActivity.okHttpClient);
        cbCheckMessageCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> mData) {
                LoadingD.hideDialog();
                // A new instance is created for each navigation so that it carries the arguments
                // from this attempt.
                registerNextFragment = new RegisterNextFragment();
                Bundle bundle = new Bundle();
                bundle.putString("phone", et_phone.getText().toString());
                // The invite-code field's text goes forward under the key "code", and change is
                // false for this flow.
                bundle.putString("code", et_invite.getText().toString());
                bundle.putBoolean("change", false);
                registerNextFragment.setArguments(bundle);
                mActivity.changeFragment(registerNextFragment);
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "" + error.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void getData() {
        // The initial load is only the session and captcha chain.
        getSession();
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_register;
    }

    @Override
    protected void setTitle(TextView tv) {
        tv.setText("注册");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the countdown saved by onStop. leftTime is in seconds and closeTime in
        // milliseconds.
        leftTime = spUtils.getRegisterLeftTiming();
        closeTime = spUtils.getRegisterTime();
        // Under 3 seconds the countdown counts as finished, which matches onStop storing 0 in that
        // case.
        if (leftTime < 3) {
            return;
        }else{
            long currentTime = System.currentTimeMillis();
            // If the time spent away covers the remaining seconds, the button is reset at once and
            // no timer is started.
            if (closeTime != 0 && currentTime - closeTime >= leftTime * 1000) {
                leftTime = 0;
                tv_get_code.setEnabled(true);
                tv_get_code.setBackgroundResource(R.drawable.btn_green_angle_small);
                tv_get_code.setText(sign);
                return;
            } else {
                // Otherwise it resumes with the remaining time. For example, 40 seconds saved and
                // 15 seconds away give 40000 - 15000 = 25000 ms.
                mc = new MyCount(leftTime * 1000 - (currentTime - closeTime), 1000);
                mc.start();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // A nearly finished or unused countdown clears both stored values, so the next onStart
        // returns early.
        if (leftTime < 3) {
            spUtils.setRegisterLeftTiming(0);
            spUtils.setRegisterTime(0);
        } else {
            // The remaining seconds and the stop time are stored, and the timer is cancelled so it
            // does not tick while the fragment is stopped.
            spUtils.setRegisterLeftTiming(leftTime);
            closeTime = System.currentTimeMillis();
            spUtils.setRegisterTime(closeTime);
            if (mc != null) {
                mc.cancel();
            }
        }
    }

    // 1.BTN获取验证码信息
    // 2.获取session的ID
    // 3.获取图片验证码信息
    // 4.校对验证码
    // 5.PHONE  验证码
    @Override
    public void onClick(View v) {
        // Tapping the captcha image fetches a new session as well as a new image, so sessionId
        // changes.
        if (v == iv_pic) {
            getSession();
        } else if (v == tv_get_code) {
            // 每小时不能超过 10条 验证码 短息
            String dateCode = UtilsDate.ConverLongToDate(System.currentTimeMillis() + "", "hh");
            // Blocks once 10 records exist for the current hour key.
            if (db.searchAllCode(dateCode).size() >= 10) {
                ToastCustom.show(mActivity, "每小时最多发送10次验证码，请稍后重试！");
                return;
            }
            // These checks run after the hourly limit, so a user over the limit sees that message
            // even with empty fields.
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                ToastCustom.show(mActivity, "请输入手机号!");
                return;
            }
            if (TextUtils.isEmpty(et_pic.getText().toString())) {
                ToastCustom.show(mActivity, "请输入验证码");
                return;
            }
            // The SMS request is sent only from the image-code callback, never straight from here.
            checkImgCode();

        } else if (v == btn_next) {
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                ToastCustom.show(mActivity, "请输入手机号!");
                return;
            }
            if (TextUtils.isEmpty(et_pic.getText().toString())) {
                ToastCustom.show(mActivity, "请输入图片验证码");
                return;
            }
            if (TextUtils.isEmpty(et_message.getText().toString())) {
                ToastCustom.show(mActivity, "请输入短信验证码");
                return;
            }
            // Only empty fields are checked here. The server decides whether the SMS code is
            // correct.
            checkMessageCode();
            // 验证短信验证码
        } else if (v == tv_logn) {
            // Returns to the previous fragment in the activity's stack instead of opening a new
            // one.
            mActivity.backFragment();
        }
    }


    /**
     * 获取session id
     */
    private void getSession() {
        // The request takes no parameters. The response's temp field carries the new session id.
        Map map = new HashMap<>();
        proGetSession.getData(1, "https://api.mall.example/App/AppSessionIDGet", map, cbGetSession);
    }

    /**
     * 获取图片验证码
     *
     * @param imgSession
     */
    private void getImgCode(String imgSession) {
        // The call goes to a shared relay endpoint, and the real target path travels in the "URL"
        // entry. The other requests in this file are sent the same way.
        Map map = new HashMap();
        map.put("URL", "https://api.mall.example/User/GetValidateCode");
        map.put("SessionID", "" + imgSession);
        proGetImgCode.getData(1, "https://api.mall.example/App/AppRequestPost", map, cbGetImgCode);
    }

    /**
     * 校验图片验证码
     */
    private void checkImgCode() {
        // The session id ties the typed code to the captcha the server issued for that session.
        Map map = new HashMap();
        map.put("URL", "https://api.mall.example/User/CheckImageCode");
        map.put("SessionID", "" + sessionId);
        map.put("Phone", "" + et_phone.getText().toString());
        map.put("VerCode", "" + et_pic.getText().toString());
        proCheckImgCode.getData(1, "https://api.mall.example/App/AppRequestPost", map, cbCheckImgCode);
    }

    /**
     * 获取短信验证码
     */
    private void getMessageCode() {
        // The same session id goes with this request as with the image check before it.
        Map map = new HashMap();
        map.put("URL", "https://api.mall.example/User/SendVerCode");
        map.put("SessionID", "" + sessionId);
        map.put("Phone", "" + et_phone.getText().toString());
        proGetMessageCode.getData(1, "https://api.mall.example/App/AppRequestPost", map, cbGetMessageCode);


    }

    /**
     * 验证短信验证码
     */
    private void checkMessageCode() {
        // Sends the phone and the SMS code under the same session, and the success callback opens
        // the next step.
        Map map = new HashMap();
        map.put("URL", "https://api.mall.example/User/VerificationCode");
        map.put("SessionID", "" + sessionId);
        map.put("Phone", "" + et_phone.getText().toString());
        map.put("VerCode", "" + et_message.getText().toString());
        proCheckMessageCode.getData(1, "https://api.mall.example/App/AppRequestPost", map, cbCheckMessageCode);
    }

    /**
     * The countdown for the code button. The caller sets its length and the tick interval, both in
     * milliseconds.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, so changes to the phone field during the
            // countdown cannot leave it enabled.
            tv_get_code.setEnabled(false);
            tv_get_code.setBackgroundResource(R.drawable.btn_green_angle_small_press);
            tv_get_code.setText(String.format(mActivity.getString(R.string.register_countdown), millisUntilFinished / 1000));
            // Stores whole seconds. For example, 59400 ms left becomes 59, and onStop saves this
            // value.
            leftTime = millisUntilFinished / 1000;
        }

        @Override
        public void onFinish() {
            // Restores the idle label. The text watcher checks for this label before it enables
            // the button again.
            tv_get_code.setEnabled(true);
            tv_get_code.setBackgroundResource(R.drawable.btn_green_angle_small);
            tv_get_code.setText(sign);
        }
    }

}
