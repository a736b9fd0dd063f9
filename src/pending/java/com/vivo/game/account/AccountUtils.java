/*
 * Static helpers for account checks: turning maps and lists into org.json trees, reading the
 * installed account app's version name and code from the package manager, comparing that code with
 * fixed thresholds, detecting brand and ROM series, describing the active network, and small
 * string and map utilities. Every version check calls getAccountApkVersionCode afresh, so results
 * follow the package as installed now. A missing package gives -1, which makes every threshold
 * check false. Failures are logged through AccountLog and do not propagate.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class AccountUtils {
    public static final String TAG = "Utils";
    /** The Constant BRAND_IQOO, name of brand IQOO. */
    public static final String BRAND_IQOO = "iqoo";
    /**
     * Cached result of the last loadAccountProvider call; it stays false until that method has
     * run.
     */
    public static boolean hasAccountProvider = false;

    /**
     * Recursively converts Maps into JSONObjects and ArrayLists into JSONArrays, and returns other
     * values unchanged. For example, a map {"a": [1, 2]} becomes a JSONObject whose key "a" holds
     * a JSONArray [1, 2]. Map keys must be Strings. Any exception, including a failed cast, is
     * logged and makes the whole call return null.
     */
    public static Object toJsonObject(Object json) {
        Object resultObj = null;
        try {
            if (json instanceof Map<?, ?>) {
                Map<?, ?> map = (HashMap<?, ?>) json;
                Iterator<?> iter = map.entrySet().iterator();

                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.object();
                while (iter.hasNext()) {
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
                    // The value is converted before it is written, so nested maps and lists at any
                    // depth become JSON too.
                    jsonStringer.key((String) entry.getKey()).value(toJsonObject(entry.getValue()));
                }
                jsonStringer.endObject();
                // The stringer only yields text, so that text is parsed back to return a
                // JSONObject rather than a String.
                resultObj = new JSONObject(new JSONTokener(jsonStringer.toString()));
            } else if (json instanceof ArrayList<?>) {
                List<?> list = (ArrayList<?>) json;

                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.array();
                for (int i = 0; i < list.size(); i++) {
                    jsonStringer.value(toJsonObject(list.get(i)));
                }
                jsonStringer.endArray();
                resultObj = new JSONArray(new JSONTokener(jsonStringer.toString()));
            } else {
                resultObj = json;
            }
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
        return resultObj;
    }

    /**
     * 获得Account的版本名称
     */
    public static String getAccountApkVersionName() {
        // Stays empty when the account package is not installed or the lookup fails.
        String highVersionName = "";
        try {
            PackageInfo packInfo = AppContextHolder.getContext().getPackageManager()
                    .getPackageInfo("com.evmerel.account", 0);
            highVersionName = packInfo.versionName;
            AccountLog.logVerbose(TAG, "getAccountAPKVersion APK VersionName=" + highVersionName);
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
        return highVersionName;
    }

    public static boolean isAndroid10OrLater() {
        // Greater than P means API level 29 or higher.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * Get the system language and region to uniquely identify the language.
     */
    public static String getLocaleString() {
        // For example, English in the United States gives "en_US". A locale with no country gives
        // a trailing underscore, such as "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * Gets the is account version at least5100.
     *
     * @return the is account version at least5100
     */
    public static boolean isAccountVersionAtLeast5100() {
        return getAccountApkVersionCode() >= 5100;
    }

    public static boolean isAccountVersionAtLeast24() {
        return getAccountApkVersionCode() >= 24;
    }

    public static boolean isAccountConfigValid() {
        // Both parts must hold: a non-empty openId from the login manager and an account app
        // version code of at least 24.
        return isNotEmpty(AccountLoginManager.getInstance().getOpenId())
                && isAccountVersionAtLeast24();
    }

    public static boolean isAccountVersionAtLeast4020() {
        return getAccountApkVersionCode() >= 4020;
    }

    public static boolean isAccountVersionAtLeast6060() {
        return getAccountApkVersionCode() >= 6060;
    }

    public static boolean isAccountVersionAtLeast5000() {
        return getAccountApkVersionCode() >= 5000;
    }

    public static boolean isAccountVersionAtLeast5300() {
        return getAccountApkVersionCode() >= 5300;
    }

    public static boolean isAccountVersionAtLeast5000Compat() {
        return getAccountApkVersionCode() >= 5000;
    }

    public static boolean isIqooRom() {
        AccountSystemProperties accountSystemProperties = AccountSystemProperties.getInstance();
        String series = accountSystemProperties.getSeries();
        if (!TextUtils.isEmpty(series)) {
            // The match is case-insensitive and a substring match, so any series containing "iqoo"
            // counts. A null or empty series gives false.
            return series.toLowerCase().contains(BRAND_IQOO);
        }
        return false;
    }

    public static boolean loadAccountProvider() {
        try {
            // On success Class.forName returns a non-null class, so the flag is true exactly when
            // the class can be loaded. ClassNotFoundException lands in the catch and sets it
            // false.
            Class cls = Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider");
            hasAccountProvider = cls != null;
        } catch (Exception e) {
            e.printStackTrace();
            hasAccountProvider = false;
        }
        return hasAccountProvider;
    }

    public static boolean isAccountVersionAtLeast6310() {
        return getAccountApkVersionCode() >= 6310;
    }

    public static boolean isVivoDevice() {
        // Needs a vivo or bbk manufacturer, ignoring case, and an installed account package, since
        // the version code is -1 only when the lookup fails.
        return ("vivo".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.MANUFACTURER)) && getAccountApkVersionCode() >= 0;
    }

    public static boolean isNotEmpty(String amountStr) {
        return !TextUtils.isEmpty(amountStr);
    }

    public static int getAccountApkVersionCode() {
        // -1 is the "not installed or unreadable" value that every threshold check compares
        // against.
        int highVersionCode = -1;
        try {
            PackageInfo packInfo = AppContextHolder.getContext().getPackageManager()
                    .getPackageInfo("com.evmerel.account", 0);
            highVersionCode = packInfo.versionCode;
            AccountLog.logVerbose(TAG, "getAccountAPKVersion APK Version=" + highVersionCode);
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
        }
        return highVersionCode;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network or when it is not in the CONNECTED state.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return null;
        }
        // 处于非正常状态的.
        if (activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }
        String type = null;
        int networkType = activeNetworkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) { // 如果是wifi处理.
            type = activeNetworkInfo.getTypeName();
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) { // 如果是移动网络处理.
            // Mobile networks give extraInfo and subtype name joined by "_". A null extraInfo
            // shows up as "null_" plus the subtype name. Network types other than Wi-Fi or mobile
            // return null.
            type = activeNetworkInfo.getExtraInfo() + "_"
                    + activeNetworkInfo.getSubtypeName();
        }
        return type;
    }

    public static String stripPlusPrefix(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return null;
        } else if (phoneNum.startsWith("+")) {
            // replace removes every '+' in the string, not only the leading one. For example,
            // "+8613" gives "8613".
            return phoneNum.replace("+", "");
        }
        return phoneNum;
    }

    public static void putIfNotEmpty(HashMap<String, String> hashMap, String key, String value) {
        // Does nothing for a null map or an empty key or value, so existing entries are never
        // overwritten with blanks.
        if (hashMap == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        hashMap.put(key, value);
    }
}
