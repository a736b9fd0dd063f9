package com.vivo.game.account

import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * Whether a game of the feed is installed on the device (PackageStatusManager.isInstalled).
 */
object GameInstallChecker {
    fun isInstalled(gameBean: GameBean): Boolean {
        val pkgName = gameBean.pkgName ?: return false
        val context = BaseApplication.appContext ?: return false
        return VersionUtil.isInstalledSame(pkgName, context.packageManager)
    }
}
