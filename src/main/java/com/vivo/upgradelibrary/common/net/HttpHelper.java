/*
 * Sends a form-encoded POST and reads its reply as text. openPostConnection writes the body and
 * returns the open connection, which the caller then passes to readResponseData to fetch and
 * decode the response. Timeouts fall back to defaults, gzip replies are unwrapped, and declared
 * bodies of 1 MB or more are refused. Both methods log through Log2 under one tag.
 */
package com.vivo.upgradelibrary.common.net;

import com.vivo.upgradelibrary.common.log.Log2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public final class HttpHelper {
    public static HttpURLConnection openPostConnection(URL url, String body, int connectTimeoutMs, int readTimeoutMs) throws IOException {
        // Non-positive timeouts fall back to 10000 ms, so passing 0 or -5 yields a 10-second
        // connect or read limit.
        connectTimeoutMs = connectTimeoutMs > 0 ? connectTimeoutMs : 10000;
        readTimeoutMs = readTimeoutMs > 0 ? readTimeoutMs : 10000;
        Log2.warn("DefaultUrlConnectionHelper", "url host is " + url);

        try {
            // Encodes with the platform default charset; Content-Length is taken from this byte
            // count, so it matches what is written.
            byte[] postData = body.getBytes();
            URLConnection conn = url.openConnection();
            HttpURLConnection urlConnection = (HttpURLConnection) conn;
            urlConnection.setConnectTimeout(connectTimeoutMs);
            urlConnection.setReadTimeout(readTimeoutMs);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(postData.length));
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            // Advertising gzip is why readResponseData checks Content-Encoding before reading.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setUseCaches(false);
            // Output must be enabled before getOutputStream, otherwise the connection refuses to
            // supply a request body stream.
            urlConnection.setDoOutput(true);
            OutputStream os = urlConnection.getOutputStream();
            os.write(postData);
            os.flush();
            // Closing the stream ends the request body; the response is not read here, so the
            // returned connection is still live.
            os.close();
            return urlConnection;
        } catch (Exception e) {
            Log2.warn("DefaultUrlConnectionHelper", "getURLConnection error.", e);
            // The exception is logged and rethrown unchanged, so callers see the original
            // IOException or runtime failure.
            throw e;
        }
    }

    public static String readResponseData(HttpURLConnection urlConnection) {
        StringBuilder contentSB = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Returns -1 when the server sends no length; -1 passes the check below, so the cap
            // applies only to declared lengths.
            int cb = urlConnection.getContentLength();
            // bodies of 1 MB or more are rejected
            if (cb < 1048576) {
                is = urlConnection.getInputStream();
                String encoding = urlConnection.getContentEncoding();
                // The header is lowercased before comparing, so "GZIP" is unwrapped too.
                if (encoding != null && encoding.toLowerCase().equals("gzip")) {
                    isr = new InputStreamReader(new GZIPInputStream(is));
                } else
                    isr = new InputStreamReader(is);
                br = new BufferedReader(isr);

                contentSB = new StringBuilder();
                String line;
                // readLine drops line terminators, so a multi-line body comes back joined without
                // separators.
                while ((line = br.readLine()) != null)
                    contentSB.append(line);
                Log2.warn("DefaultUrlConnectionHelper", "getResponseData, read size = " + contentSB.length());
            } else {
                Log2.warn("DefaultUrlConnectionHelper",
                        "getResponseData, content length = " + cb + ", beyond max size1048576, illegal size, abort.");
                return null;
            }
        } catch (Exception ex) {
            Log2.warn("DefaultUrlConnectionHelper", "readResponseData error.", ex);
            // Any connection, read or decode failure returns null instead of throwing, as an
            // oversized body does.
            return null;
        } finally {
            // Each stream is closed separately and close errors are ignored, so one failing close
            // does not skip the others.
            if (null != br) {
                try {
                    br.close();
                } catch (Exception clsEx) {
                }
            }
            if (null != isr) {
                try {
                    isr.close();
                } catch (Exception clsEx) {
                }
            }

            if (null != is) {
                try {
                    is.close();
                } catch (Exception clsEx) {
                }
            }
        }
        // Reached only after a successful read, so this is the concatenated lines, possibly empty.
        return (contentSB == null) ? null : contentSB.toString();
    }
}
