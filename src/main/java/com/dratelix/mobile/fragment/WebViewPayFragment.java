package com.dratelix.mobile.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsFile;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.ToastCustom;

import java.io.File;

public class WebViewPayFragment extends BaseFragment {

    /**
     * Holds the last address passed to loadUrl; setData sets the first one.
     */
    private String url;
    private String token = "";
    private String mTitle = "";
    /**
     * When this equals 10000, loadUrl renders a non-http url string as HTML.
     */
    private int myIndex = 0;
    private WebView webview;
    private ProgressBar progressbar;
    private WebSettings settings;
    private WebAppInterface appInterface;

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_webview_pay;
    }

    @Override
    protected void initView(View view) {
        initViews(view);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title == null) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing title shows the app name.
        tv_title.setText(TextUtils.isEmpty(mTitle) ? mActivity.getResources().getString(R.string.app_name) : mTitle);
        tv_title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setBack(TextView tv_back) {
        if (tv_back == null) {
            return;
        }
        // The back view is only made visible here; this class attaches no click listener to it.
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        clearCache();
        // CookieManager is a single instance for the whole app, so this removes cookies for every
        // WebView, not just this one.
        removeCookie(mActivity);
        // Deletes whatever the FILE_CACHE path points to, as a File built from that path.
        UtilsFile.deleteFile(new File(FILE_CACHE));
        super.onDestroyView();
    }

    /**
     * Call before the view is created, because initViews loads url immediately and checks myIndex
     * to pick HTML mode.
     */
    public void setData(String title, String url, int indexView) {
        this.mTitle = title;
        this.url = url;
        this.myIndex = indexView;
    }


    private void initViews(View view) {
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        webview = (WebView) view.findViewById(R.id.webview);
        // Cache and history are wiped before any settings or load, so the payment page does not
        // start from earlier WebView data.
        clearCache();

        settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // https页面只加载http图片，不加载http脚本
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE fetches every resource from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 更换默认缓存
        settings.setDatabaseEnabled(true);// 支持数据库
        settings.setAppCacheEnabled(true);// 支持application cache的使用
        settings.setLightTouchEnabled(true);// 对内容启用类似触屏的行为

        settings.setDomStorageEnabled(true); //DOM storage API 功能打开,该功能有Cache不同，是一个本地存储的轻量级解决方案。
        settings.setDatabaseEnabled(true); // 开启数据库
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setSupportZoom(true); // 支持缩放
        webview.setInitialScale(100);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setLoadsImagesAutomatically(true);

        CookieManager.getInstance().setAcceptCookie(true);

        appInterface = new WebAppInterface();
        // Pages reach appInterface as the global object app, for example app.getToken().
        webview.addJavascriptInterface(appInterface, "app");

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any later load below 100.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
            }

            //JS的Alert方法
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastCustom.show(mActivity, message);
                // The alert is confirmed at once, so scripts continue while the text appears only
                // as a toast.
                result.confirm();
                return true;
            }

            //JS的confirm方法
            public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
                ToastCustom.toastShow(mActivity, message, 0);
                // The dialog is confirmed with no user choice, so confirm() in the page always
                // returns true.
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webview.setWebViewClient(new MWebViewClient());
        webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press keeps the WebView's default long-press behaviour from
                // starting.
                return true;
            }
        });
        // Unlike WebViewFragment, no session cookie is set before this first load.
        loadUrl(url);
    }

    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void clearCache() {
        webview.clearView();
        webview.clearSslPreferences();

        webview.clearMatches();
        webview.clearHistory();
        webview.clearFormData();
        webview.clearCache(true);
        webview.clearDisappearingChildren();
    }

    private void loadUrl(String url) {
        this.url = url;
        // Only strings starting with "http" (which includes https) are loaded as addresses, with
        // no toServer step.
        if (url != null && url.startsWith("http")) {
            webview.loadUrl(url);
            UtilsLog.d("====", "==loadUrlpay==" + this.url);
        } else if (myIndex == 10000) {
            /**
             * baseUrl  用于显示的base URL（也可以是一个文件类型的关联地址）
             * data              主要显示的数据
             * mimeType    显示数据的mime类型
             * encoding   显示数据的编码模式
             * historyUrl    历史URL,可以设置null或者"about:blank"用于清除历史
             */
            webview.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    private class MWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UtilsLog.d("url===" + url);
            if (url.contains("goods/goods.html?ProductID=")) {
                // 10 skips "ProductID="; the id is cut to at most 14 characters, so
                // "ProductID=ABCDEFGHIJKLMNOP" gives "ABCDEFGHIJKLMN".
                String str = url.substring(url.indexOf("ProductID=") + 10);
                if (str.length() > 14) {
                    str = str.substring(0, 14);
                }
                GoodDetailFragment detailFragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + str);
                detailFragment.setArguments(bundle);
                mActivity.changeFragment(detailFragment);
                return true;
            }
            if (url.contains("https://m.shop.example/views/users/order-list.html")) {
                // Selects tab 4 first, then pushes OrderListFragment on top of it.
                mActivity.navigationClick(4);
                mActivity.changeFragment(new OrderListFragment());
                return true;
            }
            if (url.contains("https://m.shop.example/views/my/login.html?AutoLogin=no") || url.contains("https://m.shop.example/views/my/login.html") || url.contains("https://m.shop.example/User/AutoLogin") || url.startsWith("upwrp://")) {
                return false;
            }
            // All other links are reloaded through loadUrl and the method returns true, so the
            // WebView does not also follow them.
            loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            UtilsLog.d("==onPageStarted==", "" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the shared loading dialog once the page finishes.
            LoadingD.hideDialog();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            UtilsLog.d("====", "realm" + realm);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Closes the loading dialog after a failed load as well.
            LoadingD.hideDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            UtilsLog.d("receivesslerror");
            // Cancelling stops the load on any SSL error, with no prompt to the user.
            handler.cancel();
        }
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface() {
        }

        @JavascriptInterface
        public void done() {
        }

        @JavascriptInterface
        public void refreshCarNum() {
        }

        @JavascriptInterface
        public void success() {
        }

        @JavascriptInterface
        public String getToken() {
            // Returns the fragment's token field to the calling script; nothing in this class
            // assigns it after initialization.
            return token;
        }
    }

}
