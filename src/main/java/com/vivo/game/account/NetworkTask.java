/*
 * Sends one signed POST request on an AsyncTask worker thread and reports the result only through
 * the callback. doInBackground checks network availability first. It then adds a signature entry
 * to the parameter map and writes the body as JSON or as URL-encoded form data. On HTTP 200 it
 * hands the parsed JSON to the parser and passes the response to onSuccess. Failures reach
 * onFailure with ErrorResult2 codes: 0 for request exceptions, 1 for parse errors and 2 for a
 * non-200 status or missing parser.
 */
package com.vivo.game.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkTask extends AsyncTask {
    /**
     * Mutated during the request, since the signature pair is put into this same map.
     */
    public HashMap<String, String> params;
    public RequestCallback callback;
    public ResponseParser2 parser;

    /**
     * Set before execute; chooses a JSON body and the JSON Content-Type header over form encoding.
     */
    public boolean useJson = false;
    public String url;

    public NetworkTask(HashMap<String, String> par, String url, RequestCallback callback, ResponseParser2 parser) {
        this.params = par;
        this.url = url;
        this.callback = callback;
        this.parser = parser;
    }

    /**
     * Joins each entry as key=value followed by '&', keeping the trailing separator, and null
     * values become empty, so {a=1, b=null} gives "a=1&b=&" in map iteration order; returns null
     * if the encoding name is unsupported.
     */
    private String encodeParams(Map<String, String> par, String enc) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : par.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), enc));
                sb.append('=');
                String value = entry.getValue();
                sb.append(value == null ? "" : URLEncoder.encode(value, enc));
                sb.append('&');
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public Object doInBackground(Object... v) {
        // Without network the task ends here and the callback is never called.
        if (!NetworkMonitor.getInstance().isAvailable()) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL requestUrl = new URL(this.url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            // With null params no body is written, and the POST goes out empty.
            conn.setDoOutput(this.params != null);

            if (useJson) {
                conn.setRequestProperty("Content-Type", "application/json; utf-8");
            }

            if (this.params != null) {
                // the first entry is the signature key, the second its value
                String[] signaturedParams = MapEntryUtils.signParams(this.params);
                String key = null;
                String sign = null;
                // Both array slots are read only when present, and the pair is added only when key
                // and sign are both non-empty.
                if (signaturedParams.length > 1) {
                    key = signaturedParams[0];
                    sign = signaturedParams[1];
                }

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sign)) {
                    this.params.put(key, sign);
                }

                PrintWriter w = new PrintWriter(conn.getOutputStream());
                if (useJson) {
                    JSONObject jsonObject = new JSONObject(this.params);
                    w.write(jsonObject.toString());
                } else {
                    w.write(encodeParams(this.params, "utf-8"));
                }

                w.flush();
                w.close();
            }

            // Reading the status code sends the request and waits for the reply.
            int code = conn.getResponseCode();
            // A null parser takes the failure branch with code 2 even when the status is 200.
            if (code == 200 && this.parser != null) {
                is = conn.getInputStream();

                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String pl = "";
                while ((pl = in.readLine()) != null) {
                    // Line breaks are normalised to CRLF, which the JSON parser treats as
                    // whitespace.
                    sb.append(pl).append("\r\n");
                }

                try {
                    BaseResponse resp = this.parser.parse(new JSONObject(sb.toString()));
                    if (this.callback != null) {
                        this.callback.onSuccess(resp);
                    }
                } catch (Exception e) {
                    if (this.callback != null) {
                        this.callback.onFailure(new ErrorResult2(1));
                    }

                    LogUtils.logException("NetworkTask", "parse exception", e);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onFailure(new ErrorResult2(2));
                }
            }
        } catch (Exception e2) {
            if (this.callback != null) {
                this.callback.onFailure(new ErrorResult2(0));
            }

            LogUtils.logException("NetworkTask", "req exception", e2);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    LogUtils.logException("NetworkTask", "close exception", e2);
                    if (this.callback != null) {
                        // Here onFailure receives null, so implementations must accept a null
                        // error.
                        this.callback.onFailure((ErrorResult2) null);
                    }
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
