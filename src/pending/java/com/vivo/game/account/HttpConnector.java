/*
 * Sends one account-service HTTP request per call to connect and reports the outcome through an
 * ImageLoadListener2 callback. connect checks the network and the security SDK, stores the request
 * in instance fields, and merges device and SDK parameters through addCommonParams. It then
 * dispatches on connectType to a GET, multipart POST or form POST method, which reads those fields
 * and runs the request on the calling thread. The callback gets 300 with the response body on HTTP
 * 200, 202 on network or status failure, and 201 on parameter or security-SDK failure.
 */
package com.vivo.game.account;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.md5.Wave;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

public class HttpConnector {

    public static final String TAG = "HttpConnect";

    public static final int TYPE_NONE = 0;

    // http get connect
    public static final int TYPE_GET = 2;

    // http post connect
    public static final int TYPE_MULTIPART = 3;

    public static final int TYPE_POST = 4;

    public static final String BOUNDARY_PREFIX = "--";

    public static final String CRLF = "\r\n";

    /**
     * Used for both the connect and the read timeout: 1000 * 20 = 20000 ms each. The field is
     * static, so changing it affects every instance.
     */
    public static int timeoutMillis = 1000 * 20;

    public Context context = null;

    /**
     * Passed back to the callback; it is only set in connect after the network and security checks
     * pass.
     */
    public Object callerTag = null;

    /**
     * Receives every outcome, including success. It is set to null after a response is delivered,
     * so each response is reported only once.
     */
    public ImageLoadListener2 callback = null;

    public String url = null;

    public HashMap<String, String> params = null;

    public HashMap<String, String> requestHeaders = null;

    /**
     * Set at the end of connect even for an unknown type, but not when connect returns early on
     * the network or security checks.
     */
    public boolean started;

    /**
     * Starts at -1. connect sets it before addCommonParams runs, and addCommonParams relies on it
     * to decide whether to add the "s" signature.
     */
    public int connectType = -1;

    /**
     * Checked before each callback; setting it suppresses reports but does not interrupt a
     * connection already in progress.
     */
    public boolean cancelled = false;

    public static final String SDK_NAME = "SysAccountSDK";

    /**
     * Sent as imei on a non-overseas device without OAID support when the phone-state permission
     * is not granted.
     */
    public static String DEFAULT_IMEI = "123456789012345";

    public Configuration configuration = null;

    /**
     * When false, connect sends the caller's params without the device and SDK fields.
     */
    public boolean addCommonParams = true;

    /**
     * 构造方法
     */
    public HttpConnector(Context context, String ak, String sk) {
        this.context = context;
        this.configuration = this.context.getResources().getConfiguration();
        // connect later checks isInitSuccess when the security SDK is enabled, so this
        // initialisation has to happen before any request.
        SecuritySdkHelper.init(this.context.getApplicationContext());
    }

