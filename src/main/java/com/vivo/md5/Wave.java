package com.vivo.md5;

import android.content.Context;

import com.vivo.game.account.AccountLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds a signed value from request parameter values using the native wave library.
 */
public class Wave {
    public static final int VERSION = 2;
    /**
     * False when the native library failed to load; waveStringChecked then returns -1 instead of
     * calling native code.
     */
    public static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("vivo_account_wave");
            libraryLoaded = true;
            AccountLog.logInfo("loadvivo_account_wave", "load success");
        } catch (Throwable loadLibraryError) {
            AccountLog.logError("loadvivo_account_wave", "", loadLibraryError);
            libraryLoaded = false;
        }
    }

    public static native long waveStringNet(Context context, String params);

    /**
     * Sorts the values and signs them, URL-decoding each value first.
     *
     * @param context the applicationContext from the caller.
     * @param list    the parameter values.
     */
    public static String computeWave(Context context, ArrayList<String> list) {
        // An empty list yields an empty string, not a signature.
        String result = "";
        if (list.size() > 0) {
            // Sorts the caller's list in place; signing depends on sorted value order, not
            // parameter names.
            Collections.sort(list);
            String[] arrays = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arrays[i] = list.get(i);
            }
            result = encodeDecodedWave(context, arrays);
        }
        return result;
    }

    public static long waveStringChecked(final Context context, final String params) {
        if (!libraryLoaded) {
            return -1;
        }
        return waveStringNet(context, params);
    }

    public static String computeWaveRaw(Context context, ArrayList<String> list) {
        String result = "";
        if (list.size() > 0) {
            Collections.sort(list);
            String[] arrays = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arrays[i] = list.get(i);
            }
            result = encodeWave(context, arrays);
        }
        return result;
    }

    /**
     * Signs the parameter values found in the query part of the url.
     *
     * @param context the applicationContext from the caller.
     * @param url     the url or query string.
     */
    public static String computeWaveFromUrl(Context context, String url) {
        ArrayList<String> list = new ArrayList<String>();

        String[] params;
        // Only the text between the first and second '?' is kept. Example: "a?x=2&y=1" signs
        // values "1" and "2".
        if (url.contains("?")) {
            url = url.split("\\?", -1)[1];
        }

        params = url.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] param = params[i].split("=");
            // Pairs without '=' or with an empty value are skipped; with "k=a=b" only "a" is used.
            if (param.length > 1) {
                if (param[1] == null) {
                    param[1] = "";
                }
                list.add(param[1]);
            }
        }

        return computeWave(context, list);
    }

    /**
     * Signs the values as given.
     *
     * @param context   the applicationContext from the caller.
     * @param objParams the values.
     */
    public static String encodeWave(Context context, Object[] objParams) {
        if (objParams == null) {
            return "";
        }

        try {
            String[] params = toStringArray(objParams);
            // Each value is prefixed with ':', e.g. {"1","2"} becomes ":1:2" before native
            // hashing.
            StringBuffer sb = new StringBuffer();
            if (params != null) {
                for (String param : params) {
                    if (param == null) {
                        param = "";
                    }
                    sb.append(":").append(param.toString());
                }
            }
            // Output is URL-encoded "2|<number>", e.g. "2|-1" when the library is missing. Any
            // exception yields "".
            return URLEncoder.encode(VERSION + "|" + waveStringChecked(context, sb.toString()), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Signs the values after URL-decoding each of them.
     *
     * @param context   the applicationContext from the caller.
     * @param objParams the values.
     */
    public static String encodeDecodedWave(Context context, Object[] objParams) {
        if (objParams == null) {
            return "";
        }

        try {
            String[] params = toStringArray(objParams);
            StringBuffer sb = new StringBuffer();
            if (params != null) {
                for (String param : params) {
                    if (param == null) {
                        param = "";
                    }
                    // Values are URL-decoded first, so "a%20b" and "a b" sign the same.
                    sb.append(":").append(URLDecoder.decode(param.toString(), "utf-8"));
                }
            }

            return URLEncoder.encode(VERSION + "|" + waveStringChecked(context, sb.toString()), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null elements become empty strings, so the result never holds null.
     */
    public static String[] toStringArray(Object[] objParams) {
        String[] strParams = new String[objParams.length];
        for (int i = 0; i < objParams.length; i++) {
            Object o = objParams[i];
            if (o == null) {
                o = "";
            }
            strParams[i] = o.toString();
        }
        return strParams;
    }
}
