/*
 * Singleton for the UI module whose main job is deciding whether a pending upgrade dialog can be
 * reopened. tryToRecoveryUpgrade checks a chain of guards in order: a dialog bridge is registered,
 * an app context and application are present, the upgrade notification is not showing, and
 * UpgradeState.getSpeedLimit() is below 80. Only when every guard passes does it cancel the
 * current UpdateQuery, ask the bridge to recover its activity and return true. Any failed guard
 * returns false and reopens nothing.
 */
package com.vivo.upgradelibrary.moduleui.common;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.request.chain.UpdateQuery;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

/**
 * @Desc ui模块的管理类，即各种升级引导对话框
 */
public final class UiModuleManager {
    /**
     * An instance field, so the static tryToRecoveryUpgrade reads it through getInstance().
     */
    public final String logTag = "UIModuleManager";

    public static UiModuleManager getInstance() {
        return UiModuleManager.InstanceHolder.getInstance();
    }

    public static boolean tryToRecoveryUpgrade() {
        Log2.debug(UiModuleManager.getInstance().logTag, "tryToRecoveryUpgrade VivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive() + "VivoUpgradeActivityDialog.isDialogInfoExists()>>");
        DialogBridge dialog = ModuleBridgeManager.getInstance().getLifecycleCallback();
        if (dialog == null) {
            return false;
        } else {
            // The stop-query flag is cleared as soon as a bridge exists, so it stays cleared even
            // when a later guard returns false.
            dialog.setStopQuery(false);
            if (ModuleBridgeManager.getInstance().getAppContext() != null && ModuleBridgeManager.getInstance().getApplication() != null) {
                if (ModuleBridgeManager.getInstance().getNotification().isShowing()) {
                    return false;
                } else {
                    Log2.debug(UiModuleManager.getInstance().logTag, "tryToRecoveryUpgrade haveInstalled>>" + (UpgradeState.getSpeedLimit() >= 80));
                    // A value of exactly 80 already blocks recovery, while 79 lets it proceed.
                    if (UpgradeState.getSpeedLimit() >= 80) {
                        return false;
                    } else {
                        Log2.debug(UiModuleManager.getInstance().logTag, "tryToRecoveryUpgradestopAllQueryThread");
                        UpdateQuery.getInstance().cancelCurrent();
                        Log2.debug(UiModuleManager.getInstance().logTag, "tryToRecoveryUpgraderecovery mDialog");
                        dialog.recoverActivity();
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
    }

    public UiModuleManager() {
    }

    /**
     * INSTANCE is created when the holder class is first initialized, which happens on the first
     * getInstance() call. JVM class initialization runs that creation once, even under concurrent
     * callers.
     */
    public static final class InstanceHolder {
        public static UiModuleManager INSTANCE = new UiModuleManager();

        public static UiModuleManager getInstance() {
            return UiModuleManager.InstanceHolder.INSTANCE;
        }
    }
}
