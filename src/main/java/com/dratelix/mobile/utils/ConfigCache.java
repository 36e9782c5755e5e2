package com.dratelix.mobile.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Des:接口数据缓存
 * BaseCacheProtocol keeps each successful reply under its request ("url?body") as one file in
 * FILE_CACHE and answers a repeated request from that file while it is fresh.
 */
public class ConfigCache implements LQConstants {

    /** 有网络时缓存有效期: 5 minutes. Without a network a cached reply is used whatever its age. */
    private static final long CACHE_TIMEOUT = 5 * 60 * 1000;

    /**
     * The cache file name of a request: the MD5 of "url?body" in hex, which any file system
     * accepts whatever the length or characters of the request.
     */
    public static String getCacheDecodeString(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 读取缓存
     * @param name the file name from getCacheDecodeString
     * @return the cached reply, or null when there is none or, with a network, it is older than
     * CACHE_TIMEOUT.
     */
    public static String getUrlCache(Context context, String name) {
        File file = new File(FILE_CACHE + name);
        if (!file.isFile()) {
            return null;
        }
        long age = System.currentTimeMillis() - file.lastModified();
        if (Utils.checkNetworkInfo(context) != 1 && age > CACHE_TIMEOUT) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 写入缓存
     * @param data the reply
     * @param url the request "url?body"
     */
    public static void setUrlCache(String data, String url) {
        File dir = new File(FILE_CACHE);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, getCacheDecodeString(url)))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            UtilsLog.d("====", "cache not written: " + e);
        }
    }

    /**
     * 清除缓存: deletes FILE_CACHE with everything in it.
     */
    public static void deleteAllCache() {
        UtilsFile.deleteFile(new File(FILE_CACHE));
    }
}
