/*
 * Reads the app's version code, version name, meta-data and application flags from PackageManager
 * for the package of the given Context. Version code, version name and meta-data are cached in
 * static fields after the first lookup, so later calls with a non-null Context return the stored
 * value. getApplicationInfo and getPackageInfo do the raw queries, swallow any error and return
 * null instead.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.analytics.core.log.DataLog;
import androidx.annotation.NonNull;

/**
 * 获得app相关的版本信息
 * <p>
 */
public class VersionUtil {
    public static final String TAG = "VersionUtil";
    public static final String NO_VERSION_NAME = "none_version_name";
    /**
     * Process-wide caches that are never cleared, so the first answer, success or fallback, stays
     * for the life of the process.
     */
    public static String cachedVersionCode = null;
    public static String cachedVersionName = null;
    public static Bundle cachedMetaData = null;

    /**
     * 获得versionCode
     * 
     * @param context
     * @return version code， 出错时候， 返回"-1"
     */
    @SuppressWarnings("deprecation")
    public static String getVersionCode(Context context) {
        if (context == null) {
            // A null context returns the fallback without touching the cache.
            return "-1";
        }
        if (cachedVersionCode == null) {
            long version = -1;
            PackageInfo info = getPackageInfo(context);
            if (info != null) {
                // From API 28 the long version code is read, which also carries versionCodeMajor
                // in its upper 32 bits; the int field is used on older releases.
                if (Build.VERSION.SDK_INT >= 28) {
                    version = info.getLongVersionCode();
                } else {
                    version = info.versionCode;
                }
            }
            // -1 is cached too when the package info can't be read, so later calls don't retry.
            cachedVersionCode = String.valueOf(version);
        }
        return cachedVersionCode;
    }

    /**
     * 获得versionName
     * 
     * @param context
     * @return version name， 出错时候， 返回NO_VERSION_NAME
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return NO_VERSION_NAME;
        }
        if (cachedVersionName == null) {
            PackageInfo info = getPackageInfo(context);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                cachedVersionName = info.versionName;
            } else {
                // A missing or empty name is cached as NO_VERSION_NAME.
                cachedVersionName = NO_VERSION_NAME;
            }
        }
        return cachedVersionName;
    }

    /**
     * 获得meta data
     * 
     * @param context
     * @return meta data
     */
    @NonNull
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        if (cachedMetaData == null) {
            ApplicationInfo info = getApplicationInfo(context);
            // A null result leaves the cache null, so the lookup repeats on later calls when the
            // app has no meta-data.
            cachedMetaData = (info == null) ? null : info.metaData;
        }
        return cachedMetaData;
    }

    /**
     * 获得application info
     * 
     * @param context
     * @return application info
     */
    @NonNull
    public static ApplicationInfo getApplicationInfo(Context context) {
        String pkgName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in.
                return packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            }
        } catch (Throwable e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "getApplicationInfo", e);
            }
        }
        return null;
    }

    /**
     * 判断当前Application是否是System Application. 当它同时带有
     * FLAG_SYSTEM和FLAG_PERSISTENT时成立
     * 
     * @param context
     * @return boolean
     */
    public static boolean isSystemApp(Context context) {
        boolean isSystemApp = false;
        ApplicationInfo info = getApplicationInfo(context);
        if (info != null) {
            // Both flags must be set; a system app that is not persistent counts as false.
            if ((info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0 && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSystemApp = true;
            }
        }
        return isSystemApp;
    }

    /**
     * 获取Package info
     * 
     * @param context
     * @return package info
     */
    @NonNull
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Flags 0 asks for the basic package info, which already holds versionName and the
                // version code.
                info = packageManager.getPackageInfo(context.getPackageName(), 0x0);
            }
        } catch (Throwable e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "getPackageInfo", e);
            }
        }
        return info;
    }

}
