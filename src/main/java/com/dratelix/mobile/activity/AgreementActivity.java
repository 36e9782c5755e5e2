/*
 * Shows one web page in a WebView, taking the address and the header title from the starting
 * intent's "url" and "title" extras. initView configures the WebView, ties a progress bar to load
 * progress and passes the address to loadUrl. MWebViewClient then records each in-page navigation
 * in urlMy, turns tel: links into a phone call and sets a session cookie for the shop host. urlMy
 * is shared with onClick: the call button first opens the help center page, and once that page is
 * current, a second tap dials the support number.
 */
package com.dratelix.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratelix.mobile.R;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.http.BaseOkHttpStack;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.utils.UtilsSP;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 加载手机浏览器
 *
 */
public class AgreementActivity extends AppCompatActivity implements LQConstants, View.OnClickListener {

    private TextView tv_content, tv_title, tv_back,tv_kefu,tv_call;
    private WebView webview;
    private ProgressBar progressbar;
    private UtilsSP spUtils;
    private WebSettings settings;
    /**
     * urlMy holds the page last requested, whether by in-page navigation or by onClick, and
     * onClick compares it with the help center address.
     */
    private String title,urlMy;
    private int myIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        spUtils = UtilsSP.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be missing: string concatenation in initView shows a null title as
            // the text "null", and a null url loads nothing.
            urlMy = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }

        initView();
        initData();
    }

    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_content = findViewById(R.id.tv_content);
        tv_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webview = (WebView) findViewById(R.id.webview);
        tv_kefu = findViewById(R.id.tv_kefu);
        tv_call = findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);

        settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置允许JS弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        settings.setDatabaseEnabled(true);   //开启 database storage API 功能
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setDatabaseEnabled(true);   //开启 database storage API 功能
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setSupportZoom(true); // 支持缩放
        webview.setInitialScale(100);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true); // 页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);// 自动加载图片
        CookieManager.getInstance().setAcceptCookie(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar, and any lower value shows it again if hidden, so a
                // new navigation after a finished one brings the bar back.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    progressbar.setProgress(newProgress);//设置进度值
                }
            }
        });
        webview.setWebViewClient(new MWebViewClient());
        tv_title.setText("" + title);
        loadUrl(urlMy);
    }

    private void loadUrl(String url) {
        UtilsLog.d("url===" + url);
        if (url != null && url.replace(" ", "").startsWith("http")) {
            webview.loadUrl(BaseOkHttpStack.toServer(url));
        } else if (myIndex == 10000) {
            webview.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    private class MWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Recording the url keeps the call button's help center check in step with the
                // page the user navigated to.
                urlMy = url;
                // For "tel:4001234567" the text after "tel:", "4001234567", goes to the dialer
                // helper, and returning true stops the WebView from loading the link itself.
                if (url.toLowerCase().contains("tel:")) {
                    Utils.callPhoneDetail(AgreementActivity.this, "" + url.substring(url.indexOf("tel:") + 4));
                    return true;
                }
            } catch (Exception e) {}
            // Reached for every non-tel link, and also after a swallowed exception such as a null
            // url; returning false lets the WebView load the link, now carrying the cookie.
            setCookie(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page whose certificate fails validation.
            handler.cancel();
        }
    }

    private void setCookie(String url) {
        // CookieSyncManager is created before use and synced at the end so the cookie is written
        // through on platforms that still rely on it.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The TokenID cookie carries the stored SessionID and is set only for the shop host or its
        // subdomains; other links get no cookie.
        if (url != null && spUtils != null && isShopHost(url)) {
            cookieManager.setCookie(url, "TokenID=" + spUtils.getStringData("SessionID") + ";Path=/");
        }

        CookieSyncManager.getInstance().sync();
    }

    private boolean isShopHost(String url) {
        String shopHost = Uri.parse("https://mcg.store.example/").getHost();
        // A url with no host, such as a tel: link or a relative path, yields null and returns
        // false.
        String host = Uri.parse(url.trim()).getHost();
        if (host == null || shopHost == null) {
            return false;
        }
        host = host.toLowerCase();
        // Lowercasing makes an upper-case host match, and a subdomain such as "m." plus the shop
        // host passes; a host that only ends with the shop host's text, with no dot before it,
        // fails.
        return host.equals(shopHost) || host.endsWith("." + shopHost);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_back) {
            finish();
        } else if (v == tv_kefu) {
            // Opens a customer-service chat through the SDK api held by the application object,
            // using the fixed corp id and service url.
            IWXAPI mWxApi = MyApplication.getSelf().api;
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
            mWxApi.sendReq(req);
        } else if (v == tv_call) {
            // The first tap loads the help center page, and a tap while that page is current dials
            // the number from R.string.kefuw; failures while dialing are ignored.
            if ("https://mcg.store.example/views/users/helpCenter.html".equals(urlMy)) {
                try {
                    Utils.callPhoneDetail(this,"" + getResources().getString(R.string.kefuw));
                } catch (Exception e) {
                }
            } else {
                // urlMy is set here because a load started from code does not go through
                // shouldOverrideUrlLoading.
                urlMy = "https://mcg.store.example/views/users/helpCenter.html";
                loadUrl(urlMy);
            }
        }
    }

    private void initData() {
    }

}
