package com.dratelix.mobile.http;

import android.os.Handler;

import com.dratelix.mobile.utils.UtilsLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class HttpDownloader {

    private int timeOut = 30 * 1000;

    /**
     * Downloads urlStr into the file fileName in the folder savePath, which is made when missing.
     * While it reads, handler (may be null) gets an empty message whose what is the number of bytes
     * read so far. Returns savePath, or null when the download failed.
     */
    public String downLoadFromUrl(String urlStr, String fileName, String savePath, Handler handler) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(BaseOkHttpStack.toServer(urlStr));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            inputStream = conn.getInputStream();

            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            fos = new FileOutputStream(new File(saveDir, fileName));
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                if (handler != null) {
                    handler.sendEmptyMessage(total);
                }
            }
            UtilsLog.d("下载完成==" + urlStr);
            return savePath;
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.d("下载失败==" + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
