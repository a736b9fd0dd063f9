/*
 * Reads the app's own manifest flags and meta-data into a process-wide singleton, and callers read
 * the results through its getters. The constructor starts the parse through the inherited run().
 * execute then works out systemPersistent and restricted from the ApplicationInfo flags, reads
 * appId from meta-data given as either a string or an int, and builds a Config from four optional
 * report URLs. Because of the parsed flag, later execute calls do nothing, so the values come from
 * the first parse only; appId is the exception, since setAppId can still replace it.
 */
package com.vivo.analytics.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.threading.Task;
import com.vivo.analytics.core.util.VersionUtil;

/**
 * 解析Manifest中的配置数据（appId、上报地址）
 */
public class ManifestParser extends Task {
    public static final String TAG = "ManiFestParser";
    public static final String PREFIX = "com.vivo.analytics.";
    // 保存在 Manifest 中的appId
    public static final String META_APP_ID = PREFIX + "AppId";
    // 保存在Manifest 中的延时一般URL
    public static final String META_DELAY_URL = PREFIX + "delayUrl";
    // 保存在Manifest 中的即时一般URL
    public static final String META_IMMEDIATE_URL = PREFIX + "imediateUrl";
    // 保存在Manifest 中的延时调用链URL
    public static final String META_TRACE_URL = PREFIX + "traceUrl";
    // 保存在Manifest 中的即时调用链URL
    public static final String META_IMMEDIATE_TRACE_URL = PREFIX + "imediatetraceUrl";
    // 保存在Manifest 中的数据过期时间
    public static final String META_EXPIRATION = PREFIX + "DataExpiration";
    public static final String DEFAULT_APP_ID = "0";
    public static final int MAX_LENGTH = 32;
    /**
     * Stays "0" when no meta-data supplies an id, and setAppId can overwrite it later.
     */
    public String appId = DEFAULT_APP_ID;
    public boolean systemPersistent = false;
    public volatile boolean parsed = false;
    public Config config;
    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so that
     * other threads never see a half-built parser.
     */
    public static volatile ManifestParser instance;
    public final Context mAppContext;
    public String placeholder = "";
    public boolean restricted = false;

    public ManifestParser(Context context) {
        super("v-manifest");
        // Keeping the application context rather than the caller's context stops the singleton
        // from holding on to an Activity.
        mAppContext = context.getApplicationContext();
        initialize();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static ManifestParser getInstance(Context context) {
        if (instance == null) {
            synchronized (ManifestParser.class) {
                if (instance == null) {
                    instance = new ManifestParser(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when it started a parse and false when parsing had already finished.
     */
    private boolean initialize() {
        if (!parsed) {
            run();
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        if (parsed) {
            return;
        }
        // 解析AppId和上报地址
        ApplicationInfo applicationInfo = VersionUtil.getApplicationInfo(mAppContext);
        boolean isProperty = false;
        if (applicationInfo != null) {
            // True only when the app is both persistent and a system app.
            systemPersistent =
                    (applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                            && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // restricted is set from bit 0x20 of the flags only for system apps on Android N or
            // later; in all other cases it keeps its default of false.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                restricted = (applicationInfo.flags & 0x20) != 0;
            }
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // When the value is declared as an integer, getString returns the default "0", so
                // the getInt fallback recovers it. For example, a declared value of 12345 becomes
                // appId "12345", while a missing key gives "0".
                appId = bundle.getString(META_APP_ID, DEFAULT_APP_ID);
                if (DEFAULT_APP_ID.equals(appId)) {
                    appId = String.valueOf(bundle.getInt(META_APP_ID, 0));
                    isProperty = true;
                }
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "read appId from manifest value: " + appId + ", isInt: " + isProperty);
                }
                // Missing URL keys become empty strings, which is the form that UrlManager's
                // get...Url methods treat as not set.
                String imdUrl = bundle.getString(META_IMMEDIATE_URL, "");
                String delayUrl = bundle.getString(META_DELAY_URL, "");
                String traceImdUrl = bundle.getString(META_IMMEDIATE_TRACE_URL, "");
                String traceDelayUrl = bundle.getString(META_TRACE_URL, "");
                // config is assigned only here, so it stays null when ApplicationInfo or its
                // meta-data is missing.
                config = new AppIdConfig.Builder()
                        .setSingleDelayUrl(delayUrl)
                        .setSingleImdUrl(imdUrl)
                        .setTraceDelayUrl(traceDelayUrl)
                        .setTraceImdUrl(traceImdUrl)
                        .build();
            } else if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "manifest.xml don't has <meta-data />");
            }
        }
        // Set even when nothing could be read, so a failed parse is not retried.
        parsed = true;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSystemPersistent() {
        return systemPersistent;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Null or empty input is ignored and the current appId is kept.
     */
    public void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
    }
}
