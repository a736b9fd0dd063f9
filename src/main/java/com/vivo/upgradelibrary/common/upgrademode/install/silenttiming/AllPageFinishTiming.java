/*
 * Runs a silent install once the app's pages have all finished. startTiming registers this object
 * as the lifecycle start callback; if the lifecycle already reports started, it queues a check at
 * once, and otherwise onAllPageFinish queues the check later. Both paths end in checkAndInstall on
 * the one-thread executor. That method checks the downloaded file hash, then power and age, then
 * raises the shared check counter and rechecks the update info before installing with type 2.
 * Every outcome except a null context or a power or age failure unregisters all silent timings.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 所有页面退出静默升级
 */
public final class AllPageFinishTiming implements AppLifecycleBridge.StartCallback, TimingExecutorHolder {

    /**
     * Holds the update info under test, and both queued tasks reach it through their inject
     * reference.
     */
    public SilentInstallChecker checker;

    public AllPageFinishTiming(AppUpdateInfo info) {
        this.checker = new SilentInstallChecker(info);
    }

    public void startTiming(Context context) {

        AppLifecycleBridge lifecycle = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        // Without a lifecycle bridge, no callback is set and no check is ever queued from here.
        if (lifecycle != null) {
            // 监听所有页面退出事件，以次设置回调
            lifecycle.setStartCallback(this);
            // Checks right away when the lifecycle already reports started, instead of waiting for
            // the callback.
            if (lifecycle.isStarted()) {
                executor.execute(new AllPageFinishTask(this, context));
                return;
            }
            Log2.info("AllPageFinishSilentTime", "is not AllPage Finish this time");
        }
    }

    @Override
    public void onAllPageFinish(Context context) {
        Log2.info("AllPageFinishSilentTime", "onAllPageFinish work start ");
        // Runs on whatever thread delivers the callback, and moves the checks to the shared
        // one-thread executor.
        TimingExecutorHolder.executor.execute(new AllPageFinishCheckTask(this, context));
    }

    public static void checkAndInstall(AllPageFinishTiming inject, Context context) {

        if (context != null) {
            // A missing or mismatched hash means the file is unusable, so the download is dropped
            // and all timings are unregistered.
            if (!inject.checker.verifyFileSha256()) {
                // 删除下载文件，不做任何升级动作
                ExtendUtils.runBackgroundTask(false);
                BaseUpgrade.unRegisterAllSilentTiming();
                Log2.info("AllPageFinishSilentTime", "check file error ，delete apk and unRegisterAllSilentTiming");
                return;
            }

            // 充电， 电池余量 , 是否过期
            boolean runtimeOk = true;
            // Power is checked first, and the age check runs only when power passes, so a low
            // battery never triggers the over-time report. Either failure returns with timings
            // still registered, so a later trigger can try again.
            if (!inject.checker.checkPowerCondition(context)) runtimeOk = false;
            else if (!inject.checker.isWithinValidTime()) runtimeOk = false;
            if (!runtimeOk) {
                Log2.info("AllPageFinishSilentTime", "runtime condition error , do nothing");
                return;
            }

            // Pre-increments the counter that all timings share: the first three checks see 1, 2
            // and 3 and proceed, while the fourth sees 4 and gives up.
            if (++SilentInstallChecker.checkCount < 4) {
                if (inject.checker.canInstallNow(context)) {
                    Log2.info("AllPageFinishSilentTime", "install now , and unRegisterAllSilentTiming");
                    BaseUpgrade.unRegisterAllSilentTiming();
                    // Unregistering comes before the install call, and 2 is the type this timing
                    // passes to the installer.
                    inject.checker.installWithType(context, 2);
                    Log2.info("AllPageFinishSilentTime", "check update info ok, mCheckUpdateInfoCount is " + SilentInstallChecker.checkCount + ", unRegisterAllSilentTiming");
                } else {
                    // When newer update info exists or no report key can be built, the download is
                    // dropped rather than installed.
                    ExtendUtils.runBackgroundTask(false);
                    BaseUpgrade.unRegisterAllSilentTiming();
                    Log2.info("AllPageFinishSilentTime", "check update info error, mCheckUpdateInfoCount is " + SilentInstallChecker.checkCount + " delete file and unRegisterAllSilentTiming");
                }
            } else {
                Log2.info("AllPageFinishSilentTime", "check request > 3 , fail , and unRegisterAllSilentTiming");
                BaseUpgrade.unRegisterAllSilentTiming();
            }
        }
    }
}
