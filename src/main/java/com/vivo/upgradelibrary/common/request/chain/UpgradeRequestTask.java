/*
 * Performs the network part of an update query. transform sends a signed POST, retries on some
 * failures, parses the reply into update info, and reports request and failure events. The flag
 * values read here come from the thread-local set by QueryTask.run, so these methods belong on the
 * query thread. The static helpers turn the info's patch string into its patch properties.
 */
package com.vivo.upgradelibrary.common.request.chain;

import android.content.ContentResolver;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.net.HttpHelper;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.utils.Device;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkHelper;
import com.vivo.upgradelibrary.common.utils.SystemSettingUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class UpgradeRequestTask extends ParamTransformer<AppUpdateInfo> {

    /**
     * Returns the parsed info, or null when no attempt got a 200 reply or parsing failed. Results
     * with stat 300 or 303 are still returned; they are only reported as failures.
     */
    private AppUpdateInfo requestUpdate(AppUpdateInfo upgradeInfo) {
        String errorMsg = "";
        int responseCode = -1;
        String responseData = null;
        int retryTime = 0;
        boolean retry = true;

        Map<String, String> p = new HashMap<>();
        p.put("d_param1", ModuleBridgeManager.getInstance().getParam());
        p.put("d_param4", ModuleFlags.hasFlags(threadLocalFlag.get(), 2) ? "2" : "0");
        ExtendUtils.reportEvent("00021|165", "", "", "", "", p);

        // The body is signed once, and the same text is sent on every attempt.
        String data = buildSignedQuery(null);
        HttpURLConnection conn = null;
        // At most three attempts are made. An exception, a null connection or a non-error code
        // other than 200 leaves retry true, so another attempt follows. A 4xx or 5xx code sets
        // retry false and ends the loop. Example: a 503 on the first try gives one attempt with
        // errorMsg "503", while two exceptions followed by a 200 give three attempts.
        while (retry && retryTime < 3 && responseData == null) {
            retryTime++;
            try {
                String request = ModuleBridgeManager.getInstance().getParam();
                URL url = new URL(request);
                conn = HttpHelper.openPostConnection(url, data, 10 * 1000, 10 * 1000);
                if (conn != null) {
                    responseCode = conn.getResponseCode();
                    Log2.debug("RequestApp", "doHttpGetRequest responseCode = " + responseCode + " thread id:" + Thread.currentThread().getId());
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        responseData = HttpHelper.readResponseData(conn);
                    } else {
                        retry = !((responseCode >= 400 && responseCode <= 499)
                                || (responseCode >= 500 && responseCode <= 599));
                        Log2.debug("RequestApp", "doHttpGetRequest response code not ok, return null");
                        responseData = null;
                        errorMsg = String.valueOf(responseCode);
                    }
                }
            } catch (Exception e) {
                Log2.warn("RequestApp", "request error " + e);
                errorMsg = e.getMessage();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        AppUpdateInfo tempInfo = null;
        if (responseData != null) {
            tempInfo = transformWithKey(responseData, upgradeInfo);
            if (tempInfo == null) {
                errorMsg = "parse error " + responseData;
            } else if (tempInfo.stat == 300) {
                errorMsg = "SERVER_FAILED " + responseData;
            } else if (tempInfo.stat == 303) {
                errorMsg = "QUERY_FAILED " + responseData;
            }
        }

        // Error text from the loop or the parse step triggers one failure event, carrying the last
        // response code, the message, and the endpoint together with the request body.
        if (!TextUtils.isEmpty(errorMsg)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("d_param1", Integer.toString(responseCode));
            params.put("d_param2", errorMsg);
            params.put("d_param3", ModuleBridgeManager.getInstance().getParam() + " " + data);
            params.put("d_param4", ModuleFlags.hasFlags(threadLocalFlag.get(), 2) ? "2" : "0");
            ExtendUtils.reportEvent("00001|165", "", "", "", "", params);
        }
        return tempInfo;
    }

    @Override
    public final AppUpdateInfo transform(AppUpdateInfo model) {
        return requestUpdate(model);
    }

    @Override
    public Map<String, String> buildBaseParams() {
        Map<String, String> basicParam = super.buildBaseParams();

        ContentResolver resolver =
                ModuleBridgeManager.getInstance().getAppContext().getContentResolver();
        String imeil1 = SystemSettingUtils.getStringSetting(resolver, "sn1");
        String imeil2 = SystemSettingUtils.getStringSetting(resolver, "sn2");

        // SIM information is reported only when both settings are missing.
        boolean hasSimInfo = imeil1 != null || imeil2 != null;
        if (!hasSimInfo) {
            Device.reportSimInfo(ModuleBridgeManager.getInstance().getAppContext());
        }
        basicParam.put("pkgName", PackageInfoManager.getInstance().getPackageName());
        basicParam.put("origin", Integer.toString(1));
        // supPatch becomes "2" under flag 2, and manual becomes "1" under the user-check flag that
        // UpdateQuery also tests.
        basicParam.put("supPatch", ModuleFlags.hasFlags(threadLocalFlag.get(), 2) ? "2" : "0");
        basicParam.put("manual", ModuleFlags.hasFlags(threadLocalFlag.get(), 67108864) ? "1" : "0");
        basicParam.put("locale", Locale.getDefault().getLanguage());
        basicParam.put("country", Locale.getDefault().getCountry());
        basicParam.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        basicParam.put("nt", NetworkHelper.getNetworkTypeName(ModuleBridgeManager.getInstance().getAppContext()));
        basicParam.put("countrycode", ExtendUtils.getCountryCode());

        basicParam.put("build_number", SystemUtils.getBuildNumber());

        return basicParam;
    }

    /**
     * Sets patchProperties from the patch string, or clears it to null when the string is empty or
     * does not parse. A null info is ignored.
     */
    public static void applyPatchInfo(AppUpdateInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return;
        }

        String patch = upgradeInfo.patch;
        if (TextUtils.isEmpty(patch)) {
            upgradeInfo.patchProperties = null;
            return;
        }

        long[] result = parsePatchVersions(patch);
        if (result == null) {
            upgradeInfo.patchProperties = null;
            return;
        }

        upgradeInfo.patchProperties = new AppUpdateInfo.PatchProperty();
        // The two version codes are narrowed to int; the other three values stay long.
        upgradeInfo.patchProperties.newVersionCode = (int) result[0];
        upgradeInfo.patchProperties.oldVersionCode = (int) result[1];
        upgradeInfo.patchProperties.patchSize = result[2];
        upgradeInfo.patchProperties.patchSha256 = result[3];
        upgradeInfo.patchProperties.oldSha256 = result[4];
    }

    /**
     * Returns five numbers in string order, or null when the text does not match the fixed form or
     * a number is too large for long. Example: "v2_12_10:2048:5:7" becomes "12_10:2048:5:7", the
     * loop yields 12, 10, 2048 and 5, and the remaining 7 fills the last slot.
     */
    public static long[] parsePatchVersions(String patch) {
        if (patch == null || !patch.matches("v2_[0-9]+_[0-9]+:[0-9]+:[0-9]+:[0-9]+")) {
            return null;
        }
        patch = patch.replaceAll("v2_", "");
        char[] split = new char[]{'_', ':', ':', ':'};
        long[] result = new long[5];
        int sign;
        try {
            // The pattern guarantees that each separator is present, so indexOf never returns -1
            // here.
            for (int i = 0; patch.length() > 0 && i < 4; i++) {
                sign = patch.indexOf(split[i]);
                result[i] = Long.parseLong(patch.substring(0, sign));
                patch = patch.substring(sign + 1);
            }
            if (patch.length() > 0) {
                result[4] = Long.parseLong(patch);
            }
        } catch (Exception e) {
            return null;
        }
        return result;
    }

}
