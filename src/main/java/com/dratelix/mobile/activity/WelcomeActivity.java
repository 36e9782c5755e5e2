/*
 * Runs the launch screen. Until the user accepts the agreement popup for the current app version,
 * it only requests a registration session; after acceptance it shows splash images, prefetches
 * page data and tries a device auto-login. The popup is shown from onWindowFocusChanged, and its
 * accept choice saves the version and reruns getData. Network results go to UtilsSP keys and
 * static fields on Utils for later screens. The flow leaves through startActivity, reached by a
 * delayed message 200 guarded by isWelcome or by a tap on the last guide page; it cancels
 * outstanding requests and opens MainActivity.
 */
package com.dratelix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.ViewPagerAdapter;
import com.dratelix.mobile.http.CategoryProtocol;
import com.dratelix.mobile.http.GetSessionProtocol;
import com.dratelix.mobile.http.HomeListProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.LoginProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.Des3Utils;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.StatusBarUtil;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsSP;
import com.dratelix.mobile.view.PWAgreement;
import com.squareup.okhttp.OkHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity implements LQConstants {

    private ViewPager pager;
    private ViewPagerAdapter adapter;
    public OkHttpClient okHttpClient;
    private int[] ids4 = new int[]{R.drawable.load_page, R.drawable.load_page,
            R.drawable.load_page, R.drawable.load_page};
    private int[] ids1 = new int[]{R.drawable.load_page};
    private int[] ids2 = new int[]{R.drawable.load_page_new};
    private List<View> guides = new ArrayList<>();
    private List<ImageView> imageViews;
    private UtilsSP utilsSP;
    private Des3Utils des3Utils;
    private View view_top;

    private IResponseCallback<DataSourceModel<HomeBaseModel>> callbackCategory;
    private CategoryProtocol proCategory;
    private IResponseCallback<DataSourceModel<HomeBaseModel>> callbackHome;
    private HomeListProtocol proHome;
    private IResponseCallback<DataSourceModel<UserModel>> cbAutoLogin;
    private LoginProtocol proAutoLogin;
    private IResponseCallback<DataSourceModel<String>> cbGetSession;
    private GetSessionProtocol proGetSession;

    /**
     * Set by the first path that opens MainActivity, so that later queued 200 messages do nothing.
     */
    private boolean isWelcome = false;
    /**
     * True only if the auto-login response arrived and was stored before startActivity ran; its
     * value is then passed to MainActivity.
     */
    private boolean loginSuccess = false;
    boolean welcome = false;
    /**
     * Delay in milliseconds before the splash screen moves on, here 2800 ms.
     */
    private int second=2800;
    private boolean isAgree=false;
    /**
     * App version for which the agreement was accepted; 0 when none has been stored.
     */
    private int agreenVersion=0;
    private PWAgreement pwAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        utilsSP = UtilsSP.getInstance(this);
        welcome = utilsSP.getBooleanData("welcome");
        isAgree=utilsSP.getBooleanData("sp_agreen");
        agreenVersion = utilsSP.getInt("sp_agreen_version",0);
        // This overrides the stored flag, so getData takes the single splash-image branch instead
        // of the four-page guide.
        welcome=true;

        des3Utils = new Des3Utils();
        initView();
        initData();
        getData();

    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a pending 200 message from starting MainActivity after
        // this screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        agreenVersion = utilsSP.getInt("sp_agreen_version",0);
        // The popup is shown here rather than in onCreate because the anchor view must be attached
        // to a window first; it appears again on each focus gain while the agreement is missing or
        // was accepted for an older version.
        if (hasFocus) {
            if (!isAgree||agreenVersion!=Utils.getVersion(this)) {
                pwAgreement.shoPopWindow(pager);
            }
        }
    }

    private void initView() {
        view_top=findViewById(R.id.view_top);
        adapter = new ViewPagerAdapter();
        pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(adapter);
        imageViews = new LinkedList<ImageView>();
        StatusBarUtil.setTransparentForImageView(this,null);
        pwAgreement=new PWAgreement(this);
        // Option 0 (accept) stores the flag and the current version, then reruns getData, which
        // had only sent the session request during onCreate; option 1 closes the screen, and any
        // other value does nothing.
        pwAgreement.setSuccessClick(option -> {
            if (option == 0) {
                utilsSP.setBooleanData("sp_agreen",true);
                utilsSP.setInt("sp_agreen_version",Utils.getVersion(WelcomeActivity.this));
                isAgree=true;
                agreenVersion=Utils.getVersion(WelcomeActivity.this);
                getData();
            }else if (option == 1) {
                finish();
            }
        });
    }

    private void initData() {
        proCategory = new CategoryProtocol(this.getApplicationContext(), okHttpClient);
        callbackCategory = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> dataSourceModel) {
                // The result is kept in a static field for later screens; a failure leaves
                // whatever value the field already held.
                Utils.DATA_CATEGORY = dataSourceModel;
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
            }

            @Override
            public void onStart() {

            }
        };

        proHome = new HomeListProtocol(this.getApplicationContext(), okHttpClient);
        callbackHome = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> dataSourceModel) {
                Utils.DATA_HOME = dataSourceModel;
            }

            @Override
            public void onFailure(ErrorModel errorModel) {

            }

            @Override
            public void onStart() {

            }
        };

        proAutoLogin = new LoginProtocol(this, okHttpClient);
        cbAutoLogin = new IResponseCallback<DataSourceModel<UserModel>>() {
            @Override
            public void onSuccess(DataSourceModel<UserModel> result) {
                // A null result or temp throws here and is swallowed, leaving loginSuccess false;
                // it becomes true only after all three values are stored.
                try {
                    utilsSP.setStringData("SessionID", result.temp.getSessionId());
                    utilsSP.setLong("SessionIDTime", System.currentTimeMillis());
                    utilsSP.setStringData("user_type", result.temp.getMemberCompanyType());
                    loginSuccess = true;
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
            }

            @Override
            public void onStart() {
            }
        };

        proGetSession = new GetSessionProtocol(this, okHttpClient);
        cbGetSession = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> body) {
                // A null temp leaves the previous SessionIDRegister value in place.
                if (body.temp != null) {
                    utilsSP.setStringData("SessionIDRegister", body.temp);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {

            }

            @Override
            public void onStart() {

            }
        };


    }

    private void getData() {
        // The session request goes out on every call, even before agreement, so accepting the
        // agreement sends it a second time.
        getSession();
        if (isAgree&&agreenVersion==Utils.getVersion(this)) {
            if (!welcome) {
                initViewPager(ids4, true);

            }else {
                // Compares the clock with a fixed cutoff in epoch milliseconds: before it the
                // newer splash image is shown, after it the standard one.
                if (System.currentTimeMillis() < 1639324743000L) {
                    initViewPager(ids2, false);
                }else {
                    initViewPager(ids1, false);
                }
                // initViewPager has already queued a 200 message, so two are pending; the
                // isWelcome check in the handler turns the second into a no-op.
                handler.sendEmptyMessageDelayed(200, second);
            }

            getCategoryData();
            autoLogin();
        }
    }

    private void getCategoryData() {
        Map<String, String> mapPage = new HashMap<>();
        mapPage.put("PageId", "PG170606000001");
        // The response goes to callbackCategory, which stores it in Utils.DATA_CATEGORY.
        proCategory.getData(1, "https://mcg.store.example/Page/GetPage?", mapPage, callbackCategory);
    }
    private void getSession() {
        HashMap<String, String> mapLogin = new HashMap<>();
        proGetSession.getData(1, "https://mcg.store.example/App/AppSessionIDGet", mapLogin, cbGetSession);
    }

    private void getHomeData() {
        Map<String, String> mapPage = new HashMap<>();
        mapPage.put("PageId", "PG170522000001");
        proHome.getData(1, "https://mcg.store.example/Page/GetPage?", mapPage, callbackHome);
    }

    public void autoLogin() {
        Map<String, String> mapLogin = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            // The payload is JSON with the current UTC time as Key, LoginType "2" and the device
            // id as AppID; it is padded, encrypted with Des3Utils, Base64-encoded and URL-encoded
            // into AppInfo.
            object.put("Key", "" + UtilsDate.Local2UTC("yyyy-MM-dd HH:mm:ss"));
            object.put("LoginType", "2");
            object.put("AppID", "" + Utils.getDID(this));
            // Base64.DEFAULT wraps its output with newlines, which URLEncoder then turns into %0A.
            String value = Base64.encodeToString(des3Utils.encryptData(Des3Utils.padding(object.toString())), Base64.DEFAULT);
            mapLogin.put("AppInfo", "" + URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
        }
        // If building AppInfo throws, the request is still sent, with an empty map.
        proAutoLogin.getData(1, "https://mcg.store.example/user/AppAutoLogin", mapLogin, cbAutoLogin);
    }

    private void initViewPager(int[] ids, boolean isShow) {


        // Each drawable becomes a full-width FIT_XY page; when isShow is set, only the last page
        // reacts to taps, marking the guide as seen and leaving at once.
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            iv.setImageDrawable(getResources().getDrawable(ids[i]));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i == (ids.length - 1) && isShow) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utilsSP.setBooleanData("welcome", true);
                        startActivity();
                    }
                });
            }
            imageViews.add(iv);
        }
        // The timer starts whatever isShow is, so the guide also moves on by itself after the
        // delay.
        handler.sendEmptyMessageDelayed(200, second);
        adapter.setViews(imageViews);
        adapter.notifyDataSetChanged();
    }

    private void sendMsg() {
        if (!isWelcome) {
            isWelcome = true;
            handler.sendEmptyMessageDelayed(100, 10);
        }
    }

    private void startActivity() {
        // Pending requests are cancelled by url so their callbacks do not run after finish; the
        // session request is not in this list.
        proCategory.cancle("https://mcg.store.example/Page/GetPage?");
        proHome.cancle("https://mcg.store.example/Page/GetPage?");
        proAutoLogin.cancle("https://mcg.store.example/user/AppAutoLogin");
        Intent intent = new Intent(this, MainActivity.class);
        // Carries only what is known at this moment: if auto-login has not answered within the
        // delay, MainActivity receives false.
        intent.putExtra("loginSuccess", loginSuccess);
        startActivity(intent);
        finish();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The isWelcome check lets only the first 200 message open MainActivity.
                case 200:
                    if (!isWelcome) {
                        isWelcome = true;
                        startActivity();
                    }
                    break;
                // Message 100 comes from sendMsg, which sets isWelcome itself before posting.
                case 100:
                    startActivity();
                    break;
            }
        }
    };

}
