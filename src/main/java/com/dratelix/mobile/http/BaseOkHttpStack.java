/*
 * Volley HTTP stack that opens every connection through one shared OkHttp client. Before opening,
 * it may point the URL at a different server taken from the mall.server JVM property. The default
 * constructor makes a fresh client. Each createConnection call reconfigures that client and then
 * wraps it in a new OkUrlFactory.
 */
package com.dratelix.mobile.http;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Protocol;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.android.volley.toolbox.HurlStack;

public class BaseOkHttpStack extends HurlStack {

    private OkHttpClient mOkHttpClient;
    private OkUrlFactory mOkUrlFactory;

    public BaseOkHttpStack(){
        this(new OkHttpClient());
    }

    public BaseOkHttpStack(OkHttpClient okHttpClient) {
        this.mOkHttpClient=okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * With the JVM system property mall.server set (e.g. http://127.0.0.1:8765), returns url with
     * its scheme, host and port replaced by the setting's; unset, or for a url without a scheme,
     * url is returned as written.
     */
    public static String toServer(String url) {
        String server = System.getProperty("mall.server");
        if (server == null || server.isEmpty() || url == null || !url.contains("://")) {
            return url;
        }
        int end = url.indexOf("://") + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server + url.substring(end);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // toServer may replace the scheme as well as the host, so the https check below reads the
        // rewritten URL.
        url = new URL(toServer(url.toString()));
        if (url.getProtocol().equals("https")) {
            // This setting changes the shared client and is never reset, so once an https URL has
            // been opened, later plain-http connections keep it too.
            mOkHttpClient.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        }
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        // A new factory is built on every call, and the field holds only the latest one.
        mOkUrlFactory = new OkUrlFactory(mOkHttpClient);
        return mOkUrlFactory.open(url);
    }
}
