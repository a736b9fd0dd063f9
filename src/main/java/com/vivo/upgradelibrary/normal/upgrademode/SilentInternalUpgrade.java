/*
 * Runs an upgrade silently: prepareUpgrade starts a silent download, and download() queues a
 * DownloadSupportWaitTask whose wait and resume decisions come from the inner ResumeChecker. When
 * a download succeeds, or a usable file is already on disk, scheduleInstallTimings registers the
 * install triggers listed in the update info's silent install config. Before a resume,
 * ResumeChecker returns a code: continue, wait for Wi-Fi, battery or power-save, or stop. On
 * timeout, or on power-save before any progress, it drops the update to level 1 and starts a fresh
 * upgrade instance. The progressStarted flag, set by the progress callback, is shared with that
 * check.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadSupportWaitTask;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.download.WaitController;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.CustomSilentTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.NetChangeAndChargingSilentTime;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstallChecker;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkHelper;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * PackageName : com.vivo.upgradelibrary.normal.upgrademode
 */
public class SilentInternalUpgrade extends BaseUpgrade {

    /**
     * Set by onProgressUpdate and never cleared in this class, so the power-save fallback in
     * handleTimeoutOrPowerSave applies only before any progress has been reported.
     */
    public boolean progressStarted;

    /**
     * Checked by the validity-window test in handleTimeoutOrPowerSave; the downgrade, the reason
     * codes and the reports all use mAppUpdateInfo instead.
     */
    public AppUpdateInfo pendingUpdateInfo;
    /**
     * Created once per instance and given to every task built by download() as its wait
     * controller.
     */
    public ResumeChecker resumeChecker;


    public SilentInternalUpgrade(UpgradeBuilder upgradeBuilder) {
        super(upgradeBuilder);
        this.resumeChecker = new ResumeChecker();
    }

    @Override
    public void prepareDownload() {
    }

    /**
     * Registers one trigger for each non-null entry of sic.insTime. A null info, a null config, a
     * null list or an empty list registers nothing. Several entries can register several triggers
     * side by side.
     */
    private void scheduleInstallTimings() {
        if (mAppUpdateInfo != null && mAppUpdateInfo.sic != null && mAppUpdateInfo.sic.insTime != null) {
            if (mAppUpdateInfo.sic.insTime.size() == 0) {
                return;
            }
            for (AppUpdateInfo.SilentInstallConfig.InstallTime installTime : mAppUpdateInfo.sic.insTime) {
                if (installTime != null) {
                    scheduleSilentInstall(installTime.insTiming, installTime.insExtra);
                }
            }
        }
    }

    /**
     * timingMode picks the trigger. 1 sets a BackgroundSilentTiming state listener, with delay2
     * turned from seconds into milliseconds (5 becomes 5000). 2 sets an AllPageFinishTiming start
     * callback. 3 gives a CustomSilentTiming to the module bridge. 4 enables the net/charging
     * receiver. Any other value registers nothing.
     */
    private void scheduleSilentInstall(int timingMode, int delay2) {
        switch (timingMode) {
            case 1:
                ModuleBridgeManager.getInstance().getActivityLifecycleCallback().setStateListener(new BackgroundSilentTiming(mAppUpdateInfo, delay2 * 1000));
                break;
            case 2:
                ModuleBridgeManager.getInstance().getActivityLifecycleCallback().setStartCallback(new AllPageFinishTiming(mAppUpdateInfo));
                break;
            case 3:
                CustomSilentTiming customSilentTime = new CustomSilentTiming(mAppUpdateInfo);
                ModuleBridgeManager.getInstance().setSilentInstallTrigger(customSilentTime);
                break;
            case 4:
                NetChangeAndChargingSilentTime invoke = new NetChangeAndChargingSilentTime(mAppUpdateInfo);
                NetChangeAndChargingSilentTime.enableReceiver(mContext);
                // If the runtime condition already holds while scheduling, the install broadcast
                // is sent at once instead of waiting for a later change.
                if (invoke.checkRuntimeCondition(mContext)) {
                    Log2.info("SilentInternalUpgrade", "NetChangeAndChargingSilentTime installing ");
                    NetChangeAndChargingSilentTime.sendSilentInstallBroadcast(mContext);
                    break;
                }
                break;
        }
    }

    @Override
    public void onDownloadSuccess(String path) {
        Log2.info("SilentInternalUpgrade","onDownloadSuccess \uff0c path is " + path);
        // No install is started directly here; the file is installed only when one of the
        // registered triggers fires.
        scheduleInstallTimings();
    }

    @Override
    public void onDownloadFailed(DownloadState state) {
        if (state == null) {
            Log2.info("SilentInternalUpgrade", "state null ,return");
            return;
        }
        // The download failure is routed through patch-combine failure handling, using the state's
        // code.
        onPatchCombineFailed(state.getCode());
    }

