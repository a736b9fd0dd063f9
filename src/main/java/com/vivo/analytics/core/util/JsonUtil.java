/*
 * Reads values from a JSONObject without failing on null. Each getter returns the caller's default
 * when the object or the key is missing; the object and array forms return null instead. Only
 * getInt reports a value it cannot read, and it does so through an optional listener.
 */
package com.vivo.analytics.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads values of a JSONObject, with a default for a missing key or a value of another type. */
public final class JsonUtil {
    /** Told of a value that is present but cannot be read as asked. */
    public interface ParseErrorListener {
        void onParseError(String key, Object value);
    }

    private JsonUtil() {
    }

    public static String getString(JSONObject json, String key, String def) {
        // A JSON null gives the default here, because optString alone would return the text
        // "null".
        if (json == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        if (json == null || !json.has(key)) {
            return def;
        }
        return json.optBoolean(key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return getInt(json, key, def, null);
    }

    public static int getInt(JSONObject json, String key, int def, ParseErrorListener listener) {
        if (json == null || !json.has(key)) {
            return def;
        }
        Object value = json.opt(key);
        // Numbers are cut down to int, so 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed first, so " 42 " gives 42. "4.2" or a JSON null fails to parse, so
            // the listener is told and the default is returned.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            if (listener != null) {
                listener.onParseError(key, value);
            }
            return def;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json != null ? json.optJSONObject(key) : null;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json != null ? json.optJSONArray(key) : null;
    }
}
