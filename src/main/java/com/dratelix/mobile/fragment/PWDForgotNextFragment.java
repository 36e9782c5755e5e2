/*
 * Second step of password recovery: it shows the phone number passed in the arguments, asks the
 * server to text a verification code, and checks the code the user types. When the check succeeds,
 * it opens the next recovery fragment and passes it the same phone. After each successful send, a
 * CountDownTimer disables the get-code view for 60 seconds. The remaining seconds and the stop
 * time are saved through spUtils in onStop and read back in onStart, so the countdown carries on
 * after the fragment returns. Each send is also recorded in db, and clicks are refused once the
 * current hour has 10 sends.
 */
package com.dratelix.mobile.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CheckMessageCodeProtocol;
import com.dratelix.mobile.http.GetMessageCodeProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PWDForgotNextFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_phone, tv_get_code;
    private EditText et_message;
    private Button btn_next;
    /**
     * sessionId is read from shared preferences under the registration key and goes with both
     * requests.
     */
    private String sessionId, phone;
    private MyCount mc;

    private GetMessageCodeProtocol proGetMessageCode;
    private IResponseCallback<DataSourceModel<String>> cbGetMessageCode;

    private CheckMessageCodeProtocol proCheckMessageCode;
    private IResponseCallback<DataSourceModel<String>> cbCheckMessageCode;
    /**
     * Seconds left on the running countdown, refreshed on each tick; onStop saves it only when it
     * is at least 3.
     */
    private long leftTime = 0;
    /**
     * Label put back on the get-code view when a countdown finishes.
     */
    private String sign = "获取验证码";
    /**
     * Wall-clock milliseconds at which the countdown was saved in onStop; 0 means no stop time was
     * stored.
     */
    private long closeTime = 0;

    @Override
    protected void initView(View view) {
        phone = getArguments().getString("phone", "");
        sessionId = spUtils.getStringData("SessionIDRegister");

        tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_phone.setText("待验证手机号 " + phone);
        et_message = view.findViewById(R.id.et_message);
        tv_get_code.setOnClickListener(this);

        btn_next = view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume a countdown that was still running when the fragment was stopped
        leftTime = spUtils.getRegisterLeftTiming();
        closeTime = spUtils.getRegisterTime();
        // A saved value under 3 seconds counts as no countdown, so the view keeps its layout
        // state.
        if (leftTime < 3) {
            return;
        }
        long time = System.currentTimeMillis();
        // Resumes with the part not yet elapsed: leftTime 45 and a stop 20000 ms ago gives 45000 -
        // 20000 = 25000 ms.
        if (closeTime == 0 || time - closeTime < leftTime * 1000) {
            mc = new MyCount(leftTime * 1000 - (time - closeTime), 1000);
            mc.start();
        } else {
            leftTime = 0;
            // Calling onFinish directly re-enables the view and restores its label without
            // starting a timer.
            new MyCount(0, 1000).onFinish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Under 3 seconds both stored values are cleared. Otherwise the timer is cancelled after
        // saving, which stops ticks from changing leftTime further.
        if (leftTime < 3) {
            spUtils.setRegisterLeftTiming(0);
            spUtils.setRegisterTime(0);
        } else {
            spUtils.setRegisterLeftTiming(leftTime);
            closeTime = System.currentTimeMillis();
            spUtils.setRegisterTime(closeTime);
            if (mc != null) {
                mc.cancel();
            }
        }
    }

    @Override
    protected void initData() {
        proGetMessageCode = new GetMessageCodeProtocol(mActivity, mActivity.okHttpClient);
        cbGetMessageCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> response) {
                LoadingD.hideDialog();

                ToastCustom.show(mActivity, "发送成功");

                // Cancelling the previous timer first keeps two timers from writing to the same
                // view.
                if (mc != null) {
                    mc.cancel();
                }
                mc = new MyCount(60000, 1000);
                mc.start();

                // Records this send; the hourly limit in onClick counts these records.
                db.addCode();
            }

            @Override
            public void onFailure(ErrorModel resultData) {
                LoadingD.hideDialog();
                // Code 104 gets a fixed already-registered message. Code 105 and every other code
                // show the server's message, and appending "" turns a null message into the text
                // "null".
                if ("105".equals(resultData.getRtnCode())) {
                    ToastCustom.show(mActivity, resultData.getRtnMsg() + "");
                } else if ("104".equals(resultData.getRtnCode())) {
                    ToastCustom.show(mActivity, "当前账号已注册!");
                } else {
                    ToastCustom.show(mActivity, resultData.getRtnMsg() + "");
                }
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };

        proCheckMessageCode = new CheckMessageCodeProtocol(mActivity, mActivity.okHttpClient);
        cbCheckMessageCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> response) {
                LoadingD.hideDialog();
                // The next step receives only the phone number.
                PWDForgotLastFragment lastFragment = new PWDForgotLastFragment();
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                lastFragment.setArguments(bundle);
                mActivity.changeFragment(lastFragment);
            }

            @Override
            public void onFailure(ErrorModel resultData) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, resultData.getRtnMsg() + "");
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
        tv_title.setText("密码找回");
    }

    @Override
    protected void setBack(TextView tv_left) {
        tv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_pwd_forgot_next;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_next) {
            // An empty code is rejected before any request is made.
            if (TextUtils.isEmpty(et_message.getText().toString())) {
                ToastCustom.show(mActivity, "请输入验证码!");
                return;
            }
            checkMessageCode();
        } else if (v == tv_get_code) {
            // Sends are grouped by the hour string formatted from the current time. A request is
            // refused once 10 sends are recorded for that hour.
            String currentTime = "" + System.currentTimeMillis();
            // Sends are grouped by the current time formatted with pattern "hh". Every send whose
            // key matches the current hour counts toward the limit.
            String currentHour = UtilsDate.ConverLongToDate(currentTime, "hh");
            List<?> codeTime = db.searchAllCode(currentHour);
            // With 10 or more records for this hour, the request is refused with a toast.
            if (codeTime.size() >= 10) {
                ToastCustom.show(mActivity, "每小时最多发送10次验证码，请稍后重试！");
                return;
            } else {
                getMessageCode();
            }
        }
    }

    private void getMessageCode() {

        Map<String, String> paramsRegister = new HashMap<>();
        // The specific service path travels as the URL parameter, and the request itself is posted
        // to a shared endpoint.
        paramsRegister.put("URL", "https://api.shop.example/User/FindPWSendVerCode");
        // Appending "" sends the text "null" when no session ID was stored.
        paramsRegister.put("SessionID", sessionId + "");
        paramsRegister.put("Phone", phone);
        // The response arrives on cbGetMessageCode, which shows the loading dialog on start and
        // hides it on either outcome.
        proGetMessageCode.getData(1, "https://api.shop.example/App/AppRequestPost", paramsRegister, cbGetMessageCode);
    }

    private void checkMessageCode() {

        Map<String, String> paramsRegister = new HashMap<>();
        paramsRegister.put("URL", "https://api.shop.example/User/VerificationCode");
        paramsRegister.put("SessionID", sessionId + "");
        paramsRegister.put("Phone", phone);
        // The typed code is sent exactly as entered, with no trimming.
        paramsRegister.put("VerCode", et_message.getText().toString());
        proCheckMessageCode.getData(1, "https://api.shop.example/App/AppRequestPost", paramsRegister, cbCheckMessageCode);
    }

    /**
     * Timer with a 1000 ms interval that drives the get-code view. Each tick disables the view and
     * shows the seconds left in the countdown string, and finishing re-enables it with its label.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_code.setEnabled(true);
            tv_get_code.setBackgroundResource(R.drawable.btn_green_angle_small);
            tv_get_code.setText(sign);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setEnabled(false);
            tv_get_code.setBackgroundResource(R.drawable.btn_green_angle_small_press);
            tv_get_code.setText(String.format(getString(R.string.register_countdown), (millisUntilFinished / 1000)));
            // Integer division rounds down, so 59999 ms gives 59 seconds. This is the value onStop
            // saves.
            leftTime = millisUntilFinished / 1000;
        }
    }

}
