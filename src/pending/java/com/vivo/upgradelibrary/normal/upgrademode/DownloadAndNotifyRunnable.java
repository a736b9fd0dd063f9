package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * Installs a silently downloaded APK, showing a dialog instead at each point where it cannot go
 * on.
 */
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
            // Installing is not possible now, so the user is told the download finished.
            SlientDownloadAndNotifyUpgrade.getNotifier(this.upgrade).showDownloadedDialog(this.apkPath);
            return;
        }
        boolean canInstallWhenExit = SlientDownloadAndNotifyUpgrade.isUpgradeAllowed(this.upgrade);
        if (!canInstallWhenExit) {
            // The flag is true only overseas and only when the exit-setup button is not removed.
            SlientDownloadAndNotifyUpgrade.getNotifier(this.upgrade).showInstallDialog(this.apkPath, ExtendUtils.isOverseas() && !UpgradeModleBuilder.getIsReomveExitSetupButton());
            return;
        }
        // -1 is passed as the download model; the second installer is a fallback used only on
        // failure.
        boolean installDirectly = SlientDownloadAndNotifyUpgrade.getInstaller(this.upgrade).installApk(this.apkPath, -1);
        if (!installDirectly) {
            SlientDownloadAndNotifyUpgrade.getSilentInstaller(this.upgrade).installApk(this.apkPath, -1);
        }
    }
}