    @Override
    public void onDownloadCancel() {
        // Unregisters every silent install trigger, so a cancelled download leaves none behind to
        // fire later.
        unRegisterAllSilentTiming();
    }

    @Override
    public void onProgressUpdate(float percentage) {
        progressStarted = true;
    }

    @Override
    public int getUpgradeLevel() {
        // Level value of this mode; restartWithNormalLevel leaves it by setting the info's level
        // to 1.
        return 9;
    }

    @Override
    public void installWhenFileExist(String filePath) {
        super.installWhenFileExist(filePath);
        // A file already on disk gets the same install triggers as a fresh download.
        scheduleInstallTimings();
    }

    @Override
    public void installAfterDownload(String filePath) {
        super.installAfterDownload(filePath);
    }

    @Override
    public void prepareUpgrade(boolean fromWifi) {
        Log2.info("SilentInternalUpgrade","prepareUpgrade");
        silentDownload("SilentInternalUpgrade", fromWifi);
    }

    @Override
    public void dealDownloadFileExist(String path) {
        super.dealDownloadFileExist(path);
        Log2.info("SilentInternalUpgrade","dealDownloadFileExist " + path);
        // For an ignored version the file is kept, but no triggers are registered.
        boolean isIgnore = ExtendUtils.DialogIgnoreStore.isIgnored(mAppUpdateInfo);
        if (isIgnore) {
            Log2.info("SilentInternalUpgrade","file exist but upgrade is stop because Ignore Version");
        } else {
            installWhenFileExist(path);
        }
    }

    @Override
    public void startUpgrade() {
        if (mAppUpdateInfo == null) {
            return;
        }
        // With no update info nothing starts; otherwise the work runs on a new thread rather than
        // the caller's.
        new Thread(new SilentUpgradeRunnable(this)).start();
    }

    @Override
    public final void upgradeAfterCheck(boolean fromCheck) {
        // Resets SilentInstallChecker's static counter to zero before the base check flow runs, so
        // every check starts from zero.
        SilentInstallChecker.checkCount = 0;
        super.upgradeAfterCheck(fromCheck);
    }

    @Override
    public void download(boolean isUpgradeDialog) {
        // isUpgradeDialog is passed on as the external-cancel flag. This object receives the
        // progress and result callbacks, and resumeChecker decides each wait or resume.
        DownloadTask.Builder builder = new DownloadTask.Builder(DownloadSupportWaitTask.class)
                .setUpdateInfo(mAppUpdateInfo).setProgressListener(this).setExternalCancel(isUpgradeDialog)
                .setCallback(resumeChecker).setDownloadListener(this);

        DownloadManager.getInstance().addTask(builder.build());
    }

    public final class ResumeChecker implements WaitController {

        /**
         * 判断是否超时 / 省电模式
         */
        public final boolean handleTimeoutOrPowerSave() {
            // Returns true once the download has been handed to a normal-level upgrade. This
            // happens when the validity window of pendingUpdateInfo has passed (reason 1, event
            // 3), or when power-save blocks before any progress (reason 2, event 2). On timeout
            // the event is reported before restarting; on power-save the restart comes first.
            AppUpdateInfo appUpdateInfo = pendingUpdateInfo;
            if (!new SilentInstallChecker(appUpdateInfo).isWithinValidTime()) {
                mAppUpdateInfo.silentDownUpgradeReason = 1;
                Log2.debug("SilentInternalUpgrade", "over time.");
                ExtendUtils.reportSilentDownloadEvent(mAppUpdateInfo, 3);
                restartWithNormalLevel();
                return true;
            } else {
                if (isPowerSaveBlocked() && !progressStarted) {
                    Log2.debug("SilentInternalUpgrade", "save power mode, Downloading not started.");
                    mAppUpdateInfo.silentDownUpgradeReason = 2;
                    restartWithNormalLevel();
                    ExtendUtils.reportSilentDownloadEvent(mAppUpdateInfo, 2);
                    return true;
                }
            }
            return false;
        }

        /**
         * 根据当前断点续传次数 currentResumeCount判断是否可以继续获取到网络进行断点续传
         */
        @Override
        public final boolean canWaitRegain(int currentResumeCount) {

            // The limit is sic.regainCount; without info or config it stays 0, so every count is
            // refused. With regainCount 3, counts 0, 1 and 2 return true and 3 returns false.
            int serverCount = 0;
            if (mAppUpdateInfo != null && mAppUpdateInfo.sic != null) {
                serverCount = mAppUpdateInfo.sic.regainCount;
            }
            boolean isDownCountOver = currentResumeCount >= serverCount;
            Log2.info("SilentInternalUpgrade", "isDownCountOver is " + isDownCountOver + "，currentResumeCount is " + currentResumeCount + " , serverCount is " + serverCount);
            return !isDownCountOver;
        }

