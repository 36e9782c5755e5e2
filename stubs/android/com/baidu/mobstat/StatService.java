/*
 * Stand-in for the Baidu Mobile Statistics SDK (analytics, not served): only the calls the app
 * makes, and they do nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
