/*
 * Decides what happens to a downloaded APK. When UpgradeStateChecker allows a start and the
 * upgrade allows it, the install helper is tried first and the download helper is the fallback
 * when that returns false. Otherwise the install-and-exit dialog is shown for the same path.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

public final class DownloadAndExitRunnable implements Runnable {
    public final SlientDownloadAndExitUpgrade upgrade;
    public final String apkPath;

    public DownloadAndExitRunnable(SlientDownloadAndExitUpgrade upgrade, String apkPath) {
        this.upgrade = upgrade;
        this.apkPath = apkPath;
    }

    @Override
    public final void run() {
        boolean canStartUpgrade = UpgradeStateChecker.canStartUpgrade();
        if (canStartUpgrade && upgrade.isUpgradeAllowed()) {
            boolean installBeforeExit = upgrade.mInstallHelper
                    .doInstall(apkPath, -1);
            if (!installBeforeExit) {
                upgrade.downloadHelper.doInstall(apkPath, -1);
            }
        } else {
            upgrade.exitController
                    .showInstallAndExistInstallDialog(apkPath, true, false, true);
        }
    }
}
