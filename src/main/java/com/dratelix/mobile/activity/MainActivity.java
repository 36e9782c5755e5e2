/*
 * Hosts every shop screen as a fragment stacked in one container above a bottom navigation bar,
 * and routes in-app links to native screens or a WebView. Startup first runs a background update
 * check; once that resolves, getData1 refreshes the session, logs in again when needed, loads the
 * cart count and shows the home fragment. listFragment mirrors the fragment stack with the visible
 * screen at index 0, and initBottom reads that head to show or hide the bar. Network calls go
 * through protocol objects whose callbacks write session values to UtilsSP and the cart count to
 * the static Utils.carQty.
 */
package com.dratelix.mobile.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.dratelix.mobile.R;
import com.dratelix.mobile.database.DBManager;
import com.dratelix.mobile.fragment.BaseFragment;
import com.dratelix.mobile.fragment.CarFragment;
import com.dratelix.mobile.fragment.CashCouponFragment;
import com.dratelix.mobile.fragment.CategoryNewFragment;
import com.dratelix.mobile.fragment.CategoryOldFragment;
import com.dratelix.mobile.fragment.ChannelFragment;
import com.dratelix.mobile.fragment.FavoriteFragment;
import com.dratelix.mobile.fragment.HomeFragmentNew;
import com.dratelix.mobile.fragment.HomeFragmentOld;
import com.dratelix.mobile.fragment.InviteFriendsFragment;
import com.dratelix.mobile.fragment.JSFragment;
import com.dratelix.mobile.fragment.LoginFragment;
import com.dratelix.mobile.fragment.MyFragment;
import com.dratelix.mobile.fragment.OrderListFragment;
import com.dratelix.mobile.fragment.RegisterFragment;
import com.dratelix.mobile.fragment.SearchFragment;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.http.AddCarProtocol;
import com.dratelix.mobile.http.CarQtyProtocol;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.GetSessionProtocol;
import com.dratelix.mobile.http.HttpDownloader;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.LoginProtocol;
import com.dratelix.mobile.http.UpdateByTXTProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.model.UpdateModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.ApkUpdateUtils;
import com.dratelix.mobile.utils.Des3Utils;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.utils.UtilsSP;
import com.dratelix.mobile.view.DialogUpdate;
import com.dratelix.mobile.view.PWAddCarAnimation;
import com.dratelix.mobile.view.PWFreight;
import com.dratelix.mobile.view.PWPrivacyPolicy;
import com.dratelix.mobile.view.ToastCustom;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * LQConstants supplies constants such as FILE_PATH used for the APK download; OnClickListener is
 * used for the message badge.
 */
public class MainActivity extends AppCompatActivity implements LQConstants, OnClickListener {

    public FragmentManager manager;
    /**
     * Holds the transaction most recently built by changeFragment; it is replaced on every call.
     */
    public FragmentTransaction fTransaction;

    /**
     * Preference store read and written under the keys SessionID, SessionIDTime,
     * SessionIDRegister, login_name and messageNum.
     */
    private UtilsSP spUtils;
    /**
     * Badge attached to bottom item 1 in initView; it starts hidden and is hidden again when
     * clicked.
     */
    private View viewBadge;
    /**
     * The bottom item at position 3 that carries the cart badge; set in initCarNum.
     */
    public View viewEnd;
    public String token = "";
    public String deviceId = "";
    /**
     * Cart badge text, filled from Utils.carQty by initCarCount and capped at "99+".
     */
    public TextView tvCount;
    private Des3Utils des3Utils;
    /**
     * Mirrors the fragment stack, newest first: changeFragment inserts at index 0, backFragment
     * drops index 0, and getVisibleFragment reads index 0.
     */
    public List<BaseFragment> listFragment = new ArrayList<>();
    /**
     * Each protocol below is paired with the callback of the same purpose, and both are built in
     * initData.
     */
    private LoginProtocol proAutoLogin;
    private CarQtyProtocol proCarQty;
    private GetSessionProtocol proGetSession;
    private CustomProtocol proReceiveCoupon;
    private AddCarProtocol proAddCar;

    private IResponseCallback<DataSourceModel<UserModel>> cbAutoLogin;
    private IResponseCallback<DataSourceModel<String>> cbCarQty;
    private IResponseCallback<DataSourceModel<String>> cbGetSession;
    private IResponseCallback<DataSourceModel<String>> cbReceiveCoupon;
    private IResponseCallback<DataSourceModel<String>> cbAddCar;

    public HomeFragmentNew homeFragmentNew;
    public CategoryOldFragment categoryOldFragment;
    private CarFragment carFragment;
    public ChannelFragment channelFragment;
    private MyFragment myFragment;
    private LoginFragment loginFragment;
    private OrderListFragment orderListFragment;
    private RegisterFragment registerFragment;
    private CashCouponFragment cashCouponFragment;
    private InviteFriendsFragment inviteFriendsFragment;
    private FavoriteFragment favoriteFragment;
    private JSFragment jsFragment;
    /**
     * Written to preferences as "messageNum" when the badge is clicked.
     */
    public int messageNum = 0;
    /**
     * Time of the last back press on a top-level screen; a second press within 2500 ms of it
     * closes the activity.
     */
    private long time;

    private PWPrivacyPolicy privacyPolicyPopup;

