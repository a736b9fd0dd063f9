/*
 * Installs silently after a delay driven by the app lifecycle. startTiming registers this object
 * as the lifecycle state listener and may schedule a delayed BackgroundDelayTask on a main-looper
 * handler. Foreground and stop events clear every pending post, and each new schedule restarts the
 * delay. When the delay expires, the work moves to the shared executor. There checkAndInstall runs
 * the same hash, power, age and counter checks as the other timings, then re-reads the lifecycle
 * state before installing with type 1.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 进入后台 xx 分钟后静默安装 ,在主线程中运行.
 */
public final class BackgroundSilentTiming implements AppLifecycleBridge.StateListener, TimingExecutorHolder {

    /**
     * Bound to the main looper, so the delayed task always fires on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public SilentInstallChecker checker;
    /**
     * Delay in milliseconds passed to postDelayed; a zero or negative value makes the task due at
     * once.
     */
    public long delayMillis;

    public BackgroundSilentTiming(AppUpdateInfo info, long delayMillis) {
        this.checker = new SilentInstallChecker(info);
        this.delayMillis = delayMillis;
    }

    public void startTiming(Context context) {
        AppLifecycleBridge lifecycle = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        // Without a lifecycle bridge, no listener is set and nothing is scheduled.
        if (lifecycle != null) {
            lifecycle.setStateListener(this);
            if (lifecycle.isInForeground()) {
                scheduleDelayedInstall(context);
            }
        }
    }

    @Override
    public void onForeground() {
        Log2.info("BackgroundSilentTime", "onForeground cancel work");
        // Passing null removes every callback and message on this handler, so any pending install
        // delay is dropped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        Log2.info("BackgroundSilentTime", "stopTask : cancel work");
        // Does the same full cancel on stop; this method does not clear the listener, so a later
        // schedule can start a new delay.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void scheduleDelayedInstall(Context context) {
        // 延迟结束后进行最终验证
        Log2.info("BackgroundSilentTime", "onBackground " + delayMillis + " after . work");
        // Clearing first keeps at most one delay pending: calling this twice with 600000 ms leaves
        // a single task, due 600000 ms after the second call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new BackgroundDelayTask(this, context), delayMillis);
    }

    /**
     * Runs on the executor via BackgroundInstallTask; a null context ends it with no effect.
     */
    public static void checkAndInstall(BackgroundSilentTiming inject, Context context) {

        if (context != null) {
            if (!inject.checker.verifyFileSha256()) {
                // 删除下载文件，不做任何升级动作
                ExtendUtils.runBackgroundTask(false);
                BaseUpgrade.unRegisterAllSilentTiming();
                Log2.info("BackgroundSilentTime", "check file error ，delete apk and unRegisterAllSilentTiming");
                return;
            }

            // 充电， 电池余量 , 是否过期
            boolean runtimeOk = true;
            // Checks power before age, as the other timings do. Either failure returns without
            // unregistering, which leaves this timing armed for its next trigger.
            if (!inject.checker.checkPowerCondition(context)) runtimeOk = false;
            else if (!inject.checker.isWithinValidTime()) runtimeOk = false;
            if (!runtimeOk) {
                Log2.info("BackgroundSilentTime", "runtime condition error , do nothing");
                return;
            }

            // 在进入后台这种场景中因为有时间延迟，所以再检测一次呢能不能安装
            if (++SilentInstallChecker.checkCount < 4) {
                // The counter has already been raised at this point, even if this branch ends up
                // not installing.
                if (inject.checker.canInstallNow(context)) {
                    Log2.info("BackgroundSilentTime", "install now , and unRegisterAllSilentTiming");
                    AppLifecycleBridge lifecycle = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
                    // When the bridge is missing or does not report foreground, the check ends
                    // here with no install and no unregister, and the counter stays raised.
                    if (lifecycle != null && lifecycle.isInForeground()) {
                        BaseUpgrade.unRegisterAllSilentTiming();
                        // 1 is the type this timing passes to the installer.
                        inject.checker.installWithType(context, 1);
                        Log2.info("BackgroundSilentTime", "check update info ok, mCheckUpdateInfoCount is " + SilentInstallChecker.checkCount + ", unRegisterAllSilentTiming");
                    }
                } else {
                    // When newer update info exists or no report key can be built, the download is
                    // dropped and all timings are stopped.
                    ExtendUtils.runBackgroundTask(false);
                    BaseUpgrade.unRegisterAllSilentTiming();
                    Log2.info("BackgroundSilentTime", "check update info error, mCheckUpdateInfoCount is " + SilentInstallChecker.checkCount + " delete file and unRegisterAllSilentTiming");
                }
            } else {
                Log2.info("BackgroundSilentTime", "check request > 3 , fail , and unRegisterAllSilentTiming");
                // Once three counted checks have run, every timing is unregistered and the file is
                // kept.
                BaseUpgrade.unRegisterAllSilentTiming();
            }
        }
    }

}
