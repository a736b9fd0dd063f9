/*
 * Stops a check while a silent download is in progress: if the progress limit is 50 and the
 * upgrade controller reports level 2, 7 or 8, check returns false. In every other case it returns
 * true.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;

/**
 * 对下载线程的检查处理，用于在下载静默时停止自动检查
 */
public final class DownloadCheckChain implements Chain {

    @Override
    public final boolean check(Object object, QueryTask task) {
        UpgradeState upgradeState = ModuleBridgeManager.getInstance().getUpgradeController();
        // A null controller lets the chain continue. On a stop the task gets no result here;
        // ManualDownloadChain reads this false as a signal to stop the download.
        if (com.vivo.upgradelibrary.common.modulebridge.UpgradeState.getProgressLimit() == 50
                && upgradeState != null
                && (upgradeState.getUpgradeLevel() == 2
                || upgradeState.getUpgradeLevel() == 7
                || upgradeState.getUpgradeLevel() == 8)) {
            Log2.debug("CheckDownloadChain", "silent downloading , if auto check , this check is"
                    + " abort " + task.getThreadId());
            // No notifyResult call on this path, so the chain ends silently.
            return false;
        }
        return true;
    }
}
