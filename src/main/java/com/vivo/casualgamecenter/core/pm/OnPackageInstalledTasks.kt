package com.vivo.casualgamecenter.core.pm

import com.vivo.game.download.GameDownloader

/**
 * Reports the new state, then tells the downloader the package is installed.
 */
internal suspend fun onPackageInstalledTasks(pkgName: String) {
    PackageStatusManager.reportPackageStateChange(pkgName)
    GameDownloader.onPackageInstalled(pkgName)
}
