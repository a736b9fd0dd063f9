/*
 * Decides whether to show an app-store guide dialog, and asks the app store to open its WLAN
 * update, by calling the app store's content provider through ContentResolver.call.
 * shouldShowGuideDialog runs local checks first (update info, region, custom layout, server flag,
 * no-remind preference) and only then queries the provider with "queryWlanTip"; doAppStoreGuide
 * sends "openWlanUpdate". Each reply is a resultJson string whose code of 0 means success.
 * Outcomes are reported through ExtendUtils.reportUpgradeStateEvent with the message and the
 * installed app store version, which is kept in appStoreVersion.
 */
package com.vivo.upgradelibrary.appstoreguide;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.install.helper.InstallVersionHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.JsonUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** 应用商店引导处理类 */
public final class AppStoreGuide {
    /**
     * Both provider calls go through this URI; the method name string picks the operation and the
     * reply Bundle carries a resultJson string.
     */
    public static final Uri APP_STATUS_URI =
            Uri.parse("content://com.evmerel.appstore.provider.appstatus");

    public UpgradeState upgradeMode;
    public UpgradeDialogHelper upgradeHelper;
    public Context context;
    /**
     * Stays -1 until doAppStoreGuide or isNeedShowDialog looks up the installed version; each of
     * those calls overwrites it before reporting.
     */
    public int appStoreVersion = -1;

    public AppStoreGuide(Context context, UpgradeState upgradeMode, UpgradeDialogHelper upgradeHelper) {
        this.context = context;
        this.upgradeMode = upgradeMode;
        this.upgradeHelper = upgradeHelper;
    }

    public static UpgradeDialogHelper getUpgradeHelper(AppStoreGuide nanp) {
        return nanp.upgradeHelper;
    }

    /** 执行应用商店引导分发下载 */
    public static void doAppStoreGuide(AppStoreGuide nanp) {
        // Without a context there is no ContentResolver, so nothing is called and no event is
        // reported.
        if (null == nanp.context) {
            Log2.info("NormalAppStoreGuideImpl", "appStore doAppStoreGuide mContext: null");
            return;
        }

        // These defaults cover the exception path: a non-JSON exception leaves msg as "call
        // Exception" and resultCode as -1, so the report below records a failure.
        String msg = "call Exception";
        int resultCode = -1;
        try {
            Bundle outputBundle =
                    nanp.context
                            .getContentResolver()
                            .call(AppStoreGuide.APP_STATUS_URI, "openWlanUpdate", null, null);
            if (outputBundle != null) {
                String resultJson = outputBundle.getString("resultJson");
                Log2.info("NormalAppStoreGuideImpl", "appStore resultJson:" + resultJson);
                if (!TextUtils.isEmpty(resultJson)) {
                    JSONObject resultJsonObject = new JSONObject(resultJson);
                    // Only a code of 0 counts as success in the report; a reply such as
                    // {"code":3,"message":"busy"} is reported as failed with the message busy.
                    resultCode = JsonUtils.getInt("code", resultJsonObject);
                    msg = JsonUtils.getString("message", resultJsonObject);
                } else {
                    msg = "Empty Result";
                }
            } else {
                msg = "Null outputBundle";
            }

        } catch (JSONException e) {
            msg = "json Exception";
        } catch (Exception e) {
        }
        // The version is looked up after the call whatever its outcome, so every path past the
        // context check reports with the current value.
        nanp.appStoreVersion =
                InstallVersionHelper.getVersionCode(nanp.context, "com.evmerel.appstore");
        ExtendUtils.reportUpgradeStateEvent(
                "00025|165",
                nanp.upgradeMode,
                resultCode == 0,
                msg,
                nanp.appStoreVersion);
        Log2.info("NormalAppStoreGuideImpl", "appStore message=" + msg + ",code=" + resultCode);
    }

    /** 检查是否需要显示Dialog */
    public final void startWlanTipQuery() {
        // The command's compute runs shouldShowGuideDialog and its onResult shows the dialog, so
        // this entry point covers both steps.
        WlanTipCommand command = new WlanTipCommand(this);
        command.execute();
    }

    /** 执行应用商店引导分发下载 */
    public final void startAppStoreGuide() {
        OpenWlanUpdateCommand command = new OpenWlanUpdateCommand(this);
        command.execute();
    }