    private BottomNavigationView navigation;
    private GetVersionTask getVersionTask;
    /**
     * Quantity from the last AddCar call; it is added to the cached cart count on success and
     * shown in the add animation.
     */
    private float toastQty = 1;
    private Animation animationIn;
    private Animation animationOut;
    /**
     * Divisor for download progress in handler. The 7.5 default is replaced by the server's
     * VERSIONSIZE multiplied by 1000*1024.
     */
    private float versionSize = 7.5f;
    private boolean isShowBottom = true;//是否显示底栏
    /**
     * Set by getVersion; when true and no update exists, a toast is shown instead of calling
     * getData1.
     */
    private boolean showToastVersion = false;//是否toasting检查版本结果
    /**
     * Reset to 0 when the app exits by double back press and in exitAPP.
     */
    public int clickIndex = 0;
    /**
     * Anchor view for the add-to-cart popup, supplied by AddCar.
     */
    private ImageView ivCar;
    private ActivityManager mActivityManager;
    public OkHttpClient okHttpClient;

    public void setFinger(InitFinger mFinger) {
        this.mFinger = mFinger;
    }

    private InitFinger mFinger;

    public interface InitFinger {
        void finger(boolean isFinger);
    }
    /**
     * Alias of tabs_container, exposed publicly for other code.
     */
    public ViewGroup viewGroup;
    private FrameLayout tabs_container;
    /**
     * Starts from the "loginSuccess" intent extra and becomes true after a successful auto-login;
     * getData1 fetches the cart count only while it is true.
     */
    private boolean loginSuccess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the network client and the protocols created in initData must exist
        // before getVersion, because its result calls getData1, which uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        spUtils = new UtilsSP(this);
        des3Utils = new Des3Utils();
        /** 初始化数据库 **/
        db = DBManager.getInstance(this);
        /** 初始化网络连接 **/
        okHttpClient = new OkHttpClient();
        Utils.checkV(this);
        DisplayMetrics dm = new DisplayMetrics();
        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size is kept in static Utils fields so other screens can read it without a
        // Context.
        Utils.deviceWidth = dm.widthPixels;
        Utils.deviceHeight = dm.heightPixels;
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        manager = getSupportFragmentManager();

        loginSuccess = getIntent().getBooleanExtra("loginSuccess",false);
        initView();
        initData();
        registerBroadcastReceiver();
        // Needs the navigation view that initView has already looked up.
        initCarNum();

        // Runs in the background. The home screen is loaded only after this check completes or the
        // update dialog is cancelled, since both paths lead to getData1.
        getVersion(false);
        Utils.getDID(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes showFragment from the head of listFragment on every resume.
        if (getVisibleFragment() != null)
            showFragment = getVisibleFragment().getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in registerBroadcastReceiver during onCreate.
        unregisterReceiver(mBroadcastReceiver);
        if (dialogUpdate != null) {
            // Dismisses the update dialog so it does not outlive its window.
            dialogUpdate.dismiss();
        }
        if (this.getVersionTask != null) {
            getVersionTask.cancel(true);
            getVersionTask = null;
        }
        // Pauses image loads on the application-context Glide instance.
        Glide.with(this.getApplicationContext()).pauseRequests();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent; loginSuccess is only read from the
        // intent in onCreate.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (getVisibleFragment() == null)
            return;
        if (getVisibleFragment().getClass() == null)
            return;
        if (getVisibleFragment().getClass().getSimpleName() == null)
            return;
        String className = "" + getVisibleFragment().getClass().getSimpleName();
        // Top-level tab screens use a double-press exit: the first press shows a toast and records
        // the time, and a second press within 2500 ms clears listFragment and finishes. Example:
        // presses at 0 ms and 1800 ms exit; presses at 0 ms and 3000 ms show the toast twice. Any
        // other screen pops one fragment instead. Because time starts at 0, the first press always
        // toasts.
        if (className.equals(HomeFragmentNew.class.getSimpleName()) || className.equals(HomeFragmentOld.class.getSimpleName()) || className.equals(CategoryOldFragment.class.getSimpleName())
                || className.equals(MyFragment.class.getSimpleName()) || className.equals(CarFragment.class.getSimpleName())
                || className.equals(ChannelFragment.class.getSimpleName()) || className.equals(FavoriteFragment.class.getSimpleName()) || className.equals(CategoryNewFragment.class.getSimpleName()))
        {
            if (System.currentTimeMillis() - time > 2500) {
                ToastCustom.toastShow(this, getString(R.string.string_exit), 0);
                time = System.currentTimeMillis();
            } else {
                listFragment.clear();
                clickIndex = 0;
                // 干掉主界面
                finish();
            }
        } else {
            backFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getVisibleFragment() == null)
            return super.onKeyDown(keyCode, event);
        // Key events go to a visible WebViewFragment, and its onKeyDown result is returned; all
        // other cases use default handling.
        if (!(getVisibleFragment() instanceof WebViewFragment)) {
            return super.onKeyDown(keyCode, event);
        } else {
            return ((WebViewFragment) getVisibleFragment()).onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. An empty grantResults array leaves isAllGranted true, so
        // no popup appears.
        if (requestCode == 1) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // The permission notice appears only when a permission was denied and no login_name is
            // stored; the popup is created once and reused, and its confirm handler does nothing.
            if (!isAllGranted && TextUtils.isEmpty(spUtils.getStringData("login_name"))){
                if (pwFreight == null)
                    pwFreight = new PWFreight(this,tabs_container);
                pwFreight.setContent("提示","缺少部分运行权限,可以在设置-应用-商城-权限中打开");
                pwFreight.setSuccessClick(new PWFreight.OnSuccess() {
                    @Override
                    public void onClick(int position) {
                    }
                });
                pwFreight.shoPopWindow(tabs_container);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == viewBadge) {
            viewBadge.setVisibility(View.GONE);
            // Stores the current messageNum so the count shown has been acknowledged.
            spUtils.setStringData("messageNum", "" + messageNum);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String msg = "";
        // msg stays empty when the extra is absent or holds an unknown value, and is still passed
        // to ToastCustom.show. On success the fourth bottom item is selected.
        if (data.hasExtra("pay_result")) {
            String payResult = data.getExtras().getString("pay_result") + "";
            if (payResult.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                navigationClick(3);
            } else if (payResult.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
        }
        ToastCustom.show(this, msg);
    }

    private void initView() {
        // tabs_container is the container every fragment is added to.
        viewGroup = tabs_container = findViewById(R.id.tabs_container);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.navigationview);
        navigation.setItemTextColor(csl);
        // Relies on the menu view being the first child of BottomNavigationView; item 1 then
        // receives the message badge, offset 8 dp from the top and 15 dp from the left.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView itemCar = (BottomNavigationItemView) menuView.getChildAt(1);
        viewBadge = LayoutInflater.from(this).inflate(R.layout.item_main_badge, menuView, false);
        viewBadge.setVisibility(View.GONE);
        viewBadge.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = UtilsDensity.dip2px(this, 8);
        params.leftMargin = UtilsDensity.dip2px(this, 15);
        viewBadge.setLayoutParams(params);
		itemCar.addView(viewBadge);

        /** 底栏动画 **/
        animationIn = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        animationOut = AnimationUtils.loadAnimation(this, R.anim.bottom_out);

        /** 初始化版本检查框 **/
        dialogUpdate = new DialogUpdate(this, getString(R.string.version), "", "", "");
        // Cancelling the update dialog still proceeds to load the session and the home screen.
        dialogUpdate.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                getData1();
            }
        });

