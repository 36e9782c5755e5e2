/*
 * Sends multipart/form-data POST requests over HttpURLConnection and returns the response body as
 * a UTF-8 string. Each of the three methods builds the same body by hand: one text part per entry
 * of parmas, then one binary part per File in files, then the closing delimiter. The reply is read
 * only when the status is 200. The methods differ in the form field name and filename given to the
 * file parts, and postFiles1 and postVoice also log each file part header. Null is returned when
 * files is null or the status is not 200.
 */
package com.dratelix.mobile.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Holds only static methods with no shared state; each call opens, uses and releases its own
 * connection.
 */
public class UtilsHttpUpload {

    /**
     * Uploads parmas as text fields and each file under the field name "Filedata1". Every file
     * part takes its filename from arr_image_orient[0], so the array needs at least one element
     * whenever files is non-empty.
     */
    public static String postFiles(final String realUrl, Map<String, String> parmas, Map<String, File> files,String[] arr_image_orient) throws IOException {
        // This is the boundary value used in the header. Each delimiter line in the body is this
        // value with HYPHENS in front, and the final one also has HYPHENS after it, as multipart
        // framing requires.
        final String BOUNDARY = "--------------" + "et567z";
        final String HYPHENS = "--";
        final String NEWLINE = "\r\n";
        final String MULTIPART_FORM_DATA = "Multipart/form-data";
        final String CONTENT_TYPE = "Content-Type";
        final String ENCODING = "UTF-8";
        HttpURLConnection conn;

        URL url = new URL(realUrl);
        conn = (HttpURLConnection) url.openConnection();/*打开或者新建一个链接*/
        // Both timeouts are 10000 ms; a connect or read that stalls longer throws
        // SocketTimeoutException out of this method.
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        conn.setDoInput(true);/*允许从本链接对象里读取输入流*/
        conn.setDoOutput(true);/*允许把流写进本链接对象*/
        conn.setUseCaches(false);/*是否使用caches，利用http的cache机制，用缓存中的数据*/
        conn.setRequestMethod("POST");/*设置POST方式*/
        conn.setRequestProperty("Connection", "keep-Alive");// 维持长连接
        conn.setRequestProperty("Charsert", "UTF-8");

        // 设置传送的data格式
        conn.setRequestProperty(CONTENT_TYPE, MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
        //拼接字段参数
        StringBuilder sb = new StringBuilder();
        // Each field becomes one part: a delimiter line, Content-Disposition with the key as name,
        // text/plain and 8bit headers, a blank line, the raw value, then CRLF. For {uid=7} that is
        // the delimiter, three header lines, an empty line and "7" followed by CRLF.
        for (Map.Entry<String, String> entry : parmas.entrySet()) {
            sb.append(HYPHENS).append(BOUNDARY).append(NEWLINE);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + NEWLINE);
            sb.append("Content-Type: text/plain; charset=" + ENCODING + NEWLINE);
            sb.append("Content-Transfer-Encoding: 8bit" + NEWLINE);
            sb.append(NEWLINE);
            sb.append(entry.getValue());
            sb.append(NEWLINE);
        }
        // getOutputStream() connects, so every request header must already be set here;
        // setRequestProperty after this point throws IllegalStateException.
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // getBytes() with no charset uses the platform default, which is UTF-8 on Android,
        // matching the charset named in each part header.
        outStream.write(sb.toString().getBytes());
        InputStream in = null;
        if (files != null) {
            // Only the File value of each entry is used; the map key is not written into the
            // request.
            for (Map.Entry<String, File> file : files.entrySet()) {
                StringBuilder sbfiledata = new StringBuilder();
                sbfiledata.append("--");
                sbfiledata.append(BOUNDARY);
                sbfiledata.append("\r\n");

                // All file parts share this field name and filename, so two files produce two
                // parts with identical headers and differ only in content.
                sbfiledata.append("Content-Disposition: form-data; name=\"Filedata1\"; filename=\"" + arr_image_orient[0] + "\"" + "\r\n");

                sbfiledata.append("Content-Type: application/octet-stream; charset=" + ENCODING + "\r\n");
                sbfiledata.append("\r\n");
                outStream.write(sbfiledata.toString().getBytes());
                // The file is streamed in 1024-byte chunks rather than loaded whole. The finally
                // closes it even if a write to the connection throws, and a missing file raises
                // FileNotFoundException before any of its bytes are sent.
                InputStream fileInputStream = new FileInputStream(file.getValue());

                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    fileInputStream.close();
                }
                // The CRLF ends the file content so that the next delimiter starts on its own
                // line.
                outStream.write("\r\n".getBytes());
            }

            // The closing delimiter carries two extra hyphens; it tells the server that no more
            // parts follow.
            byte[] end_data = (HYPHENS + BOUNDARY + HYPHENS + NEWLINE).getBytes();
            outStream.write(end_data);
            outStream.flush();

            // getResponseCode() finishes sending the request and waits for the status line. Any
            // status but 200, including other 2xx codes, skips the body and ends in the cleanup
            // below and a null result.
            if (conn.getResponseCode() == 200) {
                try {
                    in = conn.getInputStream();
                } catch (Exception e) {
                    UtilsLog.d("====", "e==" + e);
                }

                // The body is copied into memory one byte at a time. The finally closes the
                // response stream, the request stream and the connection whether the read succeeds
                // or throws.
                ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
                int ss;
                // The body bytes are collected first and then decoded as UTF-8 together.
                try {
                    while ((ss = in.read()) != -1) {
                        sb1.write(ss);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    outStream.close();
                    conn.disconnect();
                }

                return sb1.toString(ENCODING);
            }

            // On a non-200 status the request stream and connection are released without reading
            // any response body.
            outStream.close();
            conn.disconnect();
        }

        // Null is also the result when files is null; then only the field parts have been written
        // and no status is requested.
        return null;
    }




