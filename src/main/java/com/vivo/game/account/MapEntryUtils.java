package com.vivo.game.account;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Map;

/** Request parameters of the union SDK. */
public class MapEntryUtils {

    /** base + "?" (or "&" when base has a query) + the url-encoded parameters. */
    public static String buildUrl(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base);
        char sep = base.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(RequestUrls.encode(entry.getKey())).append('=').append(RequestUrls.encode(entry.getValue()));
            // Only the first parameter uses the separator chosen above; every later one uses '&'.
            sep = '&';
        }
        return sb.toString();
    }

    /** The game's version, as every union request carries it. */
    public static void appendGameParams(Context context, Map<String, String> params) {
        try {
            // Flag 0 asks for the basic package info, which is enough for both version fields.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("gameVersionCode", String.valueOf(info.versionCode));
            params.put("gameVersionName", info.versionName);
        } catch (Exception e) {
            AccountLog.logWarn("MapEntryUtils", "no package info", e);
        }
    }

    /** The signature pair (name "s", value) of the parameters, signed by UrlSigner; none when signing fails. */
    public static String[] signParams(Map<String, String> params) {
        try {
            // The signer gets a copy, so whatever it does to its own map leaves params as it was.
            return new String[]{"s", UrlSigner.signMap(new java.util.HashMap<>(params))};
        } catch (Exception e) {
            AccountLog.logWarn("MapEntryUtils", "sign failed", e);
            // This is an empty array, not null. Check the length before reading the pair.
            return new String[0];
        }
    }

    /** The query parameters of a url, decoded; empty for a url without a query. */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new java.util.HashMap<>();
        // Only the first '?' splits; any later '?' stays inside the values.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // For example, "p?a=1&b=&c" gives a=1 and b="". "c" is dropped because it has no '=', and
        // "=x" is dropped because eq is 0.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // For a repeated key, the last value wins.
                params.put(RequestUrls.decode(pair.substring(0, eq)), RequestUrls.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** The referring page for a Referer header: the url without its query and fragment. */
    public static String buildReferer(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority() + (uri.getPath() == null ? "" : uri.getPath());
    }
}
