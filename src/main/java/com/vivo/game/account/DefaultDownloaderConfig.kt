package com.vivo.game.account

import android.content.Context
import com.vivo.game.download.GameDownloaderConfig

/**
 * The downloader's settings when the app gives none: installed versions from the package manager,
 * else from the plug-in engine's (PackageHelper).
 */
class DefaultDownloaderConfig : GameDownloaderConfig() {
    override fun getVersionCode(context: Context, pkgName: String): Long = try {
        // longVersionCode needs API 28.
        context.packageManager.getPackageInfo(pkgName, 0).longVersionCode
    } catch (e: Exception) {
        // A package the package manager doesn't know falls to the engine's list. Unknown there too
        // gives -1.
        PackageHelper.getInstance().getInstalledGames(0).firstOrNull { it.pkgName == pkgName }?.versionCode ?: -1L
    }
}
