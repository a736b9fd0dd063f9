/*
 * Decides whether an update result should start an upgrade flow. startUpdate needs an app context
 * and update info, and it backs off when a notification or another task is already busy. It then
 * branches on the server stat code: 200 runs a background task, 300 or 303 may show notification
 * 32, and 210 builds a BaseUpgrade for the info's level and starts it. The manager is a stateless
 * singleton, and startUpdate itself is static.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.NotifyDisplayer;
import com.vivo.upgradelibrary.common.request.chain.UpdateQuery;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class UpgradeManager {

    /**
     * 返回实例
     */
    public static final class SingletonHolder {
        /**
         * 内置引用，表示直到第一次调用getInstance()才会被加载。
         */
        public static UpgradeManager INSTANCE = new UpgradeManager();

        /**
         * 获取实例
         *
         * @return UpgradeManager
         */
        public static UpgradeManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取实例
     *
     * @return UpgradeManager
     */
    public static UpgradeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public UpgradeManager() {

    }

    /**
     * When innerProcess is true, only the running-query check is skipped; the progress and speed
     * limit checks still apply.
     */
    public static void startUpdate(AppUpdateInfo appInfo, OnExitApplicationCallback mExitCallback, OnUpgradeButtonOnClickListener mButtonListener, boolean innerProcess) {
        Log2.debug("UpgradeManager", "doDownloadProgress");
        Context context = ModuleBridgeManager.getInstance().getAppContext();
        if (context == null) {
            Log2.debug("UpgradeManager", "context is null");
            return;
        }
        if (appInfo == null) {
            Log2.debug("UpgradeManager", "params updateInfo is null");
            return;
        }
        if (appInfo != null) {
            // When silent install is allowed, the level becomes -1, which makes the 210 branch
            // stop before any upgrade is built.
            if (ExtendUtils.isSilentInstallAllowed(appInfo)) {
                Log2.debug("UpgradeManager", "do update OverSeaLevelCompliance");
                appInfo.level = -1;
            }
            Log2.debug("UpgradeManager",
                    "do update and current update is " + (appInfo.patchProperties == null ? "all mode" : "patch mode"));
            INotification notification = ModuleBridgeManager.getInstance().getNotification();
            if (notification != null) {
                INotification.NOTIFICATIONSTATE notificationSTATE = notification.getNotificationState();
                // A showing notification in the downloading, checking or install state blocks a
                // new start. A hidden notification, or one in any other state, lets the call
                // continue.
                if (notification.isShowing()
                        && (notificationSTATE == INotification.NOTIFICATIONSTATE.DOWNLOADING
                        || notificationSTATE == INotification.NOTIFICATIONSTATE.CHECKING
                        || notificationSTATE == INotification.NOTIFICATIONSTATE.INSTALL)) {
                    return;
                }
            }
            boolean running = UpdateQuery.getInstance().hasRunningTask();
            boolean downloading = UpgradeState.getProgressLimit() == 50;
            boolean installing = UpgradeState.getSpeedLimit() == 80;
            Log2.debug("UpgradeManager", "isInnerProcess:" + innerProcess + " updateQuery: " + running + " downloadState:" + downloading + " installState:" + installing);
            // This controller type is the UpgradeState class of this package, not the imported
            // modulebridge UpgradeState used for the limit checks.
            com.vivo.upgradelibrary.common.upgrademode.UpgradeState upgradeController = ModuleBridgeManager.getInstance().getUpgradeController();
            // A controller at level 9 is stopped and all silent timing is unregistered so that the
            // new update replaces it; in this case the busy checks below are not applied.
            if (upgradeController != null && upgradeController.getUpgradeLevel() == 9) {
                Log2.info("UpgradeManager", " level 9 , stop current download and unRegisterAllSilentTiming， new one");
                upgradeController.stopUpgrade();
                //停止静默检测和下载
                BaseUpgrade.unRegisterAllSilentTiming();
            } else if ((!innerProcess && UpdateQuery.getInstance().hasRunningTask())
                    || UpgradeState.getProgressLimit() == 50
                    || UpgradeState.getSpeedLimit() == 80) {
                // Outside level 9, the call returns here if a query is running (unless
                // innerProcess is true), the progress limit is 50 or the speed limit is 80.
                Log2.debug("UpgradeManager", "current have some task running");
                return;
            }
            // Flag 67108864 matters only in the 300 or 303 branch, where it decides whether
            // notification 32 is displayed.
            boolean modePatchMult = ModuleFlags.hasFlags(appInfo.modeFlag, 67108864);
            // Any stat other than 200, 300, 303 or 210 matches no branch, so the call ends without
            // action.
            if (appInfo.stat == 200) {
                ExtendUtils.runBackgroundTask(false);
            } else if (appInfo.stat == 300 || appInfo.stat == 303) {
                Log2.debug("UpgradeManager", "doUpdate server return code failed");
                if (modePatchMult) {
                    NotifyDisplayer notifyHandle = ModuleBridgeManager.getInstance().getStatusHandler();
                    if (notifyHandle != null) {
                        notifyHandle.displayNotify(ModuleBridgeManager.getInstance().getAppContext(), 32);
                    }
                }
            } else if (appInfo.stat == 210) {
                DialogBridge lifecycleCallback = ModuleBridgeManager.getInstance().getLifecycleCallback();
                // If the upgrade dialog still exists but is in the background, it is brought back
                // and the call returns, so no second upgrade flow starts.
                if (lifecycleCallback != null && lifecycleCallback.isDialogActive() && !lifecycleCallback.isDialogForeground()) {
                    Log2.debug("UpgradeManager", "doUpdate, upgrade mDialog is active, but is not at foreground,recovery");
                    lifecycleCallback.recoverActivity();
                    return;
                }

                Context tempContext = ModuleBridgeManager.getInstance().getAppContext();
                if (tempContext == null) {
                    Log2.error("UpgradeManager", "doUpdateWork context is null");
                    return;
                }
                if (appInfo == null) {
                    Log2.debug("UpgradeManager", "doUpdateWork appinfo is null, return");
                    return;
                }
                Log2.debug("UpgradeManager", "doUpdateWork level:" + appInfo.level);
                // Level -1 comes from the silent-install check above, so those updates end here
                // without building an upgrade.
                if (-1 == appInfo.level) {
                    Log2.debug("UpgradeManager", "doUpdateWork appinfo level is NOT_HANDLE, return");
                    return;
                }
                UpgradeState.setEnabled(false);

                // The builder takes the context and level, then gets the configured ignore days,
                // the update info, both callbacks and the bridge's state callback; when build
                // returns null, nothing is started.
                BaseUpgrade.UpgradeBuilder builder = new BaseUpgrade.UpgradeBuilder(tempContext, appInfo.level);
                builder.setIgnoreDays(UpgradeModleBuilder.getsIgnoreDays())
                        .setInfo(appInfo)
                        .setExitCallback(mExitCallback)
                        .setButtonListener(mButtonListener)
                        .setStateCallBack(ModuleBridgeManager.getInstance().getUpgradeStateCallback());
                BaseUpgrade upgrade = builder.build();
                if (upgrade != null) {
                    upgrade.startUpgrade();
                }
            }
        }
    }
}
