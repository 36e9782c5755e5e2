/*
 * First step of password recovery. It fetches a session ID and loads an image captcha under that
 * session. After the user enters a phone number and the captcha, it checks both with the server
 * before opening PWDForgotNextFragment. Requests go through protocol objects paired with callbacks
 * that initData builds, so initData must run before getData or any click. getData requests the
 * session; on success the ID is saved in shared preferences under "SessionIDRegister" and the
 * captcha request follows at once, and every later request sends that ID.
 */
package com.dratelix.mobile.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CheckImgCodeProtocol;
import com.dratelix.mobile.http.GetImgCodeProtocol;
import com.dratelix.mobile.http.GetSessionProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码找回，发送验证码
 */
public class PWDForgotFragment extends BaseFragment implements View.OnClickListener{

    private EditText et_phone, et_pic;
    private Button btn_next;
    private ImageView iv_pic;
    private View view1,view2,view3;
    private TextView tv1,tv2,tv3,tv11,tv12,tv13;
    /**
     * Null until the session request succeeds; it is sent as "" + sessionId, so before that the
     * parameter would be the text "null".
     */
    private String sessionId;
    private GetImgCodeProtocol proGetImgCode;
    private IResponseCallback<DataSourceModel<String>> cbGetImgCode;
    private CheckImgCodeProtocol proCheckImgCode;
    private IResponseCallback<DataSourceModel<String>> cbCheckImgCode;
    private GetSessionProtocol proGetSession;
    private IResponseCallback<DataSourceModel<String>> cbGetSession;

    @Override
    protected void initView(View view) {
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv11 = (TextView) view.findViewById(R.id.tv11);
        tv12 = (TextView) view.findViewById(R.id.tv12);
        tv13 = (TextView) view.findViewById(R.id.tv13);

        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_pic = (EditText) view.findViewById(R.id.et_pic);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(this);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

    }

    @Override
    protected void getData() {
        getSession();
    }

    @Override
    protected void initData() {
        proGetImgCode = new GetImgCodeProtocol(mActivity, mActivity.okHttpClient);
        cbGetImgCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {

            }

            // The captcha arrives as Base64 text in temp and is decoded to bytes, then to a
            // Bitmap. A null at any stage is logged instead of shown, leaving the previous image
            // in place.
            @Override
            public void onSuccess(DataSourceModel<String> dataSource) {
                // Hides the dialog opened by the session callback's onStart; this callback has no
                // onStart of its own, so refreshing by tapping the image shows no dialog.
                LoadingD.hideDialog();
                if (dataSource.temp != null) {
                    byte[] bytes = Base64.decode(dataSource.temp, Base64.DEFAULT);
                    if (bytes != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            iv_pic.setImageBitmap(bitmap);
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
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
            }
        };

        proGetSession = new GetSessionProtocol(mActivity, mActivity.okHttpClient);
        cbGetSession = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                // This dialog is hidden by the captcha callback after success, by onSuccess here
                // when no session arrives, or by onFailure here.
                LoadingD.showDialog(mActivity);
            }

            @Override
            public void onSuccess(DataSourceModel<String> model) {
                // The ID is kept in shared preferences so a later recovery step can send the same
                // session; a missing ID ends the chain and only hides the dialog.
                if (model.temp != null) {
                    sessionId = model.temp;
                    spUtils.setStringData("SessionIDRegister", sessionId);
                    getImgCode();
                } else {
                    LoadingD.hideDialog();
                }
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
            }
        };

        proCheckImgCode = new CheckImgCodeProtocol(mActivity, mActivity.okHttpClient);
        cbCheckImgCode = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }

            // The phone entered here goes to the next step as the "phone" argument of
            // PWDForgotNextFragment.
            @Override
            public void onSuccess(DataSourceModel<String> dataSource) {
                LoadingD.hideDialog();
                Bundle bundle = new Bundle();
                bundle.putString("phone", et_phone.getText().toString());
                PWDForgotNextFragment nextFragment = new PWDForgotNextFragment();
                nextFragment.setArguments(bundle);
                mActivity.changeFragment(nextFragment);
            }

            // Any failure, whatever its cause, is reported to the user as a wrong captcha.
            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "验证码不正确");
            }
        };
    }

    @Override
    protected void setTitle(TextView titleBar) {
        titleBar.setText(("密码找回"));
    }

    @Override
    protected void setBack(TextView backBar) {
        backBar.setVisibility(View.VISIBLE);
    }

    /**
     * The next button only checks that both fields are non-empty, phone first, before sending the
     * check; tapping the captcha image loads a new one under the same session.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_next) {
            if (TextUtils.isEmpty(et_phone.getText().toString())) {
                ToastCustom.show(mActivity, "请输入手机号!");
                return;
            } else if (TextUtils.isEmpty(et_pic.getText().toString())) {
                ToastCustom.show(mActivity, "请输入验证码");
                return;
            } else {
                checkImgCode();
            }
        } else if (v == iv_pic) {
            getImgCode();
        }
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_pwd_forgot;
    }

    /**
     * The session request carries no parameters.
     */
    private void getSession() {
        Map<String, String> params = new HashMap<>();
        String url = "https://mcg.shop.example/App/AppSessionIDGet";
        proGetSession.getData(1, url, params, cbGetSession);
    }

    /**
     * The target path goes in the "URL" parameter, and the request itself goes to the shared
     * AppRequestPost endpoint along with the session ID.
     */
    private void getImgCode() {
        Map params = new HashMap<>();
        params.put("URL", "https://mcg.shop.example/User/GetValidateCode");
        params.put("SessionID", "" + sessionId);
        proGetImgCode.getData(1, "https://mcg.shop.example/App/AppRequestPost", params, cbGetImgCode);
    }


    /**
     * Same endpoint pattern as getImgCode, adding the phone and the typed captcha under the same
     * session ID.
     */
    private void checkImgCode() {
        Map params = new HashMap<>();
        params.put("URL", "https://mcg.shop.example/User/CheckImageCode");
        params.put("SessionID", "" + sessionId);
        params.put("Phone", et_phone.getText().toString());
        params.put("VerCode", et_pic.getText().toString());
        proCheckImgCode.getData(1, "https://mcg.shop.example/App/AppRequestPost", params, cbCheckImgCode);
    }
}
