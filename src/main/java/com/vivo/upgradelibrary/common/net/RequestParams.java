/*
 * Builds the parameter set for upgrade requests and turns it into a query string. buildBaseParams
 * gathers device, OS and app version values. buildSignedQuery merges caller values on top, tries
 * SecurityManager encryption and falls back to a URL-encoded query. The signed field records which
 * path the last call took.
 */
package com.vivo.upgradelibrary.common.net;

import android.os.Build;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.modulebridge.SecurityManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Set on each buildSignedQuery call: true after encryption succeeded, false after the
     * fallback.
     */
    public boolean signed = false;

    public Map<String, String> buildBaseParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("model", SystemUtils.getInternetName());
        params.put("av", Integer.toString(Build.VERSION.SDK_INT));
        params.put("an", Build.VERSION.RELEASE);
        params.put("versionName", PackageInfoManager.getInstance().getVersionName());
        params.put("sdkVersion", Integer.toString(6100));
        params.put("versionCode", Long.toString(PackageInfoManager.getInstance().getVersionCode()));
        params.put("mfr", SystemUtils.getManufacturer());

        // The bridge gets the live map with the app context before the remaining keys are written,
        // so the puts after it win on any shared key.
        ModuleBridgeManager.getInstance().newBridgeImpl().report(ModuleBridgeManager.getInstance().getAppContext(), params);
        // osName is added only for overseas builds; elsewhere the key is absent.
        if (ExtendUtils.isOverseas()) {
            params.put("osName", RomInfo.obtainOsName());
        }
        params.put("deviceType", SystemUtils.getDeviceType());
        params.put("osVersion", String.valueOf(RomInfo.getRomVersion()));
        return params;
    }

    public final String buildSignedQuery(Map<String, String> otherParams) {
        Map<String, String> params = buildBaseParams();

        if (null != otherParams && !otherParams.isEmpty()) {
            // Caller values are put last and override base keys of the same name, so passing
            // model=x replaces the device model.
            params.putAll(otherParams);
        }

        try {
            // On success the encrypted string is returned as is and the result is marked signed.
            String signedData = SecurityManager.encryptParams(ModuleBridgeManager.getInstance().getAppContext(), params);
            signed = true;
            return signedData;
        } catch (Exception e) {
            // fall back to a plain url-encoded query
            signed = false;
            StringBuilder sb = new StringBuilder();
            // HashMap iteration order is unspecified, so pair order can vary: {a=1, b="x y"}
            // yields a=1&b=x+y with the pairs in either order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() != 0) {
                    sb.append('&');
                }
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append('=');
                    // String.valueOf turns a null value into the text "null" instead of failing.
                    sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    Log2.warn("RequestParams", "not support encoding typeUTF-8", e);
                }
            }
            return sb.toString();
        }
    }
}
