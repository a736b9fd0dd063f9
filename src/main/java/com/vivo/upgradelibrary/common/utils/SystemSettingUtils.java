/*
 * Null-safe wrappers around Settings.System reads and writes that log and swallow exceptions.
 * Reads return a sentinel (-2 for ints, null for strings) when the resolver or key is missing or
 * the call fails. Writes silently do nothing in those cases.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;

public final class SystemSettingUtils {
    public static final String nullValue = null;

    public static int getIntSetting(ContentResolver contentResolver, String key) {
        // -2 is both the invalid-argument result and the default for an unset setting, so callers
        // cannot tell the two apart.
        int i = -2;
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return -2;
        }
        try {
            i = Settings.System.getInt(contentResolver, key, -2);
        } catch (Exception e) {
            Log2.warn("SystemSettingUtils", "Exception:" + e, e);
        }
        return i;
    }

    public static String getStringSetting(ContentResolver contentResolver, String key) {
        String value = nullValue;
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            // Returns null when the key has no value, the same result as a bad argument or a
            // failure.
            value = Settings.System.getString(contentResolver, key);
        } catch (Exception e) {
            Log2.warn("SystemSettingUtils", "Exception:" + e, e);
        }
        return value;
    }

    public static void putIntSetting(ContentResolver contentResolver, String key, int value) {
        if (contentResolver != null && !TextUtils.isEmpty(key)) {
            try {
                // Failures such as a rejected write are only logged; the caller gets no signal.
                Settings.System.putInt(contentResolver, key, value);
            } catch (Exception e) {
                Log2.warn("SystemSettingUtils", "Exception:" + e, e);
            }
        }
    }

    public static void putLongSetting(ContentResolver contentResolver, String key, long value) {
        if (contentResolver != null && !TextUtils.isEmpty(key)) {
            try {
                Settings.System.putLong(contentResolver, key, value);
            } catch (Exception e) {
                Log2.warn("SystemSettingUtils", "Exception:" + e, e);
            }
        }
    }

    public static void putStringSetting(ContentResolver contentResolver, String key, String value) {
        // A null or empty value is skipped, so this method cannot clear a setting.
        if (contentResolver != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                Settings.System.putString(contentResolver, key, value);
            } catch (Exception e) {
                Log2.warn("SystemSettingUtils", "Exception:" + e, e);
            }
        }
    }
}
