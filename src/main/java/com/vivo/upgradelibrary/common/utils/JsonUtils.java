/*
 * Null-tolerant JSON reads: each getter returns a fallback instead of throwing when the key is
 * missing, JSON null, of the wrong type, or the object itself is null. Numbers are fetched as
 * strings and then parsed, so 12 and "12" both give 12, while 12.5 fails to parse and falls back.
 */
package com.vivo.upgradelibrary.common.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    public static String getString(String str, JSONObject jSONObject) {
        try {
            // A null object throws inside the try and also yields null.
            if (jSONObject.isNull(str)) {
                return null;
            }
            return jSONObject.getString(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray getJSONArray(String str, JSONObject jSONObject) {
        try {
            if (jSONObject == null || jSONObject.isNull(str)) {
                return null;
            }
            return jSONObject.getJSONArray(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static Boolean getBoolean(String str, JSONObject jSONObject) {
        try {
            if (jSONObject.isNull(str)) {
                // A missing, null or non-boolean value reads as false.
                return Boolean.FALSE;
            }
            return Boolean.valueOf(jSONObject.getBoolean(str));
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    public static Boolean getBooleanOrTrue(String str, JSONObject jSONObject) {
        try {
            // Same as getBoolean, except that an absent or unreadable flag reads as true.
            if (jSONObject.isNull(str)) {
                return Boolean.TRUE;
            }
            return Boolean.valueOf(jSONObject.getBoolean(str));
        } catch (Exception e) {
            return Boolean.TRUE;
        }
    }

    public static JSONObject getJSONObject(String str, JSONObject jSONObject) {
        try {
            if (jSONObject.isNull(str)) {
                return null;
            }
            return jSONObject.getJSONObject(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(String str, JSONObject jSONObject) {
        // A missing or unparseable value gives 0, which cannot be told apart from a real 0;
        // getIntOrDefault lets the caller pick the fallback.
        return parseInt(getString(str, jSONObject));
    }

    public static int getIntOrDefault(String str, JSONObject jSONObject, int i) {
        return parseIntOrDefault(getString(str, jSONObject), i);
    }

    public static int parseInt(String str) {
        int i = 0;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            // Overflow such as "3000000000" throws NumberFormatException and so returns 0.
            i = Integer.valueOf(str).intValue();
            return i;
        } catch (NumberFormatException e) {
            return i;
        }
    }

    public static int parseIntOrDefault(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return i;
        }
        try {
            return Integer.valueOf(str).intValue();
        } catch (NumberFormatException e) {
            return i;
        }
    }

    public static long getLongOrDefault(String str, JSONObject jSONObject, long j) {
        return parseLongOrDefault(getString(str, jSONObject), j);
    }

    public static long parseLongOrDefault(String str, long j) {
        if (TextUtils.isEmpty(str)) {
            return j;
        }
        try {
            // Values outside the long range, or non-integers like "1.5", return the default.
            return Long.valueOf(str).longValue();
        } catch (NumberFormatException e) {
            return j;
        }
    }
}
