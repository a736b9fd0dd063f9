/*
 * Holds one update info and the checks that every silent timing runs before installing. These are
 * a hash match between the info and the value stored under the APK path, power and age limits, and
 * a recheck against freshly fetched update info. The timings call them in that order and then call
 * installWithType. checkCount is static, so every checker and timing in the process shares it.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class SilentInstallChecker {
    
    /**
     * 默认的超时时间，单位毫秒
     */
    public final static Long maxSilentTimeMillis = 1000 * 60 * 60 * 36L;

    /**
     * 安装前检查升级信息的次数
     */
    public static int checkCount = 0;

    /**
     * Info this checker validates; every check and the install read from it.
     */
    public AppUpdateInfo info;

    public SilentInstallChecker(AppUpdateInfo info) {
        this.info = info;
    }

    /**
     * Fails on null info, on an empty expected hash, or on any difference from the hash the data
     * provider returns for the APK path. equals is called on the expected value, so a null stored
     * hash simply fails.
     */
    public boolean verifyFileSha256() {
        if (info == null) return false;

        String fileSha256 = info.getSha256();
        if (TextUtils.isEmpty(fileSha256)) {
            Log2.info("InnerInstallUtils", " no file sha256");
            return false;
        }

        String currentSha256 = ModuleBridgeManager.getInstance().getDataProvider().getString(PathManager.getInstance().getApkPath());

        if (!fileSha256.equals(currentSha256)) {
            Log2.info("InnerInstallUtils", " sha256 diff fileSha256 is " + fileSha256 + ", currentFile256 is " + currentSha256);
            return false;
        }
        return true;
    }

    /**
     * Null info counts as over time, but the over-time event (value 4) is reported only when info
     * exists.
     */
    public boolean isWithinValidTime() {

        if (isOverTime(info)) {
            if (info != null) {
                Log2.info("InnerInstallUtils", "over time");
                ExtendUtils.reportSilentDownloadEvent(info, 4);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns false only when no report key can be built or the fresh info yields a different key.
     * A missing response chain or a failed fetch both allow the install.
     */
    public boolean canInstallNow(Context context) {

        String fileReportKey = ExtendUtils.buildReportKey(info, context);
        if (TextUtils.isEmpty(fileReportKey)) {
            return false;
        }

        ParamTransformer<AppUpdateInfo> chain = ModuleBridgeManager.getInstance().newResponseChain();
        if (chain == null) {
            return true;
        }

        // Runs newUpgradeInfo through the response chain to get the current info.
        AppUpdateInfo newUpdateInfo = chain.transform(ModuleBridgeManager.getInstance().newUpgradeInfo());
        if (newUpdateInfo == null) {
            Log2.info("InnerInstallUtils", "check request info : RESUME . check request fail");
            return true;
        }

        // 安装前再检测一次升级信息
        String currentReportKey = ExtendUtils.buildReportKey(newUpdateInfo, context);
        // A different key means newer update info exists. A result of 2 is reported and this
        // download is not installed.
        if (!fileReportKey.equals(currentReportKey)) {
            Log2.info("InnerInstallUtils", "checkUpdateInfo , has new info");
            InstallManager.reportInstallResult(info, 2);
            return false;
        }
        return true;
    }

    /**
     * Power is checked unless the info has a silent-install config whose condition is false, in
     * which case this always passes. With the check on, it fails when the battery is not available
     * or the device is in low-power mode.
     */
    public boolean checkPowerCondition(Context context) {
        boolean powerOk = true;

        boolean needCheckPower = true;
        if (info != null) {
            AppUpdateInfo.SilentInstallConfig config = info.sic;
            if (config != null && !config.condition) needCheckPower = false;
        }

        if (needCheckPower) {
            if (!ExtendUtils.isBatteryAvailable(context)
                    || SystemUtils.isLowPowerMode(context)) {
                powerOk = false;
                Log2.info("InnerInstallUtils", "power condition fail");
            }
        }
        return powerOk;
    }

    /**
     * Null info makes this a no-op; the APK path comes from PathManager, the same path the hash
     * check used.
     */
    public void installWithType(Context context, int type) {

        if (info != null) {
            new InstallManager(context, info).doInstall(PathManager.getInstance().getApkPath(), type);
        }
    }

    /**
     * With a download time 40 hours ago, the elapsed 144,000,000 ms exceeds the 129,600,000 ms
     * limit (36 hours), so the result is over time.
     */
    public static boolean isOverTime(AppUpdateInfo info) {
        if (info == null) return true;

        long leastTime = info.silentDownloadTime;
        // A zero download time becomes now, which gives about 0 elapsed, so info without a
        // download time never expires.
        if (leastTime == 0) {
            leastTime = System.currentTimeMillis();
        }
        Log2.info("InnerInstallUtils", "leastTime time is " + leastTime + " , now is " + System.currentTimeMillis());

        // 距下载时间超过最长静默时间视为过期
        return leastTime != 0 && System.currentTimeMillis() - leastTime > maxSilentTimeMillis;
    }

}
