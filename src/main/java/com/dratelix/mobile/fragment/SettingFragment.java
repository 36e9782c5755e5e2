/*
 * Runs the settings screen, where each row is wired in initView to one click handler that opens a
 * sub-screen through mActivity.changeFragment, opens a web page or the agreement activity, sends a
 * customer-service chat request, or shows a confirmation popup. Login state comes from the stored
 * "SessionID", and an empty value means logged out. Both initView and onResume relabel the exit
 * button from that value. Confirming the exit popup posts a logout request whose callback, built
 * in initData, broadcasts locally, calls exitAPP and shows the login screen.
 */
package com.dratelix.mobile.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.AgreementActivity;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.ConfigCache;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsFile;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.RoundImageView;
import com.dratelix.mobile.view.ToastCustom;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its label and its action both follow login state: "去登录" with no session, "退出当前账号" with one.
     */
    private Button btn_exit;

    /**
     * 设置相关的点击事件
     */
    private TextView tv_address, tv_password, tv_information;
    private TextView tv_clear_cache;
    private RoundImageView iv_icon;
    private TextView tv_auth, tv_version, tv_about, tv_yinsi, tv_zhuxiao;

    /**
     * The sub-screen fragments are created in initView and reused on every click, so a row always
     * opens the same instance.
     */
    private LoginFragment loginFragment;
    private AddressFragment addressFragment;
    private CompanyAuthFragment companyAuthFragment;
    private ChangePWDFragment changePWDFragment;
    private UserInformationFragment userInformationFragment;
    private AboutFragment aboutFragment;
    private WebViewFragment webViewFragment;

    /**
     * Logout confirmation popup; its confirm button sends the logout request.
     */
    private PWCustomMiddle pwExit;
    private CustomProtocol proLogout;
    private IResponseCallback<DataSourceModel<String>> cbLogout;
    /**
     * Confirmation popup for clearing the cache; on confirm it deletes the cache and relabels
     * tv_clear_cache.
     */
    private PWCustomMiddle pwClearCache;

    /**
     * Refreshes the avatar and the button label on every return, so a session or head image saved
     * while another screen was shown appears here.
     */
    @Override
    public void onResume() {
        super.onResume();
        String heardImage = spUtils.getStringData("headimage");
        if (!TextUtils.isEmpty(heardImage)) {
            if (iv_icon != null) {
                GlideUtil.load(mActivity, heardImage, iv_icon);
            }
        }

        // getStringData with a "" default makes a missing key count as logged out.
        if (TextUtils.isEmpty(spUtils.getStringData("SessionID", ""))) {
            btn_exit.setText("去登录");
        } else {
            btn_exit.setText("退出当前账号");
        }
    }

    @Override
    protected void initView(View view) {
        loginFragment = new LoginFragment();
        addressFragment = new AddressFragment();
        companyAuthFragment = new CompanyAuthFragment();
        changePWDFragment = new ChangePWDFragment();
        userInformationFragment = new UserInformationFragment();
        aboutFragment = new AboutFragment();
        webViewFragment = new WebViewFragment();
        btn_exit = (Button) view.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        if (TextUtils.isEmpty(spUtils.getStringData("SessionID", ""))) {
            btn_exit.setText("去登录");
        } else {
            btn_exit.setText("退出当前账号");
        }

        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);

        tv_auth = (TextView) view.findViewById(R.id.tv_auth);
        tv_auth.setOnClickListener(this);

        tv_password = (TextView) view.findViewById(R.id.tv_password);
        tv_password.setOnClickListener(this);

        tv_information = (TextView) view.findViewById(R.id.tv_information);
        tv_information.setOnClickListener(this);

        tv_clear_cache = (TextView) view.findViewById(R.id.tv_clear_cache);
        tv_clear_cache.setOnClickListener(this);
        // The cache size is computed here and again after clearing, but onResume does not
        // recompute it.
        tv_clear_cache.setText("清除缓存(" + UtilsFile.getFileOrFilesSize(FILE_CACHE, 3) + "M)");

        iv_icon = (RoundImageView) view.findViewById(R.id.iv_icon);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setOnClickListener(this);
        tv_about = (TextView) view.findViewById(R.id.tv_about);
        tv_about.setOnClickListener(this);
        tv_yinsi = (TextView) view.findViewById(R.id.tv_yinsi);
        tv_yinsi.setOnClickListener(this);

        tv_zhuxiao = (TextView) view.findViewById(R.id.tv_zhuxiao);
        tv_zhuxiao.setOnClickListener(this);

        tv_version.setText("当前版本(" + Utils.getVersionName(mActivity) + ")");

        String heardImage = spUtils.getStringData("headimage");
        if (!TextUtils.isEmpty(heardImage)) {
            GlideUtil.load(mActivity, heardImage, iv_icon);
        }

        // Each popup is built only once, but its texts and listener are set again on every
        // initView.
        if(pwExit==null){
            pwExit=new PWCustomMiddle(mActivity,btn_exit);
        }

        pwExit.setContent("提示","确定退出吗?");
        pwExit.setBtnText("确定","取消");
        pwExit.setSuccessClick(new PWCustomMiddle.OnSuccess() {
            @Override
            public void onClick(int pos) {
                // Position 0 is the first button, "确定"; any other position does nothing here.
                if(pos==0){
                    Map<String,String>map=new HashMap<String, String>();
                    // The session is read when the button is tapped, not when the popup was built.
                    map.put("SessionID",spUtils.getStringData("SessionID"));
                    // proLogout and cbLogout are assigned only in initData, so this handler relies
                    // on initData having run.
                    proLogout.getData(1, "https://mall.example/User/Logout",map,cbLogout);
                }
            }
        });

        if(pwClearCache==null){
            pwClearCache=new PWCustomMiddle(mActivity,pwClearCache);
        }

        pwClearCache.setContent("提示","确定清除缓存吗?");
        pwClearCache.setBtnText("确定","取消");
        pwClearCache.setSuccessClick(new PWCustomMiddle.OnSuccess() {
            @Override
            public void onClick(int pos) {
                if(pos==0){
                    // Hiding first leaves at most one loading dialog open. deleteAllCache runs
                    // inline on this thread, so the dialog opens and closes within this one call.
                    LoadingD.hideDialog();
                    LoadingD.showDialog(mActivity);
                    ConfigCache.deleteAllCache();
                    LoadingD.hideDialog();
                    ToastCustom.show(mActivity, "清除成功");
                    tv_clear_cache.setText("清除缓存(" + UtilsFile.getFileOrFilesSize(LQConstants.FILE_CACHE, 3) + "M)");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Builds the logout request and its callback used by the pwExit confirm handler.
        proLogout=new CustomProtocol(mActivity,mActivity.okHttpClient);
        cbLogout=new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                LoadingD.hideDialog();
                // The logout broadcast goes out before exitAPP and before the switch to the login
                // screen, so local receivers hear it while this fragment is still current.
                Intent intent=new Intent("broadcast_logout");
                intent.putExtra("broadcast_logout","broadcast_logout");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                mActivity.exitAPP();
                mActivity.changeFragment(loginFragment);
            }

            @Override
            public void onFailure(ErrorModel data) {
                // On failure the session is left as it was and only a toast is shown.
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "操作失败");
            }

            @Override
            public void onStart() {
                // onStart shows the loading dialog, and both onSuccess and onFailure hide it.
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void setTitle(TextView tv_title) {
        // tv_title is null-checked here, but tv_back in setBack is not.
        if (tv_title != null)
            tv_title.setText(mActivity.getString(R.string.setting));
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    /**
     * Views are matched by identity against the bound fields, so only the views bound in initView
     * trigger an action.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_exit) {
            // With no session, the exit button logs in instead: exitAPP, the login screen, then a
            // "login_success" broadcast carrying a "login_out" extra.
            if (TextUtils.isEmpty(spUtils.getStringData("SessionID", ""))) {
                mActivity.exitAPP();
                mActivity.changeFragment(loginFragment);
                Intent intent = new Intent("login_success");
                intent.putExtra("login_out", "login_out");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            } else {
                // With a session, the user must confirm in the popup anchored at the button before
                // the logout request is sent.
                pwExit.shoPopWindow(btn_exit);
            }
        } else if (v == tv_address) {
            mActivity.changeFragment(addressFragment);
        } else if (v == tv_auth) {
            mActivity.changeFragment(companyAuthFragment);
        } else if (v == tv_password) {
            mActivity.changeFragment(changePWDFragment);
        } else if (v == tv_information) {
            mActivity.changeFragment(userInformationFragment);
        } else if (v == tv_clear_cache) {
            pwClearCache.shoPopWindow(tv_clear_cache);
        } else if (v == tv_version) {
            mActivity.getVersion(true);
        } else if (v == tv_about) {
            // The title, URL and 0 must be set before the shared webViewFragment is shown.
            webViewFragment.setData("关于我们","https://mall.example/views/active/active.html?PageId=PG190601000001",0);
            mActivity.changeFragment(webViewFragment);
        } else if (v == tv_yinsi) {//隐私政策
            Intent intent = new Intent(mActivity, AgreementActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", "https://mall.example/views/newpage/view/page/index.html?pageid=PT211202000001PG220308000001");
            mActivity.startActivity(intent);
        } else if (v == tv_zhuxiao) {
            // tv_zhuxiao opens a customer-service chat through the application's shared IWXAPI;
            // corpId and url pick the target.
            IWXAPI api = MyApplication.getSelf().api;
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";// 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";// 客服URL
            api.sendReq(req);
        }
    }

    /**
     * This screen loads nothing from the server.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_setting;
    }
}