        // These instances are reused for the bottom tabs, so changeFragment moves them rather than
        // creating new ones.
        homeFragmentNew = new HomeFragmentNew();
        categoryFragment = new CategoryNewFragment();
        channelFragment = new ChannelFragment();
        carFragment = new CarFragment();
        myFragment = new MyFragment();
        loginFragment = new LoginFragment();
        favoriteFragment = new FavoriteFragment();
        categoryOldFragment = new CategoryOldFragment();

        initInterface();
    }

    private void initCarNum() {
        // Inflates a second copy of the badge layout for the item at position 3; its count text
        // becomes tvCount.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView itemGoods = (BottomNavigationItemView) menuView.getChildAt(3);
        View viewGoodsBadge = LayoutInflater.from(this).inflate(R.layout.item_main_badge, menuView, false);
        tvCount = (TextView) viewGoodsBadge.findViewById(R.id.tv_msg_count);
        viewEnd = itemGoods;
        itemGoods.addView(viewGoodsBadge);
    }

    private void initInterface() {
        // Default cancel action; GetVersionTask replaces it when an update is offered.
        dialogUpdate.setCancelClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogUpdate.dismiss();
            }
        });
    }

    private void initData() {
        updateByTXTProtocol = new UpdateByTXTProtocol();

        proAutoLogin = new LoginProtocol(this, okHttpClient);
        cbAutoLogin = new IResponseCallback<DataSourceModel<UserModel>>() {

            @Override
            public void onSuccess(DataSourceModel<UserModel> model) {
                // The stored time drives the 15-minute re-login check in getData1.
                spUtils.setStringData("SessionID", model.temp.getSessionId());
                spUtils.setLong("SessionIDTime", System.currentTimeMillis());
                MainActivity.this.loginSuccess = true;
                // A fresh login also refreshes the cart badge.
                getCar();
                Intent intentSuccess = new Intent("auto_login_success");
                intentSuccess.putExtra("auto_login_success", "auto_login_success");
                // Sent through LocalBroadcastManager, so only receivers registered with that
                // manager see it.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intentSuccess);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(ErrorModel model) {
                // Clearing the session makes later requests carry an empty SessionID.
                spUtils.setStringData("SessionID", "");
            }
        };

        proCarQty = new CarQtyProtocol(this, okHttpClient);
        cbCarQty = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> model) {
                // The server's message is taken as the cart count string and shown by
                // initCarCount.
                Utils.carQty = model.message;
                initCarCount();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(ErrorModel model) {

            }
        };

        proGetSession = new GetSessionProtocol(this, okHttpClient);
        cbGetSession = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> model) {
                if (model.temp != null) {
                    // Kept as a separate session used by the coupon request when no login session
                    // exists.
                    spUtils.setStringData("SessionIDRegister", model.temp);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(ErrorModel model) {

            }
        };

        proReceiveCoupon = new CustomProtocol(this, okHttpClient);
        cbReceiveCoupon = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                ToastCustom.show(MainActivity.this, "领取成功！");
            }

            @Override
            public void onStart() {
                // The loading dialog is shown on start and hidden on both success and failure.
                LoadingD.showDialog(MainActivity.this);
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                ToastCustom.show(MainActivity.this, model.getRtnMsg() + "");
            }
        };
        proAddCar = new AddCarProtocol(this, okHttpClient);
        cbAddCar = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                try {
                    // The parsed quantity is discarded; the parse only confirms that the response
                    // has a MemberCart entry with Qty. If it does, toastQty is added to the cached
                    // count locally. Any exception, including a null or non-numeric carQty in
                    // Double.valueOf, re-fetches the count with getCar.
                    new JSONObject(model.temp).getJSONArray("MemberCart").getJSONObject(0).getDouble("Qty");
                    Utils.carQty = "" + ( Double.valueOf(Utils.carQty)+toastQty);
                } catch (Exception e) {
                    getCar();
                }
                // The double sum is formatted like "5.0" (for example "3" plus 2), so a count
                // containing "." goes through Utils.replaceZero.
                if (Utils.carQty != null && Utils.carQty.contains("."))
                    Utils.carQty = Utils.replaceZero(Utils.carQty);
                initCarCount();
                // The animation plays only when AddCar supplied a popup; its callback then clears
                // the reference.
                if (addCarAnimation != null) {
                    addCarAnimation.setSuccessClick(addCarSuccessCallback);
                    addCarAnimation.showPopAwindow(ivCar, toastQty + "");

                }
            }

            @Override
            public void onStart() {
                // Hides any dialog already showing before opening a new one.
                LoadingD.hideDialog();
                LoadingD.showDialog(MainActivity.this);
            }

            @Override
            public void onFailure(ErrorModel model) {
                // Failures with return code "-999" are closed silently; all others show the server
                // message.
                if (! "-999".equals(model.getRtnCode())) {
                    ToastCustom.show(MainActivity.this,model.getRtnMsg());
                }
                LoadingD.hideDialog();
            }
        };
    }
    private PWFreight pwFreight;
    private PWAddCarAnimation addCarAnimation;
    /**
     * Clears addCarAnimation after the popup's click, so a later success without a new popup plays
     * no animation.
     */
    private PWAddCarAnimation.OnSuccess addCarSuccessCallback = new PWAddCarAnimation.OnSuccess() {
        @Override
        public void onClick(String type) {
            addCarAnimation = null;
        }
    };

    public void initCarCount() {
        // An empty count or exactly "0" hides the badge. Otherwise the raw value is shown and
        // values above 99 become "99+"; for example "120" gives "99+". A non-numeric value is
        // shown as is, because the parse exception is swallowed.
        if (TextUtils.isEmpty(Utils.carQty) || "0".equals(Utils.carQty)) {
            tvCount.setVisibility(View.GONE);
        } else {
            try {
                tvCount.setText(Utils.carQty);
                if (Float.valueOf(Utils.carQty) > 99f) {
                    tvCount.setText("99+");
                }
            } catch (Exception e) {}
            tvCount.setVisibility(View.VISIBLE);
        }
    }

    private void getData1() {
        // Runs on every call, independent of the login state.
        getSession();
        // 1000*60*60*1/4 is 900000 ms, which is 15 minutes. Auto-login runs when no time is stored
        // or the last login is older than that; for example, a login 10 minutes ago skips it.
        if (System.currentTimeMillis() - spUtils.getLong("SessionIDTime", 0L) > 1000 * 60 * 60 * 1 / 4 || spUtils.getLong("SessionIDTime", 0L) == 0) {
            autoLogin();
        }

        // Without a known login, the cart count arrives later through the auto-login success
        // callback.
        if (MainActivity.this.loginSuccess) {
            getCar();
        }

        // Both branches show the home fragment; they differ only in the isHome flag passed.
        if (!Utils.isNull(spUtils.getStringData("SessionID"))) {
            /** 获取首页 **/
            changeFragment(homeFragmentNew, true);
        } else {
            /** 获取首页 **/
            changeFragment(homeFragmentNew, false);
        }
    }

    public void getVersion(boolean isShowToast) {
        showToastVersion = isShowToast;
        // Creates a new task on each call, since an AsyncTask can run only once; the field keeps
        // the latest one for cancellation in onDestroy.
        getVersionTask = new GetVersionTask();
        getVersionTask.execute(new String[0]);
    }

    @SuppressWarnings("unchecked")
    private void getSession() {
        Map<String, String> params = new HashMap<String, String>();
        proGetSession.getData(1, "https://mall.example/App/AppSessionIDGet", params, cbGetSession);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped item selected, and unknown ids return false. The
            // channel item shows the favorites fragment.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    changeFragment(homeFragmentNew);//首页
                    return true;
                case R.id.navigation_category:
                    changeFragment(categoryFragment);//分类
                    return true;
                case R.id.navigation_channel:
                    changeFragment(favoriteFragment);//收藏夹
                    return true;
                case R.id.navigation_car:
                    changeFragment(carFragment);//购物车
                    return true;
                case R.id.navigation_my:
                    changeFragment(myFragment);//我的
                    return true;
            }
            return false;
        }
    };
    public DBManager db;
    SearchFragment searchFragment;

    public void changeSearchFragment(String key) {
        // Builds a new search screen on each call and attaches "keyword" only when the key is
        // non-empty.
        searchFragment = new SearchFragment();
        if (!TextUtils.isEmpty(key)) {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", key);
            searchFragment.setArguments(bundle);
        }
        changeFragment(searchFragment);
    }

    public void changeFragment(BaseFragment baseFragment) {
        changeFragment(baseFragment, false);
    }

    public void navigationClick(int id) {
        // Selects by menu position, which fires mOnNavigationItemSelectedListener and so also
        // switches the fragment.
        navigation.setSelectedItemId(navigation.getMenu().getItem(id).getItemId());
    }

    public void changeChanel(int clickIndex) {
        // The channel fragment is reused, so its "type" argument is replaced on each call.
        Bundle bundle = new Bundle();
        bundle.putInt("type", clickIndex);
        channelFragment.setArguments(bundle);
        // setChecked only marks the item and does not go through the selection listener, so the
        // fragment is shown by the next line.
        navigation.getMenu().getItem(2).setChecked(true);
        changeFragment(channelFragment);
    }

    public CategoryNewFragment categoryFragment;

    public void changeFragment(BaseFragment baseFragment, boolean isHome) {
        if (baseFragment == null) {
            return;
        }
        fTransaction = manager.beginTransaction();
        // An already-added fragment is removed and re-added on top, so it appears at most once in
        // listFragment and moves to the front. Example: [Car, Home] becomes [Home, Car] after
        // changeFragment(homeFragmentNew).
        if (baseFragment.isAdded()) {
            fTransaction.remove(baseFragment);
            listFragment.remove(baseFragment);
        }
        fTransaction.setCustomAnimations(R.animator.fragment_in, R.animator.fragment_out, R.animator.fragment_in, R.animator.fragment_out);
        // Every call pushes a back-stack entry, which backFragment later pops.
        fTransaction.addToBackStack(null);
        fTransaction.add(R.id.tabs_container, baseFragment);
        // Allows the commit even after the activity state has been saved; such a change can be
        // lost on restore.
        fTransaction.commitAllowingStateLoss();
        listFragment.add(0, baseFragment);
        initBottom();
    }

    public void removeFragment(Fragment baseFragment) {
        try {
            // Removes the fragment without touching listFragment or the back stack.
            manager.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearFragment() {
        try {
            // Pops every back-stack entry and runs them at once; listFragment is left as it is.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回fragment
     */
    public void backFragment() {
        try {
            // Pops synchronously, then drops the list head so the list stays aligned with the
            // stack.
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
        }
        if (listFragment.size() > 0) {
            listFragment.remove(0);
        }
        initBottom();
    }

    public void backFragment(BaseFragment baseFragment) {
        // Removes only this fragment; listFragment and the bar state are unchanged.
        manager.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
    }

    /**
     * 底部状态
     */
    public void initBottom() {
        // Does nothing when no fragment is tracked. The bar is shown for the eight top-level
        // screens and hidden for any other screen.
        if (getVisibleFragment() != null) {
            showFragment = getVisibleFragment().getClass().getSimpleName();
            String simpleName = getVisibleFragment().getClass().getSimpleName();
            if (HomeFragmentOld.class.getSimpleName().equals(simpleName)
                    || CategoryOldFragment.class.getSimpleName().equals(simpleName)
                    || ChannelFragment.class.getSimpleName().equals(simpleName)
                    || CarFragment.class.getSimpleName().equals(simpleName)
                    || MyFragment.class.getSimpleName().equals(simpleName)
                    || HomeFragmentNew.class.getSimpleName().equals(simpleName)
                    || FavoriteFragment.class.getSimpleName().equals(simpleName)
                    || CategoryNewFragment.class.getSimpleName().equals(simpleName)) {
                controlBottom(true);
            } else {
                controlBottom(false);
            }
        }
    }

    private BaseFragment getVisibleFragment() {
        // Returns the head of listFragment, or null when it is empty.
        if (listFragment.size() > 0)
            return listFragment.get(0);
        return null;
    }

    /**
     * Simple class name of the visible fragment, set by onResume and initBottom.
     */
    public String showFragment;

    /**
     * 控制底栏状态
     */
    public void controlBottom(boolean isShow) {
        navigation.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 自动登录
     */
    @SuppressWarnings("unchecked")
    public void autoLogin() {
        // The JSON holds the current UTC time, login type "2" and the device id. It is padded,
        // encrypted by Des3Utils, Base64-encoded and URL-encoded into AppInfo. An exception leaves
        // AppInfo unset, and the request is still sent.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            json.put("Key", "" + UtilsDate.Local2UTC("yyyy-MM-dd HH:mm:ss"));
            json.put("LoginType", "2");
            json.put("AppID", "" + Utils.getDID(this));
            params.put("AppInfo", "" + URLEncoder.encode(Base64
                    .encodeToString(des3Utils.encryptData(Des3Utils.padding(json.toString())), Base64.DEFAULT), "UTF-8"));
        } catch (Exception e1) {
        }
        proAutoLogin.getData(1, "https://mall.example/user/AppAutoLogin", params, cbAutoLogin);
    }

    /**
     * 获取购物车内商品数量
     */
    public void getCar() {
        Map<String, String> params = new HashMap<String, String>();
        // The request goes to a generic relay endpoint; the real target path and the session
        // travel as the URL and SessionID parameters. AddCar and the coupon request use the same
        // pattern.
        params.put("URL", "https://mall.example/Cart/CartQty");
        params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        proCarQty.getData(1, "https://mall.example/App/AppRequestPost", params, cbCarQty);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the actions registered, only "no_login" is acted on here.
            if (intent.getAction().equals("no_login")) {
                // 说明收到了被踢掉的广播
                int type = intent.getIntExtra("type", 0);
                // For type -9 or -8, a stored SessionID triggers a re-login. Otherwise preferences
                // are wiped and the login screen is shown, unless it is already on top.
                if (type == -9 || type == -8) {// 失效
                    if (!TextUtils.isEmpty(spUtils.getStringData("SessionID", ""))) {
                        autoLogin();
                    } else {
                        spUtils.clearData();
                        if (listFragment.size() <= 0 || listFragment.get(0) != loginFragment) {
                            changeFragment(loginFragment);
                        }
                    }
                }
            }
        }
    };

    /**
     * 退出登录
     */
    public void exitAPP() {
        // Clearing preferences also drops the SessionID, SessionIDTime and login_name that later
        // checks read.
        spUtils.clearData();
        clickIndex = 0;
        // Marks the first item checked without going through the selection listener, so the
        // visible fragment does not change.
        navigation.getMenu().getItem(0).setChecked(true);

        // 清除数据
        String time = UtilsDate.ConverLongToDate(System.currentTimeMillis() + "", "hh");
        // Database rows are deleted for a key made from the current time formatted with "hh".
        db.deleteCodeByHH(time);
        spUtils.setStringData("SessionID", "");
    }

    /**
     * 跳转到登录
     */
    public void changeLogin() {
        changeFragment(loginFragment);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Converts bytes received to a percentage. Example: with VERSIONSIZE "10", versionSize
            // is 10240000, so msg.what 5120000 gives 50.
            float bai = (float) (((float) msg.what / versionSize) * 100.0);
            dialogUpdate.setProgress(bai, 5);
        }
    };

    public String[] retrievalKeyWord(String url) {
        if (url == null) {
            // A null URL yields [""], while a URL without "?" yields null; callers handle both
            // cases.
            return new String[]{""};
        }
        String[] strings = null;
        if (url.contains("?")) {
            int indexOf = url.indexOf("?");
            String substring = url.substring(indexOf);
            if (substring.contains("&")) {
                // The first piece keeps its leading "?". Example: "a.html?id=5&x=2" gives
                // ["?id=5", "x=2"].
                strings = substring.split("&");
            } else {
                strings = new String[]{substring};
            }
        }
        return strings;
    }

    public String getRetrievalId(String strings[], String name) {
        if (strings == null) {
            return "";
        }
        String id = "";
        for (String item : strings) {
            int index = ("" + item).indexOf("=");
            // Names match without regard to case after "?" is stripped, the value is taken after
            // the first "=", and the last match wins. Example: ["?id=5", "x=2"] with "ID" gives
            // "5"; no match gives "".
            if (index >= 0 && item.substring(0, index).replace("?", "").equalsIgnoreCase(name)) {
                id = item.substring(index + 1);
            }
        }
        return id;
    }

    public void changeWebView(String name, String url, int typeSuccess, String imageUrl) {
        // A WebView opens only for URLs that analysisUrlData leaves unhandled.
        if (analysisUrlData(name, url, typeSuccess, imageUrl)) {
            /** WebView页面 **/
            WebViewFragment fragment = new WebViewFragment();
            fragment.setData(name, url, typeSuccess);
            changeFragment(fragment);
        }
    }

    public boolean analysisUrlData(String name, String url, int typeSuccess, String imageUrl) {

        // 判断网址
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 解码
        if (url.contains("%")) {
            try {
                // Decodes once when any "%" is present; a decode failure keeps the original text.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
            }
        }
        String strings[] = retrievalKeyWord(url);

        if (url.toLowerCase().contains("view/member/login.html")) {
            // A stored login_name triggers a re-login instead of showing the login screen; the
            // same holds for the register page below.
            if (!TextUtils.isEmpty(spUtils.getStringData("login_name"))) {
                autoLogin();
            } else {
                /** 跳转到登录 **/
                changeFragment(loginFragment);
            }
            return false;
        }

        if (url.toLowerCase().contains("view/member/register.html")) {
            if (!TextUtils.isEmpty(spUtils.getStringData("login_name"))) {
                autoLogin();
            } else {
                /** 跳转到注册 **/
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                changeFragment(registerFragment);
            }
            return false;
        }

        if (url.toLowerCase().contains("view/page/index.html")// 首页
                || url.toLowerCase().contains("gosupplierpage")) {
            // A home or supplier link without a query is ignored.
            if (strings == null) {
                return false;
            }
            // URLs containing this page code open a JSFragment whose script URL is built from the
            // pageid value, together with the original URL and image.
            if (url.contains("PT211202000001")) {
                /** 微页 **/
                String microPageId = getRetrievalId(strings, "pageid");
                if (TextUtils.isEmpty(microPageId)) {
                    microPageId = getRetrievalId(strings, "pageID");
                }

                jsFragment = new JSFragment();
                Bundle bundle = new Bundle();
                bundle.putString("js", "https://mall.example/views/pagejs" + "/" + microPageId + ".js");
                bundle.putString("imageUrl", imageUrl);
                bundle.putString("url", url);
                jsFragment.setArguments(bundle);
                changeFragment(jsFragment, true);
            } else {
                /** 首页新 **/
                String pageId = getRetrievalId(strings, "pageid");
                // Other home links load a new page script into the home fragment and switch to the
                // home tab only when it is not already visible.
                if (homeFragmentNew != null)
                    homeFragmentNew.setData("https://mall.example/views/pagejs" + "/" + pageId + ".js");
                if (getVisibleFragment() == null || !getVisibleFragment().getClass().getSimpleName().equals(HomeFragmentNew.class.getSimpleName())) {
                    navigationClick(0);
                }
            }
            return false;
        }

        if (url.toLowerCase().contains("view/page/class.html")// 分类
                || url.toLowerCase().contains("category")) {
            // classid1 falls back to "id", then to "ID".
            String classid1 = getRetrievalId(strings, "classid1");
            String classid2 = getRetrievalId(strings, "classid2");
            String classid3 = getRetrievalId(strings, "classid3");
            if (TextUtils.isEmpty(classid1)) {
                classid1 = getRetrievalId(strings, "id");
            }
            if (TextUtils.isEmpty(classid1)) {
                classid1 = getRetrievalId(strings, "ID");
            }
            Bundle bundle = new Bundle();
            bundle.putString("categoryid", classid1);
            bundle.putString("categoryid2", classid2);
            bundle.putString("categoryid3", classid3);

            // The ids go straight to the reused category fragment, and selecting bottom item 1
            // then shows it.
            categoryFragment.setData(classid1, classid2, classid3);

            navigationClick(1);
            return false;
        }

        if (url.toLowerCase().contains("view/page/classsearch.html")) { //分类详细搜索 - 1
            // Opens the product list by class id; the next branch also passes BrandID.
            String retrievalId = getRetrievalId(strings, "id");
            if (TextUtils.isEmpty(retrievalId)) {
                retrievalId = getRetrievalId(strings, "ID");
            }
            Utils.jumpToProductList(this, retrievalId, "", "");
            return false;
        }

        if (url.toLowerCase().contains("view/page/productsearch.html")) { //分类详细搜索 - 2
            String retrievalId = getRetrievalId(strings, "id");
            if (TextUtils.isEmpty(retrievalId)) {
                retrievalId = getRetrievalId(strings, "ID");
            }
            String brandID = getRetrievalId(strings, "BrandID");
            Utils.jumpToProductList(this, retrievalId, brandID, "");
            return false;
        }

        if (url.toLowerCase().contains("displayclassid=")) {
            // Any URL with DisplayClassID passes that value as the second argument of
            // jumpToProductList.
            String displayClassID = getRetrievalId(strings, "DisplayClassID");
            Utils.jumpToProductList(this, "", displayClassID, "");
            return false;
        }

        if (url.toLowerCase().contains("keyword=")) {
            // The KeyWord value goes in as the first argument of jumpToProductList.
            String displayClassID = getRetrievalId(strings, "KeyWord");
            Utils.jumpToProductList(this, displayClassID, "", "");
            return false;
        }

        if (url.toLowerCase().contains("view/page/productdetail.html")// 商品详情
                || url.toLowerCase().contains("view/page/product.html") // 商品详情
                || url.toLowerCase().contains("productid=")) {

            // The product id is looked up as "id", then "ProductID", then "ID".
            String retrievalId = getRetrievalId(strings, "id");
            if (TextUtils.isEmpty(retrievalId)) {
                retrievalId = getRetrievalId(strings, "ProductID");
            }
            Utils.jumpToProductDetail(this, TextUtils.isEmpty(retrievalId) ? getRetrievalId(strings, "ID") : retrievalId);

            return false;
        }

        if (url.toLowerCase().contains("view/users/order-list.html")) {
            if (orderListFragment == null) {
                orderListFragment = new OrderListFragment();
            }
            changeFragment(orderListFragment);
            return false;
        }

        if (url.toLowerCase().contains("view/order/payok.html")) {// 付款成功
            // A payment-success page selects bottom item 2.
            navigationClick(2);
            return false;
        }

        if (url.toLowerCase().contains("gifttokengiveout") || url.contains("MemberGiftTokenGiveOut")) {// 领取抵用券

            // The coupon id must appear inside parentheses, otherwise the link is ignored.
            if (!url.contains("(") || !url.contains(")")) {
                return false;
            }

            String sessionId = spUtils.getStringData("SessionID", "");
            // Falls back to the registration session when no login session is stored.
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = spUtils.getStringData("SessionIDRegister", "");
            }

            // The id is the text between the first "(" and the first ")", with quotes removed; for
            // example "...GiftTokenGiveOut('123')" gives "123". A ")" before "(" throws, which is
            // caught, and the id stays empty.
            String giftTokenId = "";
            try {
                // 截取ID
                giftTokenId = url.substring(url.indexOf("(") + 1, url.indexOf(")")).replaceAll("'", "").replaceAll("\"", "");
            } catch (Exception e) {
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("GiftTokenGiveOutMasterID", giftTokenId + "");
            params.put("SessionID", sessionId + "");
            params.put("URL", "https://mall.example/User/GiftTokenGiveOut");

            proReceiveCoupon.getData(1, "https://mall.example/App/AppRequestPost", params, cbReceiveCoupon);
            return false;
        }

        if (url.toLowerCase().contains("view/page/coupon.html") || url.toLowerCase().contains("gifttoken.htm")) {// 抵用券
            if (cashCouponFragment == null) {
                cashCouponFragment = new CashCouponFragment();
            }
            changeFragment(cashCouponFragment);
            return false;
        }

        // Launches a mini program through the WeChat SDK.
        if (url.toLowerCase().contains("mpgopage|")) {
            IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // 外部H5多参数传递
            if (url.contains("pages/GoPage") && url.contains("url=")) {
                int start = url.indexOf("url=");
                String start1 = url.substring(start + "url=".length());
                if (!start1.contains("supplierid")) {
                    if (start1.contains("?")) {
                        start1 += "&";
                    } else {
                        start1 += "?";
                    }
                }
                url = url.substring(0, start + "url=".length()) + URLEncoder.encode(start1);
            }
            // The prefix is removed with a case-sensitive replace, although the match above
            // ignored case.
            req.path = "" + url.replace("MPGoPage|", "");  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            return false;
        }

        if (url.toLowerCase().contains("https://mall.example/views/users/registershare.html")) {// 邀请有礼
            if (inviteFriendsFragment == null) {
                inviteFriendsFragment = new InviteFriendsFragment();
            }
            changeFragment(inviteFriendsFragment);
            return false;
        }

        if (url.toLowerCase().contains("tel:")) {// 拨打电话
            // The number after "tel:" is handed to Utils.callPhoneDetail.
            Utils.callPhoneDetail(this, "" + url.substring(url.indexOf("tel:") + "tel:".length()));
        } else {
            // A page with this exact title selects the home tab instead; every other unmatched URL
            // returns true so the caller opens a WebView.
            if ("利群采购平台".equals(name)) {
                navigationClick(0);
            } else {
                return true;
            }
        }
        return false;
    }

    public void AddCar(String product_id, String product_name, float count, String price,
                       TextView tv_car_count, PWAddCarAnimation popu_anim, ImageView iv_car,
                       boolean isBuyNow, String specs, ProductModel product) {
        // Stores the popup and its anchor for the success callback and keeps the quantity for the
        // local count update.
        this.addCarAnimation = popu_anim;
        this.ivCar = iv_car;
        toastQty = count;
        // 加入购物车
        Map<String, String> params = new HashMap<String, String>();
        params.put("URL", "https://mall.example/Cart/AddCart");
        params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        params.put("ProductID", product_id);
        params.put("ProductQty", "" + count);
        proAddCar.getData(1, "https://mall.example/App/AppRequestPost", params, cbAddCar);
    }

    @SuppressWarnings("deprecation")
    private class GetVersionTask extends AsyncTask<String, String, UpdateModel> {

        @Override
        protected UpdateModel doInBackground(String... arg0) {
            // Starts the statistics service off the main thread before fetching the version file
            // with the "gbk" charset.
            StatService.start(MainActivity.this);
            String result = updateByTXTProtocol.getServerVersion("gbk");
            // Any failure yields null, which onPostExecute treats as no update and proceeds to
            // getData1.
            if (result == null) {
                return null;
            }
            try {
                return new Gson().fromJson(result, UpdateModel.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final UpdateModel updateModel) {
            super.onPostExecute(updateModel);
            if (updateModel == null) {
                getData1();
                return;
            }

            // An update is offered only when a download URL exists and the server version number
            // is above the installed one.
            if (!TextUtils.isEmpty(updateModel.getDOWNURL()) && updateModel.getVERSIONNUMBER() > Utils.getVersion(MainActivity.this))
            {
                dialogUpdate.setMessage(updateModel.getVERSIONDESCRIBE());

                dialogUpdate.setOKClick(new OnClickListener() {
                    public void onClick(View v) {
                        Utils.checkVStorage(MainActivity.this);
                        // APK links download in the app into FILE_PATH under a time-stamped name.
                        // The OK handler is cleared so a second tap cannot start another download;
                        // other links open through ACTION_VIEW.
                        if (updateModel.getDOWNURL() != null && updateModel.getDOWNURL().endsWith(".apk")) {
                            String apkUrl = updateModel.getDOWNURL();
                            String fileName = "mallApp" + UtilsDate.getCurrentTime() + ".apk";
                            String storageDirectory = LQConstants.FILE_PATH;
                            dialogUpdate.setOKClick(null);
                            // 设置正在更新
                            new DownloadTask().execute(apkUrl, fileName, storageDirectory);
                        } else {
                            Uri uri = Uri.parse(updateModel.getDOWNURL());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                });
                // 非强制更新时，取消更新，返回主界面
                dialogUpdate.setCancelClick(new OnClickListener() {
                    public void onClick(View v) {
                        // The cancel button works only when the force flag is the exact string
                        // "false"; otherwise it does nothing.
                        if ("false".equals(updateModel.getISFROCE())) {
                            dialogUpdate.dismiss();
                            getData1();
                        }
                    }
                });
                // The dialog cannot be cancelled when the update is forced or the installed
                // version is below MINVERSION.
                if ("true".equals(updateModel.getISFROCE())
                        || updateModel.getMINVERSION() > Utils.getVersion(MainActivity.this)) {
                    dialogUpdate.setCanclable(false);
                } else {
                    dialogUpdate.setCanclable(true);
                }
                dialogUpdate.show();

                // Replaces the progress divisor only when VERSIONSIZE parses as a number.
                if (Utils.isDouble(updateModel.getVERSIONSIZE())) {
                    versionSize = Float.valueOf(updateModel.getVERSIONSIZE());
                    versionSize = versionSize * 1000 * 1024;
                }
                // 如果强制更新，则确定会调用
                if ("true".equals(updateModel.getISFROCE())
                        || updateModel.getMINVERSION() > Utils.getVersion(MainActivity.this))
                    dialogUpdate.getBtnOk().performClick();
            } else {
                // A manual check only shows a toast, because getData1 already ran after the
                // startup check.
                if (showToastVersion) {
                    ToastCustom.toastShow(MainActivity.this, getString(R.string.no_new_version), 0);
                } else {
                    getData1();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Takes the URL, file name and directory in that order, and reports progress to
            // handler. The path returned is the downloader's directory joined with the file name.
            String storageDirectory = new HttpDownloader().downLoadFromUrl(params[0], params[1], params[2], handler);
            return storageDirectory + "/" + params[1];
        }

        @Override
        protected void onPostExecute(final String fileName) {
            super.onPostExecute(fileName);
            // Reveals an install button in the dialog so installation can be retried, then starts
            // installation at once.
            final TextView tvInstall = dialogUpdate.getInstallTV();
            if (tvInstall != null) {
                tvInstall.setVisibility(View.VISIBLE);
                tvInstall.setOnClickListener(view -> {
                            ApkUpdateUtils.startInstall(MainActivity.this, fileName);
                        }
                );
            }
            ApkUpdateUtils.startInstall(MainActivity.this, fileName);
        }
    }

    private DialogUpdate dialogUpdate;
    private UpdateByTXTProtocol updateByTXTProtocol;

    /**
     * 注册广播接收者
     */
    private void registerBroadcastReceiver() {
        // The receiver is registered on the Context rather than with LocalBroadcastManager, and it
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("no_login");
        filter.addAction("xg_register_success");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBroadcastReceiver, filter);
    }
}
