/*
 * Sends one multipart/form-data POST made of the text fields from a map, an optional file part and
 * a closing boundary. The result is an UploadResponse holding the status, length and streams, or
 * only the exception. The boundary is static, so every upload in the process shares one.
 * Per-instance fields build a Range header that moves forward by 1 MiB after each request.
 */
package com.vivo.ic.crashcollector.upload;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.utils.IoUtil;
import com.vivo.ic.crashcollector.utils.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings({"PMD.ExcessiveImports"})
public final class HttpUploader {
    // Created once when the class loads. The Content-Type header and every part delimiter must use
    // this same string for the server to split the body.
    public static final String boundary = UUID.randomUUID().toString();
    public long uploadedOffset = 0; // 已上传的大小
    // Forms the Range window together with uploadedOffset. The first request sends
    // "bytes=0-1048576"; afterwards the offset becomes 1048577 and this becomes 2097152, giving
    // "bytes=1048577-2097152".
    public long chunkSize = 1048576L; //每次上传的数据大小，初始化的时候为1M
    public int retries = 0;
    public long remainingBytes = 0;

    // Parts follow the map's iteration order, and null or empty values are left out entirely. Each
    // part is a boundary line, headers, a blank line, then the value and CRLF.
    public static String buildFormFields(final Map<String, String> params) {
        final StringBuffer sb = new StringBuffer();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if(TextUtils.isEmpty(value)) {
                continue;
            }
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\""
                    + key + "\"");
            sb.append("\r\n");
            sb.append("Content-Type: text/plain").append("\r\n");
            sb.append("Content-Length: " + value.length()).append("\r\n");
            sb.append("\r\n");
            sb.append(value).append("\r\n");
        }
        return sb.toString();
    }

    public final UploadResponse upload(final String httpurl, final File file,
            final String requestName, final String requestFileName, final
    Map<String, String> property, final int timeout) {
        HttpURLConnection connection = null;
        DataOutputStream dataOutputStream = null;
        try {
            final URL url = new URL(httpurl);
            connection = (HttpURLConnection) url.openConnection();
            // The connect timeout stays at 10 s unless the caller passes more. For example, a
            // timeout of 5000 keeps 10000, while 20000 replaces it. The read timeout is always 15
            // s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            if (timeout > 10000) {
                connection.setConnectTimeout(timeout);
            }

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; BOUNDARY=" + boundary);
            // 设置断点续传的请求范围
            connection.setRequestProperty("Range", "bytes=" + uploadedOffset
                    + "-" + chunkSize);
            // The connection must be opened before getOutputStream, and every request property has
            // to be set before this call.
            connection.connect();
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            // 将参数头的数据写入到输出流中
            if (property != null) {
                String formFields = buildFormFields(property);
                dataOutputStream.write(formFields.getBytes());
                dataOutputStream.flush();
            }
            // 如果存在上传文件
            if (file != null) {
                writeFilePart(file, requestName, requestFileName, dataOutputStream);
            }
            // 最后一个CRLF，并且换行
            String endStr = "\r\n--" + boundary + "--" + "\r\n";
            dataOutputStream.write(endStr.getBytes());
            dataOutputStream.flush();
            // The window advances as soon as the body is written, before the status is known, so
            // it moves forward even when the server rejects the request.
            uploadedOffset = chunkSize + 1;
            chunkSize += 1048576L;  //+1M
            remainingBytes -= 1048576L;
            final UploadResponse result = new UploadResponse();
            result.responseCode = connection.getResponseCode();
            result.contentLength = connection.getContentLength();
            // HttpURLConnection throws IOException here for error statuses. The catch block then
            // returns a response holding only the exception, and responseCode stays 0.
            result.inputStream = connection.getInputStream();
            result.errorStream = connection.getErrorStream();
            return result;
        } catch (Exception e) {
            // The connection is dropped only on failure. On success it stays open so the caller
            // can read the returned streams.
            if (connection != null) {
                connection.disconnect();
            }
            return getExceptionResponse(e);
        } finally {
            IoUtil.closeQuietly(dataOutputStream);
        }
    }

    // Only Exception is set, so responseCode stays 0 and both streams stay null.
    private UploadResponse getExceptionResponse(final Exception e) {
        Logger.logException("getExceptionResponse", "getExceptionResponse " ,e);
        final UploadResponse result = new UploadResponse();
        result.Exception = e;
        return result;
    }

    // The leading CRLF separates this part from whatever preceded it. The caller's requestfilename
    // becomes the part's Content-Type value, and the file's own name goes in the filename
    // attribute. The file is copied in 2 KB blocks.
    public static void writeFilePart(final File file, final String requestname,
            final String requestfilename,final DataOutputStream out) throws IOException {
        final StringBuffer sb = new StringBuffer();
        sb.append("\r\n");
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; " + "name=\"" + requestname
                + "\"; filename=\"" + file.getName() + "\"");
        sb.append("\r\n");
        sb.append("Content-Type: " + requestfilename).append("\r\n");
        sb.append("Content-Lenght: " + file.length()).append("\r\n");
        sb.append("\r\n");
        out.write(sb.toString().getBytes());
        out.flush();

        final FileInputStream fileInputStream = new FileInputStream(file);
        try {
            // 长度
            file.length();
            final byte[] filebyte = new byte[2048];
            // 写文件
            int len;
            while ((len = fileInputStream.read(filebyte)) != -1) {
                out.write(filebyte, 0, len);
            }
            out.flush();
        } finally {
            // 关闭文件
            IoUtil.closeQuietly(fileInputStream);
        }
    }

}
