/*
 * Clears leftover update packages by asking ExtendUtils to delete .apk and .patch files from three
 * download locations: the path manager's download path, its internal download directory and the
 * external download directory.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;

public final class LatestVersionTask implements Runnable {
    @Override
    public final void run() {
        ExtendUtils.deleteFiles(PathManager.getInstance().getDownloadPath(), new String[]{".apk", ".patch"});
        ExtendUtils.deleteFiles(PathManager.getInstance().getInternalDownloadDir(), new String[]{".apk", ".patch"});
        ExtendUtils.deleteFiles(PathManager.getExternalDownloadDir(), new String[]{".apk", ".patch"});
        Log2.debug("ExtendUtils", "LatestVersion over");
    }
}
