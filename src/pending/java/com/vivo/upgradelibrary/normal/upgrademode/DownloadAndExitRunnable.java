package com.vivo.upgradelibrary.normal.upgrademode;

/**
 * Installs a downloaded APK after a silent download, or shows the install dialog when installing
 * is not possible now.
 */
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
        if (canStartUpgrade && SlientDownloadAndExitUpgrade.isUpgradeContinuable(upgrade)) {
            // The first installer is tried first; the second one runs only when it returns false.
            boolean installBeforeExit = SlientDownloadAndExitUpgrade.getInstallHelper(upgrade)
                    .installApk(apkPath, -1);
            if (!installBeforeExit) {
                SlientDownloadAndExitUpgrade.getDownloadHelper(upgrade).installApk(apkPath, -1);
            }
        } else {
            // Fallback when the state check or continuation check fails.
            SlientDownloadAndExitUpgrade.getExitController(upgrade)
                    .showInstallAndExistInstallDialog(apkPath, true, false, true);
        }
    }
}
