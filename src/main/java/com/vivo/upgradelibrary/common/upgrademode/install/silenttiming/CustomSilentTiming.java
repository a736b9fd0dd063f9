/*
 * Lets integrating code trigger a silent install check directly. As a ContextAction, each
 * run(Context) call queues a CustomSilentTask on the shared executor. The task calls
 * checkAndInstall, which follows the same order as the lifecycle-driven timings: file hash, then
 * power and age, then the shared counter and an update-info recheck. It installs with type 3.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextAction;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 自定义接入
 */
public final class CustomSilentTiming implements ContextAction, TimingExecutorHolder {

    public SilentInstallChecker checker;

    public CustomSilentTiming(AppUpdateInfo info) {
        this.checker = new SilentInstallChecker(info);
    }

    /**
     * Returns at once; repeated calls queue repeated checks, which run one after another.
     */
    @Override
    public void run(Context context) {
        TimingExecutorHolder.executor.execute(new CustomSilentTask(this, context));
    }

    public static void checkAndInstall(CustomSilentTiming inject, Context context) {

        if (context != null) {
            // A hash failure drops the download and unregisters every timing.
            if (!inject.checker.verifyFileSha256()) {
                // 删除下载文件，不做任何升级动作
                ExtendUtils.runBackgroundTask(false);
                BaseUpgrade.unRegisterAllSilentTiming();
                Log2.info("CustomSilentTime", "check file error and unRegisterAllSilentTiming");
                return;
            }

            // Age is checked only after power passes, and a failure here returns with timings
            // still registered.
            boolean runtimeOk = true;
            if (!inject.checker.checkPowerCondition(context)) runtimeOk = false;
            else if (!inject.checker.isWithinValidTime()) runtimeOk = false;
            if (!runtimeOk) {
                Log2.info("CustomSilentTime", "runtime condition error , do nothing");
                return;
            }
            // The counter is shared with the other timings: if two lifecycle checks already ran,
            // this call sees 3 and is the last one allowed.
            if (++SilentInstallChecker.checkCount < 4) {
                if (inject.checker.canInstallNow(context)) {
                    Log2.info("CustomSilentTime", "install now and unRegisterAllSilentTiming");
                    BaseUpgrade.unRegisterAllSilentTiming();
                    inject.checker.installWithType(context, 3);
                    Log2.info("CustomSilentTime", "check update info ok, mCheckUpdateInfoCount is " + SilentInstallChecker.checkCount + ", unRegisterAllSilentTiming");
                } else {
                    // Here the timings are unregistered before the download is dropped, and the
                    // log line sits between the two calls.
                    BaseUpgrade.unRegisterAllSilentTiming();
                    Log2.info("CustomSilentTime", "check update info error, mCheckUpdateInfoCount is " + SilentInstallChecker.checkCount + ", unRegisterAllSilentTiming");
                    ExtendUtils.runBackgroundTask(false);
                }
            } else {
                Log2.info("CustomSilentTime", "check request > 3 , fail , and unRegisterAllSilentTiming");
                BaseUpgrade.unRegisterAllSilentTiming();
            }
        }
    }

}
