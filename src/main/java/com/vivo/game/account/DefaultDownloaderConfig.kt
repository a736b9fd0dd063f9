package com.vivo.game.account

import android.content.Context
import com.vivo.game.download.GameDownloaderConfig

/** The downloader's settings when the app gives none: installed versions from the package manager. */
class DefaultDownloaderConfig : GameDownloaderConfig() {
    override fun getVersionCode(context: Context, pkgName: String): Long = try {
        context.packageManager.getPackageInfo(pkgName, 0).longVersionCode
    } catch (e: Exception) {
        -1L
    }
}
