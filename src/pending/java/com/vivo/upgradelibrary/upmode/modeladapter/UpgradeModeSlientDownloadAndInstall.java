/*
 * Runs the silent upgrade mode, type 8, which shows no dialogs and switches toasts off globally.
 * The download starts only with enough battery, and with storage permission where runtime
 * permission applies. The outcome is kept in static fields, which other code reads through
 * isInstallPending, getApkPath and canInstallNow; canInstallNow checks the battery again. Download
 * cancellation, low disk and network failure each report a state, clear the pending flag and end
 * the flow.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.SdkUtils;
import com.vivo.upgradelibrary.utils.SystemUtils;

/**
 * 静默升级
 */
public class UpgradeModeSlientDownloadAndInstall extends UpgradeModeBase {
    /**
     * Static, so readiness is shared by every instance and readable without one; it is set when an
     * APK is found or downloaded and never cleared here.
     */
    public static boolean sDownloadReady = false;
    /**
     * True from the start of a download until a failure callback, a finished download or an
     * install result clears it.
     */
    public static boolean sInstallPending = false;
    public static String sApkPath = null;

    /**
     * Reads the sticky battery broadcast, where a missing level counts as 0. Level 25 passes while
     * charging and fails while discharging; level 30 passes whatever the status.
     */
    public static boolean hasSufficientBattery(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        if (level >= 30) {
            return true;
        }

        // level below threshold, but charging?
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public UpgradeModeSlientDownloadAndInstall(Context aContext, AppUpdateInfo aUpdInfo, int modeType) {
        super(aContext, aUpdInfo, modeType);

        // This static switch keeps showToast disabled for the whole process once this mode is
        // created.
        UpgradeModleBuilder.sToastEnabled = false;
    }

    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "onDownloadTaskPrepare");
    }

    @Override
    public final void onDownloadProgress(float progress) {
        // silently do nothing
    }

    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "onDownloadTaskCanceled");
        reportUpgradeState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
        sInstallPending = false;
        finishUpgradeFlow();
    }

    @Override
    public final void onDownloadTaskLowDisk(long requiredSpaceBytes) {
        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "onDownloadTaskLowDisk");
        reportUpgradeState(UpGradeState.CANCELED_WITH_LOW_DISK);
        sInstallPending = false;
        finishUpgradeFlow();
    }

    @Override
    public final void showDialogFileAlreadyExistsAfterCheck(String filePath) {
        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "showDialogFileAlreadyExistsAfterCheck");

        // An existing file counts as downloaded: readiness and path are set without starting a
        // download or marking an install pending.
        this.resetDownloadState();

        sDownloadReady = true;
        sApkPath = filePath;
    }

    @Override
    public final void showDialogBeforeDownload(boolean aIsForeground) {
        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "showDialogBeforeDownload");

        // Missing permission and low battery only report a state and return, without calling
        // finishUpgradeFlow as the failure callbacks do.
        if (SdkUtils.isRuntimePermissionRequired() && !SystemUtils.hasStoragePermission(mContext)) {
            LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                    "no storage permission, abort download");
            reportUpgradeState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
            return;
        }

        if (hasSufficientBattery(mContext)) {
            LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                    "sufficient electricity, start download");

            startDownload(mUpdateInfo);
            // The pending flag is set only after startDownload returns.
            sInstallPending = true;
        } else {
            LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                    "low power now, cancel download");
            reportUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
        }
    }

    @Override
    public final void showDialogAfterDownload(String aApkFile, String aMd5) {
        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "showDialogAfterDownload");
        this.resetDownloadState();
        sDownloadReady = true;
        sInstallPending = false;
        sApkPath = aApkFile;
    }

    @Override
    public final void onInstallResult(String aPath) {
        // The base handling runs first, then the pending flag is cleared.
        super.onInstallResult(aPath);
        sInstallPending = false;
    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int aDialogType) {
        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "onDownloadTaskNetWorkFailed");
        reportUpgradeState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
        sInstallPending = false;
        finishUpgradeFlow();
    }

    @Override
    public final int getModeType() {
        return 8;
    }

    public static boolean isInstallPending() {
        return sInstallPending;
    }

    public static String getApkPath() {
        return sApkPath;
    }

    /**
     * Needs a finished download and enough battery at call time. A low-battery refusal is reported
     * but leaves sDownloadReady set, so a later call can succeed.
     */
    public static boolean canInstallNow(Context context) {
        if (!sDownloadReady) {
            return false;
        }

        if (hasSufficientBattery(context)) {
            return true;
        }

        LogPrinter.print(UpgradeModeSlientDownloadAndInstall.class.getSimpleName(),
                "low power now, cancel install");
        reportUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
        return false;
    }
}
