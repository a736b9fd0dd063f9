package com.vivo.casualgamecenter.core.pm

import com.vivo.game.download.GameDownloader

/**
 * Reports the new state before the downloaded files for the package are deleted.
 */
internal suspend fun onPackageInstalledTasks(pkgName: String) {
    PackageStatusManager.reportPackageStateChange(pkgName)
    GameDownloader.clearDownloadFiles(pkgName)
}
