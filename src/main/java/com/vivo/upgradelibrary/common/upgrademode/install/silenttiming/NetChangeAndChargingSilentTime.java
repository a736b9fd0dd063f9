/*
 * Decides whether a downloaded self-update may be installed silently, runs that install, and
 * switches on or off the broadcast receiver component that triggers these checks. The static
 * helpers enable or disable that receiver through the package manager, or send it an explicit
 * broadcast. An instance wraps a SilentInstallChecker built from the update info. checkAndInstall
 * runs its checks in a fixed order: file hash, then runtime conditions (screen locked or off,
 * power, time window, app not in front), then the update info, and only then the install. A failed
 * hash or failed update info ends all silent timing, while unmet runtime conditions change
 * nothing.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NetChangeAndChargingSilentTime {

    /**
     * Built from the update info given to the constructor; every check and the install go through
     * it.
     */
    public SilentInstallChecker checker;

    public NetChangeAndChargingSilentTime(AppUpdateInfo appUpdateInfo) {
        this.checker = new SilentInstallChecker(appUpdateInfo);
    }

    public static void sendSilentInstallBroadcast(Context context) {
        if (context != null) {
            // Setting the component makes the broadcast explicit, so only this app's receiver gets
            // it.
            Intent intent = new Intent("upgrade_self_silent_install");
            intent.setComponent(new ComponentName(context, NetChangeAndChargingReceiver.class));
            context.sendBroadcast(intent);
        }
    }

    public static void enableReceiver(Context context) {
        if (context != null) {
            ComponentName componentName = new ComponentName(context, NetChangeAndChargingReceiver.class);
            PackageManager packageManager = context.getPackageManager();
            // 1 is COMPONENT_ENABLED_STATE_ENABLED and the flag 1 is DONT_KILL_APP. The write is
            // skipped when the receiver is already enabled. The default state (0) counts as not
            // enabled, so it is written.
            if (1 != packageManager.getComponentEnabledSetting(componentName)) {
                packageManager.setComponentEnabledSetting(componentName, 1, 1);
                Log2.debug("NetChangeAndChargingSilentTime", "enable NetChangeAndChargingSilentTime NetChangeAndChargingReceiver");
            }
        }
    }

    public static void disableReceiver(Context context) {
        if (context != null) {
            ComponentName componentName = new ComponentName(context, NetChangeAndChargingReceiver.class);
            PackageManager packageManager = context.getPackageManager();
            // 2 is COMPONENT_ENABLED_STATE_DISABLED; the same skip-if-already-set rule applies.
            if (2 != packageManager.getComponentEnabledSetting(componentName)) {
                packageManager.setComponentEnabledSetting(componentName, 2, 1);
                Log2.debug("NetChangeAndChargingSilentTime", "disable NetChangeAndChargingSilentTime NetChangeAndChargingReceiver");
            }
        }
    }

    public final boolean checkRuntimeCondition(Context context) {
        boolean screenOff;
        // From API 16 the keyguard lock state stands in for "screen off", so a lit but locked
        // screen passes. A missing system service counts as not off, which blocks the install.
        if (Build.VERSION.SDK_INT > 15) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            if (keyguardManager != null) {
                screenOff = keyguardManager.isKeyguardLocked();
                Log2.info("NetChangeAndChargingSilentTime", "checkScreenOff sdk > 15 is " + screenOff);
            } else {
                screenOff = false;
            }
        } else {
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            if (powerManager != null) {
                screenOff = !powerManager.isScreenOn();
                Log2.info("NetChangeAndChargingSilentTime", "checkScreenOff sdk <= 15 is " + screenOff);
            } else {
                screenOff = false;
            }
        }
        if (!screenOff) {
            return false;
        }
        // Power and the allowed time window are both judged by the checker; either failing stops
        // the install.
        if (!this.checker.checkPowerCondition(context) || !this.checker.isWithinValidTime()) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        try {
            // A null manager, an empty task list (get(0) throws) or a denied call all land in the
            // catch and return false. The install is refused rather than risked.
            String packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            boolean equals = context.getPackageName().equals(packageName);
            Log2.info("NetChangeAndChargingSilentTime", "NetChangeAndChargingSilentTime isTop is " + equals);
            // Only install while this app is not in the foreground
            if (!equals) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false only for a null context or unmet runtime conditions, where nothing is torn
     * down. Every other outcome returns true: either the install was started or all silent timing
     * was unregistered.
     */
    public final boolean checkAndInstall(Context context) {
        if (context == null) {
            return false;
        }
        if (!this.checker.verifyFileSha256()) {
            ExtendUtils.runBackgroundTask(false);
            BaseUpgrade.unRegisterAllSilentTiming();
            Log2.info("NetChangeAndChargingSilentTime", "check file error , unregister ");
            return true;
        } else if (!checkRuntimeCondition(context)) {
            Log2.info("NetChangeAndChargingSilentTime", "runtime condition error , do nothing");
            return false;
        } else if (!this.checker.canInstallNow(context)) {
            ExtendUtils.runBackgroundTask(false);
            BaseUpgrade.unRegisterAllSilentTiming();
            Log2.info("NetChangeAndChargingSilentTime", "check update info error , unregister and delete file");
            return true;
        } else {
            Log2.info("NetChangeAndChargingSilentTime", "check update info success , unregister ");
            this.checker.installWithType(context, 4);
            return true;
        }
    }

    public static boolean isComponentEnabled(Context context, Class cls) {
        if (context == null) {
            return false;
        }
        // Only an explicit ENABLED state counts. The default state 0 returns false even when the
        // manifest enables the component.
        if (1 == context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, cls))) {
            return true;
        }
        return false;
    }
}
