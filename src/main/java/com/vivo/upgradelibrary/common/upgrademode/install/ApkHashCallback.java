/*
 * Completion handler for the download check that Installer.doInstall starts. A non-null result is
 * installed through InstallVersionHelper, and a null result deletes the downloaded file at mPath.
 * On either branch the speed limit then moves to 90 and Installer's exit step runs.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.install.helper.InstallVersionHelper;
import com.vivo.upgradelibrary.common.utils.Sha256Task;

/**
 * 普通安装中APK安装
 */
public final class ApkHashCallback implements Sha256Task.OnMd5TaskListener {
    public final Installer mInstall;
    public final String mPath;

    public ApkHashCallback(Installer install, String path) {
        this.mInstall = install;
        this.mPath = path;
    }

    @Override
    public final void onMd5Result(String md5) {
        // The non-null result string itself is what gets installed, not mPath.
        if (md5 != null) {
            UpgradeState.setSpeedLimit(80);
            InstallVersionHelper.installApk(this.mInstall.mContext, md5);
        } else {
            Log2.info("InstallManagerInstall", "checkMd5 error before install");
            PathManager.getInstance().deleteFile(this.mPath);
        }
        UpgradeState.setSpeedLimit(90);
        Installer.triggerExitCallbackFor(this.mInstall);
    }
}
