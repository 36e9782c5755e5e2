/*
 * Downloads a remote text file over HttpURLConnection and returns its lines joined with no
 * separators, using a 30-second connect and read timeout. readTxtFile takes any URL and charset
 * and passes every failure up to its caller. getServerVersion reads one fixed address, first
 * passed through BaseOkHttpStack.toServer, and returns an empty string when the URL is malformed
 * or the read fails. Both methods log the text they return.
 */
package com.dratelix.mobile.http;

import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * APP版本更新
 */

public class UpdateByTXTProtocol implements LQConstants {

    /**
     * Timeout in milliseconds (30 × 1000 = 30000), used for both the connect and the read timeout
     * in each method.
     */
    private int timeOut = 30 * 1000;

    /**
     * readLine drops line terminators, so a body of "1.0\n2.0" comes back as "1.02.0". The charset
     * name decides how the bytes are decoded.
     */
    public String readTxtFile(String filePath,String charsetName) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader inputStream = null;
        try {
            URL url = new URL(filePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);

            inputStream = new BufferedReader(new InputStreamReader(conn.getInputStream(), charsetName));

            String line = null;
            while ((line=inputStream.readLine())!=null){
                sb.append(line);
            }
        }catch (Exception e){
            throw e;
        }finally {
            // The reader is closed in finally so the connection's stream is released on success
            // and on failure; an error while closing is only printed.
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after a successful read, because any exception has already been rethrown.
        UtilsLog.d("版本更新222==" + sb.toString());
        return sb.toString();
    }

    /**
     * Returns "" on MalformedURLException or IOException, so a failed request looks the same to
     * the caller as an empty file.
     */
    public String getServerVersion(String charsetName) {
        try {
            URL url = new URL(BaseOkHttpStack.toServer("https://update.example/app/version_android20200707.txt"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            InputStream inputStream = conn.getInputStream();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                UtilsLog.d("版本更新==" + stringBuffer.toString());
                return stringBuffer.toString();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            UtilsLog.d("版本更新e1==" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            UtilsLog.d("版本更新e2==" + e.getMessage());
        }
        return "";
    }
}
