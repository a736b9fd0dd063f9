/*
 * Reads and writes WebView cookies through CookieManager to carry account tokens and device data.
 * parseCookies and getCookie2 read the cookie header for a URL, and getAccountTokens and
 * parseLoginInfo pick named account cookies out of it. buildVvcParams assembles URL-encoded device
 * and account entries plus a signature entry. syncAccountCookies takes the token and openid from
 * existing cookies and writes that set. setVvcCookies adds OS, package and channel entries and
 * writes them to a fixed domain. setCookies writes one cookie per map entry with path "/".
 */
package com.vivo.game.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CookieHelpers {
    public static HashMap<String, String> buildVvcParams(Context context, String ssoToken, String openid) {
        HashMap<String, String> cookies = new HashMap<>();
        // Device ids go in first, so they are part of the map that the signer receives at the end.
        addDeviceIds(cookies, context);
        cookies.put("vvc_u", RequestUrls.encode(DeviceInfo.getDeviceUserId(context)));
        cookies.put("vvc_model", RequestUrls.encode(DeviceInfo.getProductModel()));
        cookies.put("vvc_openid", RequestUrls.encode(openid));
        cookies.put("vvc_r", RequestUrls.encode(ssoToken));
        cookies.put("vvc_elapsedtime", RequestUrls.encode(String.valueOf(SystemClock.elapsedRealtime())));
        // WaveCookieSigner receives the map as filled up to this point; entries that callers add
        // to the map afterwards come after this call.
        cookies.put("vvc_s", WaveCookieSigner.buildCookieString(context, cookies));
        return cookies;
    }

    public static boolean syncAccountCookies(Context mContext, String url) {
        if (mContext != null && UrlChecker.isTrustedUrl(url)) {
            String cookie = getCookie2(url);
            if (TextUtils.isEmpty(cookie)) {
                // A URL with no cookies returns false, so setVvcCookies falls back to building the
                // entries without a token or openid.
                return false;
            }
            String token = "";
            String openid = "";
            for (String pair : cookie.split(";")) {
                if (!TextUtils.isEmpty(pair)) {
                    // Only pairs that split into exactly two parts count. "k=abc" gives key "k"
                    // and value "abc", but a value containing "=", such as "abc==", gives more
                    // parts and is skipped. Keys are trimmed and values are not.
                    String[] parts = pair.split("=");
                    if (parts.length == 2) {
                        if (TextUtils.equals(parts[0].trim(), "vivo_account_cookie_iqoo_vivotoken")) {
                            token = parts[1];
                        } else if (TextUtils.equals(parts[0].trim(), "vivo_account_cookie_iqoo_openid")) {
                            openid = parts[1];
                        }
                    }
                }
            }
            // URLs under the shared domain get their cookies on that domain, so all of its hosts
            // see them; any other URL gets them on itself.
            String domain = url.contains(".acme.example") ? ".acme.example" : url;
            setCookies(domain, buildVvcParams(mContext, token, openid));
            // Returns true even when neither account cookie was found, in which case token and
            // openid stay empty strings.
            return true;
        }
        return false;
    }

    public static StringTriple getAccountTokens(String url) {
        Map<String, String> cookieMap = parseCookies(url);
        // Cookies that are absent come back as null fields in the triple.
        String openid = cookieMap.get("vivo_account_cookie_iqoo_openid");
        String subOpenid = cookieMap.get("vvf_subopenid");
        String ssoToken = cookieMap.get("vivo_account_cookie_iqoo_vivotoken");
        return new StringTriple(openid, subOpenid, ssoToken);
    }

    public static Map<String, String> parseCookies(String url) {
        String cookiesString = CookieManager.getInstance().getCookie(url);
        Map<String, String> cookieMap = new HashMap<>();
        // A null or empty cookie header yields an empty map, so lookups return null instead of
        // throwing.
        if (TextUtils.isEmpty(cookiesString)) {
            return cookieMap;
        }
        String[] pairs = cookiesString.split(";");
        for (String pair : pairs) {
            if (!TextUtils.isEmpty(pair)) {
                String[] parts = pair.split("=");
                if (parts.length == 2) {
                    cookieMap.put(parts[0].trim(), parts[1]);
                }
            }
        }
        return cookieMap;
    }

    public static void setVvcCookies(Context context, String url) {
        if (context != null && UrlChecker.isTrustedUrl(url)) {
            HashMap<String, String> cookies = new HashMap<>();
            // When the sync succeeds, the account entries have already been written, and this map
            // only collects the extra entries below. Otherwise the full base set, built with null
            // token and openid, is written together with them.
            if (!syncAccountCookies(context, url)) {
                cookies = buildVvcParams(context, null, null);
            }
            cookies.put("vvc_av", String.valueOf(Build.VERSION.SDK_INT));
            cookies.put("vvc_an", Build.VERSION.RELEASE);
            cookies.put("vvc_pn", context.getPackageName());
            // A packageName query parameter in the URL overrides the app's own package name in
            // vvc_pn.
            if (!TextUtils.isEmpty(url) && url.contains("packageName")) {
                Map<String, String> params = MapEntryUtils.parseUrlParams(url);
                if (params != null && params.containsKey("packageName")) {
                    cookies.put("vvc_pn", params.get("packageName"));
                }
            }
            cookies.put("vvc_origin", String.valueOf(0));
            cookies.put("vvc_sdkversion", VersionUtils.getSdkVersion(context));
            cookies.put("vvc_channel_info", ChannelInfoProvider.getInstance().getChannelInfo());
            cookies.put("vvc_is_vivo", com.vivo.game.download.internal.util.DownloadHelper.isVivoPhone() ? "1" : "0");
            cookies.put("vvc_sdk_support", "1");
            // Always written to the fixed domain, whatever URL was passed in.
            setCookies(".acme.example", cookies);
        }
    }

    public static String getCookie2(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    public static void addDeviceIds(HashMap<String, String> map, Context context) {
        // The aaid, oaid and vaid keys are added only on API 28 and later. If no identifiers are
        // available they are written as empty strings, so the keys are still present.
        if (Build.VERSION.SDK_INT >= 28) {
            com.vivo.ic.crashcollector.utils.Identifer deviceId = DeviceInfo.getIdentifiers(context);
            if (deviceId != null) {
                map.put("vvc_aaid", RequestUrls.encode(deviceId.getAaid()));
                map.put("vvc_oaid", RequestUrls.encode(deviceId.getOaid()));
                map.put("vvc_vaid", RequestUrls.encode(deviceId.getVaid()));
            } else {
                map.put("vvc_aaid", "");
                map.put("vvc_oaid", "");
                map.put("vvc_vaid", "");
            }
        }
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean login = sp.getBoolean("com.vivo.unionsdk.IS_LOGIN", false);
            // The IMEI entry is added only when the default preferences mark the user as logged
            // in.
            if (login) {
                map.put("vvc_imei", RequestUrls.encode(DeviceInfo.getImei(context)));
            }
        }
    }

    public static void setCookies(String url, Map<String, String> cookies) {
        // A null URL, or a null or empty map, writes nothing.
        if (!(url == null || cookies == null || cookies.size() <= 0)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                // Each entry becomes its own cookie string, for example
                // "vvc_pn=com.example.app;path=/;".
                String cookieString = cookie.getKey() + "=" + cookie.getValue() + ";path=/;";
                cookieManager.setCookie(url, cookieString);
            }
        }
    }

    @TargetApi(21)
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies exists from API 21; older versions use the synchronous removeAllCookie.
        // flush then persists the change.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        cookieManager.flush();
    }

    public static AccountInfo parseLoginInfo(String url) {
        Map<String, String> cookies = parseCookies(url);
        String ssoToken = cookies.get("vivo_account_cookie_iqoo_vivotoken");
        String authToken = cookies.get("vvf_opentoken");
        // openId comes from the sub-openid cookie, while parentOpenId comes from the account
        // openid cookie.
        String openId = cookies.get("vvf_subopenid");
        String cellphone = cookies.get("vvf_phone");
        String parentOpenId = cookies.get("vivo_account_cookie_iqoo_openid");
        LogUtils.d("CookieHelpers", "openid:" + openId + "  phone:" + cellphone);
        AccountInfo info = new AccountInfo();
        info.setPhoneNum(cellphone);
        info.setOpenId(openId);
        info.setAuthToken(authToken);
        info.setSsoToken(ssoToken);
        info.setParentOpenId(parentOpenId);
        return info;
    }
}
