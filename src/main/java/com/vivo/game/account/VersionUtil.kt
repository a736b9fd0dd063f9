package com.vivo.game.account

import android.content.pm.PackageManager

/**
 * Package version checks of the hub (PackageStatusManager): whether a game's package is
 * installed on the device.
 */
object VersionUtil {
    @JvmStatic
    fun isInstalledSame(pkgName: String, packageManager: PackageManager): Boolean {
        // Only presence is checked; no version is compared here.
        return CommonUtils.isPackageInstalled(pkgName, packageManager)
    }

    /** A download the union's web page starts goes to the browser. */
    @JvmStatic
    fun startDownload(activity: android.app.Activity, url: String) {
        // Throws ActivityNotFoundException when no app on the device handles the url.
        activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }

    /** Ends the game's process (the page's forceKillGame). */
    @JvmStatic
    fun killProcess() {
        // Ends the process at once; no lifecycle callback runs after this.
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
