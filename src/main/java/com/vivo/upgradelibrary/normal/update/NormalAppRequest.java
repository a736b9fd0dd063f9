/*
 * Turns an update-check response into an AppUpdateInfo and adds a package hash to outgoing request
 * parameters. buildBaseParams computes the hash once with NormalHashArithmetic.getPath on the
 * package source directory, caches it in the static ParamTransformer.sessionTag and sends it as
 * appSha256. On a response, parseUpdateInfo decrypts the body when the task is signed and passes
 * it to parseAppUpdateInfo, which maps the JSON fields. It then copies the thread-local mode flags
 * into the result and decides whether the update is routed to the app store.
 * parseSilentInstallConfig fills the nested silent-install settings from the "sic" object.
 */
package com.vivo.upgradelibrary.normal.update;

import com.vivo.upgradelibrary.common.log.Log2;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.SecurityManager;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.request.chain.UpgradeRequestTask;
import com.vivo.upgradelibrary.common.upgrademode.install.helper.InstallVersionHelper;
import com.vivo.upgradelibrary.common.utils.JsonUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalAppRequest extends UpgradeRequestTask {
    /**
     * The request chain calls this with the raw response body, and all the work is done by
     * parseUpdateInfo, so a null return means decryption or parsing failed.
     */
    @Override
    public final AppUpdateInfo transformWithKey(String str, AppUpdateInfo obj) {
        return parseUpdateInfo(str, obj);
    }

    @Override
    public final Map<String, String> buildBaseParams() {
        Map<String, String> params = super.buildBaseParams();
        // Because the cache is a static field, the hash is computed only while it is empty,
        // normally on the first request in the process, and later requests reuse it.
        if (TextUtils.isEmpty(ParamTransformer.sessionTag)) {
            ParamTransformer.sessionTag = new com.vivo.upgradelibrary.normal.NormalHashArithmetic().getPath(com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager.getInstance().getSourceDir());
        }
        params.put("appSha256", ParamTransformer.sessionTag);
        return params;
    }

    private AppUpdateInfo parseUpdateInfo(String str, AppUpdateInfo appUpdateInfo) {
        // Signed responses arrive encrypted, and any decryption exception returns null rather than
        // trying to read ciphertext as JSON.
        if (this.signed) {
            try {
                str = SecurityManager.decryptString(ModuleBridgeManager.getInstance().getAppContext(), str);
            } catch (Exception e) {
                Log2.debug("NormalRequestApp", "parse decode error ", e);
                return null;
            }
        }
        AppUpdateInfo parseAppUpdateInfo = parseAppUpdateInfo(str, appUpdateInfo);
        if (parseAppUpdateInfo != null) {
            // Both fields read the same thread-local flag, so this must run on the thread that set
            // the flag for this request.
            parseAppUpdateInfo.userMode = ModuleFlags.hasFlags(ParamTransformer.threadLocalFlag.get(), Integer.valueOf(67108864));
            parseAppUpdateInfo.modeFlag = ParamTransformer.threadLocalFlag.get().intValue();
            int i = parseAppUpdateInfo.appstoreUpdate;
            boolean z = true;
            // Hand the update to the app store only for full packages on supported devices with a recent enough store
            boolean z2 = (i != 1 || parseAppUpdateInfo.patchProperties != null || !com.vivo.upgradelibrary.common.utils.Device.isVivoDevice() || 3100 > InstallVersionHelper.getVersionCode(ModuleBridgeManager.getInstance().getAppContext(), "com.evmerel.appstore")) ? false : z;
            if (z2) {
                try {
                    // The download URL's apkId query parameter becomes the third-party param
                    // {"self_update_apk_id": id}. A parse or JSON error is swallowed and leaves
                    // thParam unchanged.
                    String queryParameter = Uri.parse(parseAppUpdateInfo.durl).getQueryParameter("apkId");
                    if (!TextUtils.isEmpty(queryParameter)) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("self_update_apk_id", queryParameter);
                        parseAppUpdateInfo.setThParam(jSONObject.toString());
                    }
                } catch (Exception unused) {
                }
                // A store jump needs a non-empty thParam, so a URL without apkId falls back to the
                // normal path even when z2 held.
                if (TextUtils.isEmpty(parseAppUpdateInfo.getThParam())) {
                    z = false;
                }
            } else {
                // The caller may pass in an existing object, so clearing thParam stops an earlier
                // value from being carried over.
                parseAppUpdateInfo.setThParam(null);
                z = false;
            }
            parseAppUpdateInfo.setJumpToStore(z);
            return parseAppUpdateInfo;
        }
        return null;
    }

    public static AppUpdateInfo parseAppUpdateInfo(String str, AppUpdateInfo appUpdateInfo) {
        JSONObject jSONObject;
        try {
            // Callers may pass an existing object to fill; otherwise a new NormalAppUpdateInfo is
            // created.
            if (appUpdateInfo == null) {
                appUpdateInfo = new com.vivo.upgradelibrary.normal.NormalAppUpdateInfo();
            }
            JSONObject jSONObject2 = new JSONObject(str);
            appUpdateInfo.stat = JsonUtils.getInt("retcode", jSONObject2);
            appUpdateInfo.msg = JsonUtils.getString("message", jSONObject2);
            Log2.debug("NormalRequestApp", "praseAppUpdateInfo state>> " + appUpdateInfo.stat);
            // Maps the server retcode to an internal status: non-zero gives 300 and no data
            // object, zero with a data object gives 210, and zero without one gives 200. For
            // example, retcode 5 yields 300 whatever the body holds.
            if (appUpdateInfo.stat != 0) {
                appUpdateInfo.stat = 300;
                Log2.debug("NormalRequestApp", "praseAppUpdateInfo server failed");
                jSONObject = null;
            } else {
                appUpdateInfo.stat = 210;
                jSONObject = JsonUtils.getJSONObject("data", jSONObject2);
                if (jSONObject == null) {
                    appUpdateInfo.stat = 200;
                }
            }
            appUpdateInfo.filename = JsonUtils.getString("pkgName", jSONObject);
            appUpdateInfo.vercode = JsonUtils.getInt("versionCode", jSONObject);
            appUpdateInfo.vername = JsonUtils.getString("versionName", jSONObject);
            appUpdateInfo.durl = JsonUtils.getString("downloadUrl", jSONObject);
            appUpdateInfo.patch = JsonUtils.getString("patch", jSONObject);
            // Runs after patch is assigned, so applyPatchInfo sees this response's patch value.
            UpgradeRequestTask.applyPatchInfo(appUpdateInfo);
            appUpdateInfo.size = JsonUtils.getInt("apkSize", jSONObject);
            appUpdateInfo.setSha256(JsonUtils.getString("apkSha256", jSONObject));
            appUpdateInfo.patchSize = JsonUtils.getInt("patchSize", jSONObject);
            appUpdateInfo.setPatchSha256(JsonUtils.getString("patchSha256", jSONObject));
            appUpdateInfo.level = JsonUtils.getInt("level", jSONObject);
            // Keeps a copy of the server's level separate from level.
            appUpdateInfo.originalLevel = appUpdateInfo.level;
            appUpdateInfo.description = JsonUtils.getString("notifyContent", jSONObject);
            appUpdateInfo.showSilentGuide = JsonUtils.getInt("showSilentGuide", jSONObject);
            appUpdateInfo.showVCardGuide = JsonUtils.getInt("showVCardGuide", jSONObject);
            // If these keys are missing, the show count defaults to 5 and showAppstoreGuide
            // defaults to 1.
            appUpdateInfo.limitTrafficUpgradeShowTimes = JsonUtils.getIntOrDefault("limitTrafficUpgradeShowTimes", jSONObject, 5);
            appUpdateInfo.showAppstoreGuide = JsonUtils.getIntOrDefault("showAppstoreGuide", jSONObject, 1);
            // Only the value 1 enables optimal install, and any other number leaves it false.
            appUpdateInfo.isInstallOptimal = JsonUtils.getInt("silentInstall", jSONObject) == 1;
            appUpdateInfo.appstoreUpdate = JsonUtils.getInt("appstoreUpdate", jSONObject);
            appUpdateInfo.allowSiUpdate = JsonUtils.getInt("allowSiUpdate", jSONObject);
            parseSilentInstallConfig(appUpdateInfo, JsonUtils.getJSONObject("sic", jSONObject));
            return appUpdateInfo;
        } catch (Exception e) {
            Log2.debug("NormalRequestApp", "Exception:" + e, e);
            return null;
        }
    }

    /**
     * Always replaces appUpdateInfo.sic with a new config, even when the "sic" object is absent.
     */
    public static void parseSilentInstallConfig(AppUpdateInfo appUpdateInfo, JSONObject jSONObject) {
        AppUpdateInfo.SilentInstallConfig silentInstallConfig = new AppUpdateInfo.SilentInstallConfig();
        // Unlike the integer fields, condition defaults to true when it is missing.
        silentInstallConfig.condition = JsonUtils.getBooleanOrTrue("condition", jSONObject);
        silentInstallConfig.regainCount = JsonUtils.getInt("regainCount", jSONObject);
        silentInstallConfig.regainTime = JsonUtils.getInt("regainTime", jSONObject);
        JSONArray jSONArray = JsonUtils.getJSONArray("insTime", jSONObject);
        if (jSONArray != null) {
            ArrayList arrayList = new ArrayList();
            // A bad entry is logged and skipped so the remaining entries still load. For example,
            // three entries with one non-object give a list of two.
            for (int i = 0; i < jSONArray.length(); i++) {
                try {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    AppUpdateInfo.SilentInstallConfig.InstallTime installTime = new AppUpdateInfo.SilentInstallConfig.InstallTime();
                    installTime.insTiming = JsonUtils.getInt("insTiming", jSONObject2);
                    installTime.insExtra = JsonUtils.getInt("insExtra", jSONObject2);
                    arrayList.add(installTime);
                } catch (JSONException e) {
                    Log2.debug("NormalRequestApp", "parse insTime error", e);
                }
            }
            silentInstallConfig.insTime = arrayList;
        }
        appUpdateInfo.sic = silentInstallConfig;
    }
}