    /**
     * Sends the same request as postFiles, but every file part uses the field name "logo_data" and
     * the given fileName. Each part header is also written to the debug log before it is sent.
     */
    public static String postFiles1(final String realUrl, Map<String, String> parmas, Map<String, File> files,String fileName) throws IOException {
        final String BOUNDARY = "--------------" + "et567z";
        final String HYPHENS = "--";
        final String NEWLINE = "\r\n";
        final String MULTIPART_FORM_DATA = "Multipart/form-data";
        final String CONTENT_TYPE = "Content-Type";
        final String ENCODING = "UTF-8";
        HttpURLConnection conn;

        URL url = new URL(realUrl);

        conn = (HttpURLConnection) url.openConnection();/*打开或者新建一个链接*/
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        conn.setDoInput(true);/*允许从本链接对象里读取输入流*/
        conn.setDoOutput(true);/*允许把流写进本链接对象*/
        conn.setUseCaches(false);/*是否使用caches，利用http的cache机制，用缓存中的数据*/
        conn.setRequestMethod("POST");/*设置POST方式*/
        conn.setRequestProperty("Connection", "keep-Alive");// 维持长连接
        conn.setRequestProperty("Charsert", "UTF-8");

        // 设置传送的data格式
        conn.setRequestProperty(CONTENT_TYPE, MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
        //拼接字段参数
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parmas.entrySet()) {
            sb.append(HYPHENS).append(BOUNDARY).append(NEWLINE);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + NEWLINE);
            sb.append("Content-Type: text/plain; charset=" + ENCODING + NEWLINE);
            sb.append("Content-Transfer-Encoding: 8bit" + NEWLINE);
            sb.append(NEWLINE);
            sb.append(entry.getValue());
            sb.append(NEWLINE);
        }
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(sb.toString().getBytes());
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                StringBuilder sbfiledata = new StringBuilder();
                sbfiledata.append("--");
                sbfiledata.append(BOUNDARY);
                sbfiledata.append("\r\n");

                sbfiledata.append("Content-Disposition: form-data; name=\"logo_data\"; filename=\"" + fileName + "\"" + "\r\n");
                sbfiledata.append("Content-Type: application/octet-stream; charset=" + ENCODING + "\r\n");
                sbfiledata.append("\r\n");
                // Only the part header text is logged, not the file bytes, and only while
                // UtilsLog.isTest is true.
                UtilsLog.d("====", "formdata===" + sbfiledata);
                outStream.write(sbfiledata.toString().getBytes());