    /**
     * Collects map values only, in HashMap iteration order, with null replaced by an empty string;
     * the result is the input to the raw signature for POST requests.
     */
    public static ArrayList<String> toValueList(HashMap<String, String> values) {
        ArrayList<String> vs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String k = entry.getValue();
            if (k == null) {
                k = "";
            }
            vs.add(k);
        }
        return vs;
    }

    // 取包名
    private String getPackageName() {
        String packageNames = context.getPackageName();
        AccountLog.d(TAG, "packageNames=" + packageNames);
        return packageNames;
    }

    /**
     * 取消连接操作
     */
    public void cancel() {
        AccountLog.d(TAG, "Cancel Connect");
        this.cancelled = true;
    }

    /**
     * 获取当前操作状态（是否被调用过） (一次性方法)
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * 获取当前任务状态 (是否被取消)
     */
    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * 连接网络，并返回结果
     *
     * @param connectType   TYPE_GET...
     */
    public void connect(final String url, final HashMap<String, String> requestHeaders, HashMap<String, String> params,
                        final int connectType, final int cacheModeFlag, final Object caller, ImageLoadListener2 loadCallback) {

        // 检查网络
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the request fails at once with 202; the callback is stored first
        // so that this failure can be delivered.
        if (netInfo == null) {
            this.callback = loadCallback;
            if (this.callback != null && !cancelled) {
                this.callback.onLoadFailed(this, caller, 202, null);
            }
            return;
        }
        this.callback = loadCallback;
        // 检查SDK是否初始化成功
        if (SecuritySdkHelper.isEnableSecuritySDK() && !SecuritySdkHelper.isInitSuccess()) {
            if (this.callback != null && !cancelled) {
                AccountLog.e(TAG, "SecurityWrap is not work");
                this.callback.onLoadFailed(this, this.callerTag, 201, null);
            }
            return;
        }
        this.callerTag = caller;
        this.url = url;
        // A null map is replaced so that common parameters can still be added; a map the caller
        // passes in is modified in place.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        this.params = params;
        this.requestHeaders = requestHeaders;
        this.connectType = connectType;
        if (addCommonParams) {
            // 添加公共参数
            addCommonParams(this.params);
        }
        // 根据请求方式调用不同方法
        switch (connectType) {
            case TYPE_POST: {
                AccountLog.d(TAG, "connect post param");
                doPostConnect(this.url);
                break;
            }
            case TYPE_GET: {
                AccountLog.d(TAG, "connect get");
                doGetConnect(this.url, connectType);
                break;
            }
            case TYPE_MULTIPART: {
                AccountLog.d(TAG, "connect post multipart");
                doMultipartConnect(this.url, connectType);
                break;
            }
            // An unknown type sends nothing and invokes no callback, yet started is still set
            // below.
            default:
                AccountLog.e(TAG, "connect, unsupport connect type: " + connectType);
        }
        started = true;
    }

    /**
     * get method
     */
    @SuppressWarnings("unused")
    private void doGetConnect(String url, int connectType) {
        HttpURLConnection conn = null;
        // 拼接Get连接参数
        String strParams = "";
        // A null parameter value makes URLEncoder throw, which is reported as 201 before anything
        // is sent.
        try {
            // 遍历连接参数
            for (Entry<String, String> entry : params.entrySet()) {
                // 连接成键值对
                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                strParams += "&" + key + "=" + value;
            }
        } catch (Exception e) {
            AccountLog.e(TAG, "", e);
            if (this.callback != null && !cancelled) {
                this.callback.onLoadFailed(this, this.callerTag, 201, null);
            }
            return;
        }
        // 连接URL地址
        if (!strParams.equals("")) {
            // Only the first "&" becomes "?": parameters a=1 and b=2 build "&a=1&b=2", so the URL
            // ends in "?a=1&b=2".
            url += strParams.replaceFirst("&", "?");
        }
        // 计算签名
        String sign = "&s=" + Wave.computeWaveFromUrl(context, url);
        url += sign;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setReadTimeout(timeoutMillis);
            conn.setConnectTimeout(timeoutMillis);
            conn.setRequestMethod("GET");
            // 系统不使用缓存
            conn.setUseCaches(false);
            String str = "UTF-8";
            // 设置参数
            conn.setRequestProperty("Charset", str);
            conn.setRequestProperty("accept", "text/html");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("accept-charset", str);
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            // setFollowRedirects is a static HttpURLConnection setting, so it affects every
            // connection in the process.
            HttpURLConnection.setFollowRedirects(true);
            int responseCode = conn.getResponseCode();
            // Only HTTP 200 counts as success, and its body goes to onLoadFailed with code 300;
            // any other status gives 202 with no body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStrem = conn.getInputStream();
                String responMsg = StreamUtils.readAsString(inStrem);
                if (this.callback != null && !cancelled) {
                    this.callback.onLoadFailed(this, this.callerTag, 300, responMsg);
                    this.callback = null;
                }
            } else {
                AccountLog.e(TAG, "doHttpClientConnect, status code error, status code is " + responseCode);
                if (this.callback != null && !cancelled) {
                    this.callback.onLoadFailed(this, this.callerTag, 202, null);
                    this.callback = null;
                }
            }
        } catch (Exception e) {
            AccountLog.e(TAG, "", e);
            // Exceptions while connecting or reading give 202; unlike the status paths, the
            // callback is not cleared here.
            if (this.callback != null && !cancelled) {
                this.callback.onLoadFailed(this, this.callerTag, 202, null);
            }
        } finally {
            try {
                // Runs on every path once the connection has been opened.
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                AccountLog.e(TAG, "", e);
            }
        }
    }

    public void setAddCommonParams(boolean add) {
        addCommonParams = add;
    }

    /**
     * Adds device identifiers and SDK and app version fields without overwriting keys the caller
     * set. Unless AccountSystemProperties reports overseas, it sends oaid, vaid and aaid when OAID
     * is supported, otherwise the IMEI if READ_PHONE_STATE is granted, and otherwise DEFAULT_IMEI.
     */
    private void addCommonParams(HashMap<String, String> params) {
        if (null == params) {
            return;
        }
        if (!AccountSystemProperties.getInstance().isOverseas()) {
            if (DeviceIdManager.getInstance().isOaidSupported()) {
                String oaid = DeviceIdManager.getInstance().getOaid();
                String vaid = DeviceIdManager.getInstance().getVaid();
                String aaid = DeviceIdManager.getInstance().getAaid();
                putNonEmpty(params, "oaid", oaid);
                putNonEmpty(params, "vaid", vaid);
                putNonEmpty(params, "aaid", aaid);
            } else if (hasPhoneStatePermission(context)) {
                putNonEmpty(params, "imei", DeviceIdManager.getInstance().getImei());
            } else {
                putNonEmpty(params, "imei", DEFAULT_IMEI);
            }
        }
        putNonEmpty(params, "model", DeviceInfo2.getModel());

        putNonEmpty(params, "from", getPackageName() + "_" + SDK_NAME);
        putNonEmpty(params, "locale", this.configuration.locale.toString());
        putNonEmpty(params, "verCode", SDK_NAME + "_2.0.2.8");
        putNonEmpty(params, "verCodeInt", RequestParams.SDK_VERSION_CODE);

        putNonEmpty(params, "countryCode", AccountSystemProperties.getInstance().getCountryCode());

        putNonEmpty(params, "apkVerCode", AccountUtils.getAccountApkVersionName());
        putNonEmpty(params, "apkVerCodeInt", String.valueOf(AccountUtils.getAccountApkVersionCode()));

        putNonEmpty(params, "sdkVerCode", "2.0.2.8");
        putNonEmpty(params, "sdkVerCodeInt", RequestParams.SDK_VERSION_CODE);
        putNonEmpty(params, "cs", String.valueOf(0));

        // "s" is added last because it is computed over the values of every parameter already in
        // the map; GET requests are signed over the URL instead. A failure here is only logged,
        // and the request goes out without "s".
        if (connectType == TYPE_MULTIPART || connectType == TYPE_POST) {
            try {
                putNonEmpty(params, "s", URLDecoder.decode(
                        Wave.computeWaveRaw(context,
                                HttpConnector.toValueList(params)),
                        "utf-8"
                ));
            } catch (Throwable e) {
                AccountLog.e(TAG, "", e);
            }
        }
    }

    /**
     * Keys the caller supplied win: an existing key is never replaced, and a null or empty value
     * is skipped. For example, a missing country code simply leaves countryCode out.
     */
    public static void putNonEmpty(HashMap<String, String> params, String key, String value) {
        if (params == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (!params.containsKey(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so no check is made and true is
     * returned.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            result = PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        }
        return result;
    }

    /**
     * POST MULTIPART HTTP
     */
    @SuppressWarnings("unused")
    private void doMultipartConnect(String url, int connectType) {
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        HashMap<String, String> params = this.params;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        HashMap<String, String> postParams = new HashMap<String, String>();
        try {
            Set<Entry<String, String>> set = params.entrySet();
            for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Empty keys or values are dropped; the rest are URL-encoded, so part names and
                // part bodies carry percent-encoded text.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    key = URLEncoder.encode(key, "UTF-8");
                    value = URLEncoder.encode(value, "UTF-8");
                    postParams.put(key, value);
                }
            }
        } catch (Exception ex) {
            AccountLog.e(TAG, "", ex);
            if (this.callback != null && !cancelled) {
                this.callback.onLoadFailed(this, this.callerTag, 201, null);
            }
            return;
        }
        try {
            String boundaryId = UUID.randomUUID().toString();
            // The header declares the bare UUID as the boundary, and each part starts with "--"
            // plus that UUID. The body ends with "--", the UUID, "--" and CRLF.
            String boundary = BOUNDARY_PREFIX + boundaryId;

            String endBoundary = BOUNDARY_PREFIX + boundaryId + BOUNDARY_PREFIX + CRLF;
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setUseCaches(false);// 不使用缓存
            conn.setDoOutput(true);
            conn.setDoInput(true);
            String str = "UTF-8";
            // 设置http请求头
            conn.setRequestProperty("Charset", str);
            conn.setRequestProperty("accept", "text/html");
            conn.setRequestProperty("accept-charset", str);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryId);
            ds = new DataOutputStream(conn.getOutputStream());
            StringBuilder head = new StringBuilder();
            byte[] tail = endBoundary.getBytes();
            // 循环参数
            if (!postParams.isEmpty()) {
                Set<Entry<String, String>> ps = postParams.entrySet();
                for (Iterator<Entry<String, String>> ip = ps.iterator(); ip.hasNext(); ) {
                    Entry<String, String> p = ip.next();
                    String formName = "Content-Disposition: form-data; name=\"" + p.getKey() + "\"";
                    head.setLength(0);
                    head.append(boundary).append(CRLF);
                    head.append(formName);
                    head.append(CRLF);
                    head.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
                    head.append("Content-Transfer-Encoding: 8bit").append(CRLF);
                    head.append(CRLF);
                    head.append(p.getValue()).append(CRLF);
                    ds.write(head.toString().getBytes());
                }
            }
            ds.write(tail);
            ds.flush();
            // The stream is closed before getResponseCode, so the whole body has been sent before
            // the response is read.
            ds.close();

            int responseCode = conn.getResponseCode();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStrem = conn.getInputStream();
                String responMsg = StreamUtils.readAsString(inStrem);
                if (this.callback != null && !cancelled) {
                    this.callback.onLoadFailed(this, this.callerTag, 300, responMsg);
                    this.callback = null;
                }
            } else {
                AccountLog.e(TAG, "doHttpClientConnect, status code error, status code is " + responseCode);
                if (this.callback != null && !cancelled) {
                    this.callback.onLoadFailed(this, this.callerTag, 202, null);
                    this.callback = null;
                }
            }
        } catch (Exception ex) {
            AccountLog.e(TAG, "", ex);
            if (this.callback != null && !cancelled) {
                this.callback.onLoadFailed(this, this.callerTag, 202, null);
            }
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                AccountLog.e(TAG, "", ex);
            }
        }
    }

    /**
     * POST方法
     */
    private void doPostConnect(String url) {
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        HashMap<String, String> params = this.params;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        HashMap<String, String> postParams = new HashMap<String, String>();
        try {
            Set<Entry<String, String>> set = params.entrySet();
            for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Keys and values stay as plain text here; Uri.Builder encodes them later.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    postParams.put(key, value);
                }
            }
        } catch (Exception ex) {
            AccountLog.e(TAG, "", ex);
            if (this.callback != null && !cancelled) {
                this.callback.onLoadFailed(this, this.callerTag, 201, null);
            }
            return;
        }

        String result = null;
        Uri.Builder builder = new Uri.Builder();
        try {
            // The filtered parameters go through the security helper first. Any error, including a
            // non-Exception Throwable, fails with 201 before a connection is opened.
            Map<String, String> strParams = SecuritySdkHelper.toSecurityMap(postParams);
            for (Entry<String, String> e : strParams.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        } catch (Throwable e) {
            AccountLog.e(TAG, "", e);
            if (this.callback != null && !cancelled) {
                AccountLog.e(TAG, "SecurityWrap error");
                this.callback.onLoadFailed(this, this.callerTag, 201, null);
            }
            return;
        }
        // appendQueryParameter percent-encodes each pair, and the encoded query takes the form
        // k1=v1&k2=v2, which becomes the request body.
        result = builder.build().getEncodedQuery();

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setUseCaches(false);// 不使用缓存
            conn.setDoOutput(true);
            conn.setDoInput(true);
            String str = "UTF-8";
            // 设置http请求头
            conn.setRequestProperty("Charset", str);
            conn.setRequestProperty("accept-charset", str);
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            // 发送header
            if (null != this.requestHeaders) {
                for (Entry<String, String> entry : this.requestHeaders.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        conn.setRequestProperty(name, value);
                    }
                }
            }
            ds = new DataOutputStream(conn.getOutputStream());
            // An empty parameter map or an empty query sends a POST with no body.
            if (!postParams.isEmpty() && AccountUtils.isNotEmpty(result)) {
                ds.write(result.getBytes(Charset.forName(str)));
            }
            ds.flush();
            ds.close();

            int responseCode = conn.getResponseCode();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStrem = conn.getInputStream();
                String responMsg = StreamUtils.readAsString(inStrem);
                // Only this path decrypts the response before handing it to the callback as code
                // 300.
                String decryptMsg = SecuritySdkHelper.decryptResponse(responMsg);
                if (this.callback != null && !cancelled) {
                    this.callback.onLoadFailed(this, this.callerTag, 300, decryptMsg);
                    this.callback = null;
                }
            } else {
                AccountLog.e(TAG, "doHttpClientConnect, status code error, status code is " + responseCode);
                if (this.callback != null && !cancelled) {
                    this.callback.onLoadFailed(this, this.callerTag, 202, null);
                    this.callback = null;
                }
            }
        } catch (Throwable ex) {
            // Catches Throwable, so errors as well as exceptions are reported as 202.
            AccountLog.e(TAG, "", ex);
            if (this.callback != null && !cancelled) {
                this.callback.onLoadFailed(this, this.callerTag, 202, null);
            }
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                AccountLog.e(TAG, "", ex);
            }
        }
    }

    public void release() {

    }
}
