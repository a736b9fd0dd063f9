/*
 * Pool-thread install job for InstallToolsImp. It skips the attempt when the tools object is
 * already installing. Otherwise it marks the object busy, runs the InstallManager on the saved APK
 * path, clears the flag, and posts an end callback when an InstallOptimal is registered.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.upmode.InstallOptimal;

public final class InstallRunnable implements Runnable {
    public final InstallToolsImp tools;

    public InstallRunnable(InstallToolsImp tools) {
        this.tools = tools;
    }

    @Override
    public final void run() {
        boolean installResult;
        boolean installing2 = InstallToolsImp.isInstalling(this.tools);
        if (installing2) {
            Log2.info("InstallToolsImp", "already installing, abort this trying");
            return;
        }
        InstallToolsImp.setInstalling(this.tools, true);
        // Read before installing, so the end callback goes to the optimal that was registered when
        // the attempt began.
        InstallOptimal installOptimal = ModuleBridgeManager.getInstance().getInstallOptimal();
        try {
            installResult = InstallToolsImp.getInstaller(this.tools).doInstall(InstallToolsImp.getApkPath(this.tools), -1);
            Log2.info("InstallToolsImp", "installing result: " + installResult);
        } catch (Throwable error) {
            Log2.info("InstallToolsImp", "installing error: Exception:" + error);
        } finally {
            InstallToolsImp.setInstalling(this.tools, false);
        }
        if (installOptimal != null) {
            // The end callback is posted to the main thread once the install call has returned.
            InstallToolsImp.getHandler(this.tools).post(new InstallEndRunnable(this, installOptimal));
        }
    }
}