    /** 查询相关信息 */
    private boolean isNeedShowDialog(boolean disableLaunchAppStore) {
        if (null == context) {
            Log2.info("NormalAppStoreGuideImpl", "appStore isNeedShowNormalAppStoreDialog mContext: null");
            return false;
        }
        // Stored in the field so later reports carry it; the cut-off below is inclusive, so 13420
        // returns false with no event while 13421 goes on to query.
        appStoreVersion =
                InstallVersionHelper.getVersionCode(context, "com.evmerel.appstore");
        // Older app store versions do not support the WLAN tip query
        if (appStoreVersion <= 13420) {
            Log2.info("NormalAppStoreGuideImpl", "appStore appStoreVersion low:" + appStoreVersion);
            return false;
        }
        String msg;
        int resultCode = -1;
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("disableLaunch", disableLaunchAppStore);
            Bundle outputBundle =
                    context.getContentResolver()
                            .call(APP_STATUS_URI, "queryWlanTip", null, bundle);
            if (outputBundle != null) {
                String resultJson = outputBundle.getString("resultJson");
                Log2.info("NormalAppStoreGuideImpl", "appStore resultJson:" + resultJson);
                if (!TextUtils.isEmpty(resultJson)) {
                    JSONObject resultJsonObject = new JSONObject(resultJson);
                    resultCode = JsonUtils.getInt("code", resultJsonObject);
                    msg = JsonUtils.getString("message", resultJsonObject);
                    // Only code 0 reports success and returns the reply's needShow value; any
                    // other code carries its parsed message to the failure report, e.g. code 2 is
                    // reported as failed and the method returns false.
                    if (resultCode == 0) {
                        ExtendUtils.reportUpgradeStateEvent(
                                "00025|165",
                                upgradeMode,
                                true,
                                msg,
                                appStoreVersion);
                        return JsonUtils.getBoolean("needShow", resultJsonObject);
                    }
                } else {
                    msg = "Empty Result";
                }
            } else {
                msg = "Null outputBundle";
            }

        } catch (JSONException e) {
            msg = "json Exception";
        } catch (Exception e) {
            msg = "call Exception";
        }
        // Every path that reaches here, including a non-zero code, reports one failure and returns
        // false.
        ExtendUtils.reportUpgradeStateEvent(
                "00025|165",
                upgradeMode,
                false,
                msg,
                appStoreVersion);
        Log2.info("NormalAppStoreGuideImpl", "appStore message=" + msg + ",code=" + resultCode);
        return false;
    }

    /** 检查是否需要显示引导Dialog */
    public static boolean shouldShowGuideDialog(AppStoreGuide nanp) {
        // Local checks run first and each returns false early, so the provider query in
        // isNeedShowDialog and its event report happen only when all of them pass.
        if (nanp.upgradeMode == null) {
            return false;
        }

        AppUpdateInfo appUpdateInfo = nanp.upgradeMode.getAppupdateInfo();
        if (null == appUpdateInfo) {
            Log2.info("NormalAppStoreGuideImpl", "appStore appUpdateInfo null");
            return false;
        }

        if (ExtendUtils.isOverseas()) {
            return false;
        }
        if (!TextUtils.isEmpty(UpgradeModleBuilder.getsDialoglayoutXml())) {
            Log2.info("NormalAppStoreGuideImpl", "appStore custom dialog");
            return false;
        }
        // A server value of 0 turns the guide off; any other value lets the checks continue.
        if (appUpdateInfo.showAppstoreGuide == 0) {
            Log2.info("NormalAppStoreGuideImpl", "appStore server no dialog");
            return false;
        }
        // The preference defaults to false when unset, so a missing key does not block the dialog.
        boolean noRemindCurrVersion =
                PrefsManager.getPrefs()
                        .getBoolean("vivo_upgrade_pref_normal_mode_no_remind", false);
        if (noRemindCurrVersion) {
            Log2.info("NormalAppStoreGuideImpl", "appStore no select noRemind dialog ");
            return false;
        }

        boolean isNeedShowDialog = nanp.isNeedShowDialog(UpgradeModleBuilder.getIsDisableLaunchAppStore());
        if (!isNeedShowDialog) {
            Log2.info("NormalAppStoreGuideImpl", "appStore no agree dialog");
            return false;
        }

        return true;
    }
}
