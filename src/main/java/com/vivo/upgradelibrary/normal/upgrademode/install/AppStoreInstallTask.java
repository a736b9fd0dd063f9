/*
 * Background step of the app-store install. It verifies the APK with
 * PathManager.computeFileSha256, which returns the path to install or null. A verified path,
 * possibly moved into the external download dir, is passed to AppStoreInstallUtils; a failed check
 * deletes the file. The speed limit is set to 80 during the work and 90 afterwards.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.AppStoreInstallUtils;

import java.io.File;

public final class AppStoreInstallTask implements Runnable {
    public final AppStoreInstall owner;
    public final String apkPath;

    public AppStoreInstallTask(AppStoreInstall owner, String str) {
        this.owner = owner;
        this.apkPath = str;
    }

    @Override
    public final void run() {
        PathManager.getInstance();
        // From here on the returned path, not apkPath, is what gets installed; a null result is
        // treated as a failed check against the update info.
        String computeFileSha256 = PathManager.computeFileSha256(AppStoreInstall.getAppUpdateInfo(this.owner), this.apkPath);
        if (computeFileSha256 != null) {
            UpgradeState.setSpeedLimit(80);
            PathManager.getInstance();
            boolean isExternalPath = PathManager.isExternalPath(computeFileSha256);
            // An internal file is copied to the external download dir under the update's filename
            // when external storage can be used; if the copy fails the internal file is used.
            if (!isExternalPath) {
                PathManager.getInstance();
                if (PathManager.canAccessExternalStorage()) {
                    File srcFile = new File(computeFileSha256);
                    PathManager.getInstance();
                    String fullName = PathManager.getExternalDownloadDir() + AppStoreInstall.getUpdateInfo(this.owner).filename;
                    File destFile = new File(fullName);
                    if (PathManager.copyFile(srcFile, destFile)) {
                        computeFileSha256 = destFile.getAbsolutePath();
                    }
                }
            }
            AppStoreInstallUtils.getInstance().install(computeFileSha256);
        } else {
            Log2.info("AppStoreInstall", "checkMd5 error before install");
            PathManager.getInstance().deleteFile(this.apkPath);
        }
        // Reached after both branches, so the limit goes back to 90 after either an install or a
        // deleted file, but not if a call above throws.
        UpgradeState.setSpeedLimit(90);
    }
}
