package com.dratelix.mobile.application;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口: keeps the one instance and the WeChat api that the screens share.
 */
public class MyApplication extends Application {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static MyApplication self;

    public IWXAPI api;

    public static MyApplication getSelf() {
        return self;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        self = this;
        // 注册到微信
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }
}