        // 检查当前条件，是否满足断点续传条件，超出重试次数
        @Override
        public final int resumeOrWait(boolean isNewTask) {
            // Return codes, as the logs name them: 5 BREAK after a downgrade, 1 NOT_WIFI, 2
            // POWER_FAIL, 3 SAVE_POWER_FAIL, 4 BREAK because the server now offers different info,
            // and 0 to resume. Checks run in that order, so a timeout wins over a missing Wi-Fi
            // link.
            if (handleTimeoutOrPowerSave()) {
                Log2.debug("SilentInternalUpgrade", "canResumeDownload downUpgradeLevel ResumeState.BREAK");
                return 5;
            }
            boolean isWifiConnected = NetworkHelper.isWifiConnected(mContext);
            if (!isWifiConnected) {
                Log2.info("SilentInternalUpgrade", "canResumeDownload is NOT_WIFI");
                return 1;
            }
            // Battery is checked only when sic.condition is true or the info or config is absent;
            // a false condition skips the check entirely.
            boolean isBatteryEnough = mAppUpdateInfo == null
                    || mAppUpdateInfo.sic == null
                    || mAppUpdateInfo.sic.condition
                    ? ExtendUtils.isBatteryAvailable(mContext)
                    : true;
            if (!isBatteryEnough) {
                Log2.info("SilentInternalUpgrade", "canResumeDownload is POWER_FAIL");
                return 2;
            }
            boolean isInLowPowerMode = isPowerSaveBlocked();
            if (isInLowPowerMode) {
                Log2.info("SilentInternalUpgrade", "canResumeDownload is SAVE_POWER_FAIL");
                return 3;
            } else {
                // A new task resumes at once; only a resumed task re-queries the server.
                if (isNewTask) {
                    Log2.debug("SilentInternalUpgrade", "canResumeDownload CAN_RESUME");
                    return 0;
                }
                Log2.info("SilentInternalUpgrade", "canResumeDownload start check new update info");
                // Fetches fresh update info. A missing response chain or a failed request still
                // resumes, so a network error cannot stop the download.
                ParamTransformer<AppUpdateInfo> responseTransform = ModuleBridgeManager.getInstance().newResponseChain();
                if (responseTransform == null) {
                    return 0;
                }
                AppUpdateInfo newInfo = responseTransform.transform(ModuleBridgeManager.getInstance().newUpgradeInfo());
                if (newInfo == null) {
                    Log2.info("SilentInternalUpgrade", "check request info : CAN_RESUME . check request fail");
                    return 0;
                }
                String key = ExtendUtils.buildReportKey(newInfo, mContext);
                String key2 = ExtendUtils.buildReportKey(mAppUpdateInfo, mContext);
                // Different report keys mean the server now offers another update, so the old
                // download is abandoned; an empty new key is treated as no change.
                if (!TextUtils.isEmpty(key) && !key.equals(key2)) {
                    Log2.info("SilentInternalUpgrade", "check request info : BREAK origin info is " + key2 + "，new info is " + key);
                    return 4;
                }
                Log2.info("SilentInternalUpgrade", "check request info : RESUME");
                return 0;
            }
        }

        /**
         * Uses the same gating as the battery check: low-power mode counts only when sic.condition
         * is true or the info or config is absent.
         */
        private boolean isPowerSaveBlocked() {
            boolean isInLowPowerMode;
            if (mAppUpdateInfo == null
                    || mAppUpdateInfo.sic == null
                    || mAppUpdateInfo.sic.condition) {
                isInLowPowerMode = SystemUtils.isLowPowerMode(mContext);
            } else {
                isInLowPowerMode = false;
            }
            return isInLowPowerMode;
        }

        /**
         * Disables the net/charging receiver, sets the info's level to 1 and builds a new upgrade
         * instance for it with the same exit callback and button listener. If none is returned,
         * nothing is restarted.
         */
        private void restartWithNormalLevel() {
            NetChangeAndChargingSilentTime.disableReceiver(mContext);
            Log2.debug("SilentInternalUpgrade", "downUpgradeLevel to LEVEL_NORMAL_UPGRADE and unRegisterInstall");
            mAppUpdateInfo.level = 1;
            BaseUpgrade baseUpgradeInstance = getBaseUpgradeInstance(mContext, mAppUpdateInfo, mExitCallback, getOnUpgradeButtonOnClickListener());
            if (baseUpgradeInstance != null) {
                Log2.debug("SilentInternalUpgrade", "restart download with LEVEL_NORMAL_UPGRADE");
                baseUpgradeInstance.startUpgrade();
            }
        }

    }
}
