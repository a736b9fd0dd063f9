/*
 * Ends the chain when a notification that is showing is in the downloading, checking or install
 * state. The task gets the incoming info with stat set to 400.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NotificationCheckChain implements Chain {

    /**
     * 检测当下是否有静默的通知还在干活
     */
    @Override
    public final boolean check(Object object, QueryTask task) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) object;
        INotification notification = ModuleBridgeManager.getInstance().getNotification();
        // With no notification bridge, or one that is hidden or in any other state, the chain
        // continues.
        if (notification != null) {
            INotification.NOTIFICATIONSTATE state = notification.getNotificationState();
            if (notification.isShowing() && (state == INotification.NOTIFICATIONSTATE.DOWNLOADING
                    || state == INotification.NOTIFICATIONSTATE.CHECKING
                    || state == INotification.NOTIFICATIONSTATE.INSTALL)) {
                Log2.info("CheckNotificationChain", "has notification download now , abort request");
                // Like NetworkCheckChain, it reuses the caller's object; the stat value is the
                // only field changed.
                appUpdateInfo.stat = 400;
                task.notifyResult(appUpdateInfo);
                return false;
            }
        }
        return true;
    }
}
