package com.vivo.casualgamecenter.core.pm

import com.vivo.game.download.GameDownloader

// 应用被卸载
internal class PackageUninstalledJob(private val pkgName: String) {
    /**
     * Reports the state change first, then tells the downloader the package is gone.
     */
    suspend operator fun invoke() {
        PackageStatusManager.reportPackageStateChange(pkgName)
        GameDownloader.onPackageUninstalled(pkgName)
    }
}
