/*
 * Wraps android.util.Log so that each method writes only while the static flag isTest is true. d
 * splits long text across several Log.i lines, and log prefixes the message with the caller's
 * class, line and method.
 */
package com.dratelix.mobile.utils;

import android.util.Log;

public class UtilsLog {


    // 默认直接上线记得改成false
    public static boolean isTest =false ;

    private static final String TAG = "====";
    private static final String TAG5 = "=====";


    public static void d5(String message) {
        if (isTest){
            d(TAG5, message);
        }
    }

    public static void d(String message) {
        if (isTest) {
            d(TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (isTest) {
            // The chunk size is 3001 minus the tag length. For tag "====" that is 2997, so a
            // 7000-character message prints as chunks of 2997, 2997 and 1006 characters.
            int msgLength = 3001 - tag.length() ;
            while (message.length() > msgLength){
                Log.i(tag, message.substring(0, msgLength));
                message = message.substring(msgLength);
            }
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (isTest) {
            Log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (isTest) {
            Log.i(tag, message);
        }
    }




    public static void log(String tag, String message) {
        // Index 1 is the method that called log, since index 0 is log itself. The trace is built
        // even when isTest is false.
        StackTraceElement[] stackArray = new Throwable().getStackTrace();
        if (isTest){
            StackTraceElement currentStack = stackArray[1];
            String log = String.format("======[%s][%s][%s]=====%s", currentStack.getClassName(),currentStack.getLineNumber(),currentStack.getMethodName(), message);
            Log.e(tag,log);
        }
    }




    public static void w(String tag, String message) {
        if (isTest) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable t) {
        if (isTest) {
            Log.w(tag, message, t);
        }
    }

    public static void w(String tag, Throwable t) {
        if (isTest) {
            Log.w(tag, t);
        }
    }
}
