/*
 * Wraps reads and writes of Settings.System values so that a null resolver, an empty key or any
 * thrown exception never reaches the caller. Reads fall back to 0, to DEFAULT_STRING or to a
 * default the caller passes. Writes are skipped without notice. Errors are logged only when
 * DataLog.VERBOSE_LOG is on.
 */
package com.vivo.analytics.core.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.analytics.core.log.DataLog;

public final class SystemSettingUtils {
    /**
     * Null, so getString2 gives the same result for bad arguments, a failed read and a key that is
     * not stored.
     */
    public static final String DEFAULT_STRING = null;
    public static final String TAG = "SystemSettingUtils";

    /**
     * Settings.System.getInt throws when the key is absent or not an integer; the catch then
     * leaves ret at 0, so a stored 0 and a missing key look the same to the caller.
     */
    public static int getInt2(ContentResolver cr, String name) {
        int ret = 0;
        if (cr == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            ret = Settings.System.getInt(cr, name);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "getInt()", e);
            }
        }
        return ret;
    }

    /**
     * Same fallback as getInt2: a missing or non-numeric key yields 0.
     */
    public static long getLong2(ContentResolver cr, String name) {
        long ret = 0;
        if (cr == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            ret = Settings.System.getLong(cr, name);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "getLong()", e);
            }
        }
        return ret;
    }

    public static String getString2(ContentResolver cr, String name) {
        if (cr == null || TextUtils.isEmpty(name)) {
            return DEFAULT_STRING;
        }
        String ret;
        try {
            ret = Settings.System.getString(cr, name);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "getString()", e);
            }
            ret = DEFAULT_STRING;
        }
        return ret;
    }

    /**
     * Unlike getString2, the caller's default survives bad arguments, a missing key and an
     * exception alike.
     */
    public static String getStringOrDefault(ContentResolver cr, String name, String def) {
        if (cr == null || TextUtils.isEmpty(name)) {
            return def;
        }
        try {
            // A missing key makes getString return null, which leaves def in place.
            String value = Settings.System.getString(cr, name);
            if (value != null) {
                def = value;
            }
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "getString()", e);
            }
        }
        return def;
    }

    /**
     * An empty or null value is refused, so this method can never clear a setting; a failed write
     * is only logged.
     */
    public static void putString2(ContentResolver cr, String name, String val) {
        if (cr == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(val)) {
            return;
        }
        try {
            Settings.System.putString(cr, name, val);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "putString()", e);
            }
        }
    }

    /**
     * No check on val, so any int, including 0, is written.
     */
    public static void putInt2(ContentResolver cr, String name, int val) {
        if (cr == null || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            Settings.System.putInt(cr, name, val);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "putInt()", e);
            }
        }
    }

    public static void putLong2(ContentResolver cr, String name, long val) {
        if (cr == null || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            Settings.System.putLong(cr, name, val);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "putLong()", e);
            }
        }
    }
}
