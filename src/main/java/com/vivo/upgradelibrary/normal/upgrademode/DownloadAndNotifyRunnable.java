/*
 * Chooses how a downloaded APK is offered, checking in a fixed order. Without install capability
 * it shows the existing-install dialog. When the upgrade disallows installing it shows the install
 * dialog. Otherwise it installs through the install helper, with the silent installer as the
 * fallback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class DownloadAndNotifyRunnable implements Runnable {
    public final SlientDownloadAndNotifyUpgrade upgrade;
    public final String apkPath;

    public DownloadAndNotifyRunnable(SlientDownloadAndNotifyUpgrade upgrade, String apkPath) {
        this.upgrade = upgrade;
        this.apkPath = apkPath;
    }

    @Override
    public final void run() {
        boolean canStartUpgrade = UpgradeStateChecker.canStartUpgrade();
        if (!canStartUpgrade) {
            this.upgrade.notifier.showExistInstallDialog(this.apkPath, false);
            return;
        }
        boolean canInstallWhenExit = this.upgrade.isUpgradeAllowed();
        if (!canInstallWhenExit) {
            // The second argument is true only when isOverseas returns true and
            // getIsReomveExitSetupButton returns false.
            this.upgrade.notifier.showInstallDialog(this.apkPath, ExtendUtils.isOverseas() && !UpgradeModleBuilder.getIsReomveExitSetupButton());
            return;
        }
        boolean installDirectly = this.upgrade.mInstallHelper.doInstall(this.apkPath, -1);
        if (!installDirectly) {
            this.upgrade.silentInstaller.doInstall(this.apkPath, -1);
        }
    }
}
