package com.vivo.game.account

import android.content.pm.PackageManager

/**
 * Package version checks of the hub (PackageStatusManager): whether a game's package is
 * installed on the device.
 */
object VersionUtil {
    @JvmStatic
    fun isInstalledSame(pkgName: String, packageManager: PackageManager): Boolean {
        return CommonUtils.isPackageInstalled(pkgName, packageManager)
    }
}
