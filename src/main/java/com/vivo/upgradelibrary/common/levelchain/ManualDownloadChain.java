/*
 * Manual-check step that reuses DownloadCheckChain to detect a silent download and then stops it,
 * so the user's check can proceed. It also stops a level-9 download when the progress limit is 50,
 * and always unregisters silent timing. Because it always returns true, the manual check is never
 * blocked by a download.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 对下载线程的检查处理，用于在手动检查时停止静默下载
 */
public final class ManualDownloadChain implements Chain<AppUpdateInfo> {
    /**
     * Public and replaceable; its false result is treated as "a silent download is running", not
     * as a reason to stop the chain.
     */
    public Chain<AppUpdateInfo> nextChain = new DownloadCheckChain();

    @Override
    public final boolean check(AppUpdateInfo object, QueryTask task) {
        // Evaluated before the controller is read, so a null controller still consults
        // DownloadCheckChain but stops nothing.
        boolean checkResult = nextChain.check(object, task);
        UpgradeState upgradeState = ModuleBridgeManager.getInstance().getUpgradeController();
        if (upgradeState != null) {
            if (!checkResult) {
                Log2.debug("CheckDownloadChainManual", "silent downloading , this is user mode "
                        + ", stop silent downloading " + task.getThreadId());
                upgradeState.stopUpgrade();
            } else if (upgradeState.getUpgradeLevel() == 9
                    && com.vivo.upgradelibrary.common.modulebridge.UpgradeState.getProgressLimit() == 50) {
                Log2.debug("CheckDownloadChainManual", "silent 9 downloading , stop " + task.getThreadId());
                upgradeState.stopUpgrade();
            }
        }
        // Runs whether or not a download was stopped or a controller exists.
        BaseUpgrade.unRegisterAllSilentTiming();
        Log2.info("CheckDownloadChainManual", "manual mode , unRegisterAllSilentTiming");
        return true;
    }
}
