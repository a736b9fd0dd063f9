/*
 * Builds JSON bodies, adds the device identifiers and sends them through one shared POST helper
 * that returns the parsed answer or null. The record upload reports success to its callback, the
 * event report ignores the answer and does not retry, and the config fetch merges the server's
 * values over the config in force.
 */
package com.vivo.ic.crashcollector.request;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.config.CrashConfig;
import com.vivo.ic.crashcollector.config.UploadConfig;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.ConfigInfo;
import com.vivo.ic.crashcollector.report.ReportCallback;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.IoUtil;
import com.vivo.ic.crashcollector.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The collector's requests to its server. Each call is synchronous: uploadCrash tells its callback
 * before it returns, so the senders can put failed records back at once. The server answers JSON
 * {"code":0,...}; any other code, an HTTP error or no answer is a failure.
 */
public final class ReportRequest {
    private static final String TAG = "ReportRequest";

    /** Sends one crash or launch record (its JSON, plus the device identifiers). */
    public void uploadCrash(CollectorInfo info, ReportCallback callback) {
        boolean success = false;
        // A null info or a null JSON conversion skips the request and still reports failure;
        // success needs an answer whose code is 0, with a missing code read as -1.
        if (info != null) {
            JSONObject record = info.toJSONObject(info);
            if (record != null) {
                JSONObject answer = post(UploadConfig.reportUrl(), withIdentifiers(record));
                success = answer != null && answer.optInt("code", -1) == 0;
            }
        }
        Logger.info(TAG, "uploadCrash " + (success ? "success" : "failed"));
        // The callback runs on the caller's thread, and it gets the same info object even when
        // that was null.
        if (callback != null) {
            callback.onReportResult(info, success);
        }
    }

    /** Reports one event of the recovery screen or of the upload limits (origins 30 to 38). */
    public static void reportOrigin(int origin, Map params) {
        // Any failure while building the event, such as JSONObject.put rejecting a value, is
        // logged and swallowed.
        try {
            JSONObject event = new JSONObject();
            event.put("origin", origin);
            if (params != null) {
                // Params go in first, so a "pkgName" param is overwritten by the package name, and
                // an identifier with the same key overwrites either.
                for (Object key : params.keySet()) {
                    event.put(String.valueOf(key), params.get(key));
                }
            }
            event.put("pkgName", CrashUtils.getPackageName2(
                    com.vivo.ic.crashcollector.CrashCollector.getInstance().getContext()));
            post(UploadConfig.originUrl(), withIdentifiers(event));
        } catch (Exception e) {
            Logger.warn(TAG, "reportOrigin " + origin + " " + e.getMessage());
        }
    }

    /**
     * The remote config ("data" of the answer). Without an answer the config in force is kept, so
     * the daily request does not wipe the stored values.
     */
    public static ConfigInfo fetchConfig() {
        ConfigInfo current = CrashConfig.getInstance().getConfig();
        // These fallbacks (50 foreground and 50 background times, base 15, interval 30, hot start
        // on, ANR catch off) match CrashConfig's defaults.
        if (current == null) {
            current = new ConfigInfo(50, 50, 15, 30, 1, 0);
        }
        JSONObject answer = post(UploadConfig.configUrl(), withIdentifiers(new JSONObject()));
        // A non-zero code or a missing data object is treated like no answer.
        JSONObject data = answer == null || answer.optInt("code", -1) != 0 ? null : answer.optJSONObject("data");
        if (data == null) {
            return current;
        }
        // Each key missing from data keeps the current value, e.g. data {"backMaxTimes":20} gives
        // 20 background times and leaves every other field as it was.
        ConfigInfo config = new ConfigInfo(data.optInt("foregroundMaxTimes", current.getMaxForegroundTimes()),
                data.optInt("backMaxTimes", current.getMaxBackTimes()),
                data.optInt("requestBaseTime", current.getRequestBaseTime()),
                data.optInt("hotStartInterval", current.getHotStartInterval()),
                data.optInt("hotStartEnable", current.getHotStartEnable()),
                data.optInt("anrCatchEnable", current.getAnrCatchEnable()));
        JSONObject sdkList = data.optJSONObject("sdkList");
        // The sdkList JSON text is stored as the config version and then parsed into the SDK
        // table, so an answer without sdkList parses the previous text again.
        config.setConfigVersion(sdkList == null ? current.getConfigVersion() : sdkList.toString());
        config.addSdkList(CrashUtils.parseSdkList(config.getConfigVersion()));
        config.loadSdkList();
        config.setNeedUpload(data.optInt("needUpload", current.getNeedUpload()));
        config.setMaxUploadSize(data.optInt("maxUploadSize", current.getMaxUploadSize()));
        config.setMaxUploadCount(data.optInt("maxUploadCount", current.getMaxUploadCount()));
        config.setMaxUploadFailedCount(data.optInt("maxUploadFailedCount", current.getMaxUploadFailedCount()));
        config.setMaxUploadTime(data.optInt("maxUploadTime", current.getMaxUploadTime()));
        config.setCrashLogUploadLimit(data.optInt("crashLogUploadLimit", current.getCrashLogUploadLimit()));
        return config;
    }

    /**
     * Adds the identifiers to the given object in place and returns it; a put failure stops the
     * copy at that key, but the body is still returned.
     */
    private static JSONObject withIdentifiers(JSONObject json) {
        Map ids = new HashMap();
        CrashUtils.putIdentifiers(ids, false);
        try {
            for (Iterator it = ids.keySet().iterator(); it.hasNext(); ) {
                Object key = it.next();
                json.put(String.valueOf(key), ids.get(key));
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }
        return json;
    }

    /** POSTs the JSON body; the parsed answer, or null on any failure. */
    private static JSONObject post(String url, JSONObject body) {
        // A URL without an http or https scheme returns null before any connection is opened.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            Logger.warn(TAG, "no server for " + url);
            return null;
        }
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // These timeouts, 10 s to connect and 15 s to read, bound how long a synchronous
            // caller can block.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.flush();
            // Any status other than 200, including other 2xx codes, counts as a failure, and the
            // body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            // The loop stops when read returns -1 at the end of the stream; a body that is not a
            // JSON object throws into the catch and gives null.
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Logger.warn(TAG, url + " failed: " + e);
            return null;
        } finally {
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
