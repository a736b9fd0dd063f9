/*
 * Posted by BaseInstall.reportInstallStart to the main-thread handler, so the bridge's install
 * callback receives onInstallStart on the main looper.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;

/**
 * 安装开始回调
 */
public final class InstallStartRunnable implements Runnable {
    public final BaseInstall mInstall;

    public InstallStartRunnable(BaseInstall install) {
        mInstall = install;
    }

    @Override
    public final void run() {
        // With no callback registered, the run does nothing.
        if (ModuleBridgeManager.getInstance().getInstallCallback() != null) {
            Log2.info("BaseInstall", "callback from upgrade:callback onInstallCallback");
            ModuleBridgeManager.getInstance().getInstallCallback().onInstallStart();
        }
    }
}
