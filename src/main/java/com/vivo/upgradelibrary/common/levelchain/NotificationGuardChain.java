/*
 * Wraps NotificationCheckChain and, when that step stops the chain, removes the dialog through the
 * lifecycle callback; the inner result is passed on unchanged.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NotificationGuardChain implements Chain<AppUpdateInfo> {

    public Chain<AppUpdateInfo> nextChain = new NotificationCheckChain();

    @Override
    public final boolean check(AppUpdateInfo object, QueryTask task) {
        boolean checkResult = nextChain.check(object, task);
        if (!checkResult) {
            // Runs only on the stop path, after the inner step has already notified the task.
            ModuleBridgeManager.getInstance().getLifecycleCallback().removeDialog();
        }
        return checkResult;
    }
}
