/*
 * Opens the system installer for an APK at a file path; the new-task flag lets a context that is
 * not an activity start it.
 */
package com.dratelix.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Des:安装下载的新版本
 */
public class ApkUpdateUtils {

    /**
     * 打开安装界面 for the downloaded APK file.
     */
    public static void startInstall(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
