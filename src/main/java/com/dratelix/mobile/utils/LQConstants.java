package com.dratelix.mobile.utils;

import android.os.Environment;

/**
 * Des:公共常量
 * Implemented by most classes of the app, so every constant here is visible in them without a prefix.
 */
public interface LQConstants {

    /**
     * 缓存目录: the response cache of ConfigCache and downloaded files that are only shown (the
     * e-invoice PDF). Ends with a separator, so a file name can be appended directly.
     * Settings shows its size and clears it.
     */
    String FILE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/dratelix/cache/";

    /**
     * 下载目录: the new version's APK is downloaded here (no trailing separator).
     */
    String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/dratelix/download";
}
