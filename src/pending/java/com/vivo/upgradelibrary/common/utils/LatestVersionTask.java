package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.FileBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathBridge;

/**
 * Deletes leftover apk and patch downloads from all three download locations once the latest
 * version is installed.
 */
public final class LatestVersionTask implements Runnable {
    @Override
    public final void run() {
        ExtendUtils.deleteFiles(FileBridge.getInstance().getDownloadDir() + PathBridge.getInstance().getFolderName(), new String[]{".apk", ".patch"});
        ExtendUtils.deleteFiles(FileBridge.getInstance().getBackupDownloadDir() + PathBridge.getInstance().getFolderName(), new String[]{".apk", ".patch"});
        ExtendUtils.deleteFiles(FileBridge.getInstance().getDefaultDownloadDir() + PathBridge.getInstance().getFolderName(), new String[]{".apk", ".patch"});
        Log2.debug("ExtendUtils", "LatestVersion over");
    }
}