                InputStream fileInputStream = new FileInputStream(file.getValue());

                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    fileInputStream.close();
                }
                outStream.write("\r\n".getBytes());
            }

            byte[] end_data = (HYPHENS + BOUNDARY + HYPHENS + NEWLINE).getBytes();
            outStream.write(end_data);
            outStream.flush();

            // As in postFiles, only status 200 yields a body; here in is scoped to this branch.
            if (conn.getResponseCode() == 200) {
                InputStream in = null;
                try {
                    in = conn.getInputStream();
                } catch (Exception e) {
                    UtilsLog.d("====", "e==" + e);
                }

                ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
                int ss;
                try {
                    while ((ss = in.read()) != -1) {
                        sb1.write(ss);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    outStream.close();
                    conn.disconnect();
                }

                return sb1.toString(ENCODING);
            }
            outStream.close();
            conn.disconnect();
        }
        return null;
    }

    //上传语音
    public static String postVoice(String realUrl, Map<String, String> parmas, Map<String, File> files,String fileName) throws IOException {
        // postVoice builds the same request as postFiles1, with field name "logo_data" and the
        // caller's fileName on each file part. The two methods differ only in the realUrl and
        // parmas that callers pass in.
        final String BOUNDARY = "--------------" + "et567z";
        final String HYPHENS = "--";
        final String NEWLINE = "\r\n";
        final String MULTIPART_FORM_DATA = "Multipart/form-data";
        final String CONTENT_TYPE = "Content-Type";
        final String ENCODING = "UTF-8";
        HttpURLConnection conn;

        URL url = new URL(realUrl);

        conn = (HttpURLConnection) url.openConnection();/*打开或者新建一个链接*/
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        conn.setDoInput(true);/*允许从本链接对象里读取输入流*/
        conn.setDoOutput(true);/*允许把流写进本链接对象*/
        conn.setUseCaches(false);/*是否使用caches，利用http的cache机制，用缓存中的数据*/
        conn.setRequestMethod("POST");/*设置POST方式*/
        conn.setRequestProperty("Connection", "keep-Alive");// 维持长连接
        conn.setRequestProperty("Charsert", "UTF-8");

        // 设置传送的data格式
        conn.setRequestProperty(CONTENT_TYPE, MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
        //拼接字段参数
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parmas.entrySet()) {
            sb.append(HYPHENS).append(BOUNDARY).append(NEWLINE);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + NEWLINE);
            sb.append("Content-Type: text/plain; charset=" + ENCODING + NEWLINE);
            sb.append("Content-Transfer-Encoding: 8bit" + NEWLINE);
            sb.append(NEWLINE);
            sb.append(entry.getValue());
            sb.append(NEWLINE);
        }
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(sb.toString().getBytes());
        if (files != null) {
            // Each file is framed as in postFiles1: delimiter, two header lines, a blank line, the
            // content, then CRLF.
            for (Map.Entry<String, File> file : files.entrySet()) {
                StringBuilder sbfiledata = new StringBuilder();
                sbfiledata.append("--");
                sbfiledata.append(BOUNDARY);
                sbfiledata.append("\r\n");

                sbfiledata.append("Content-Disposition: form-data; name=\"logo_data\"; filename=\"" + fileName + "\"" + "\r\n");
                sbfiledata.append("Content-Type: application/octet-stream; charset=" + ENCODING + "\r\n");
                sbfiledata.append("\r\n");
                UtilsLog.d("====", "formdata===" + sbfiledata);
                outStream.write(sbfiledata.toString().getBytes());

                InputStream fileInputStream = new FileInputStream(file.getValue());

                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    fileInputStream.close();
                }
                outStream.write("\r\n".getBytes());
            }

            byte[] end_data = (HYPHENS + BOUNDARY + HYPHENS + NEWLINE).getBytes();
            outStream.write(end_data);
            outStream.flush();

            if (conn.getResponseCode() == 200) {
                InputStream in = null;
                try {
                    in = conn.getInputStream();
                } catch (Exception e) {
                    UtilsLog.d("====", "e==" + e);
                }

                ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
                int ss;
                try {
                    while ((ss = in.read()) != -1) {
                        sb1.write(ss);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    outStream.close();
                    conn.disconnect();
                }

                return sb1.toString(ENCODING);
            }
            outStream.close();
            conn.disconnect();
        }
        return null;
    }

}
