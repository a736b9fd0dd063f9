package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * Whether a game of the feed is installed in the plug-in engine (PackageStatusManager.isInstalled),
 * as its package manager lists it.
 */
object GameInstallChecker {
    fun isInstalled(gameBean: GameBean): Boolean {
        // A game without a package name counts as not installed.
        val pkgName = gameBean.pkgName ?: return false
        return PackageHelper.getInstance().isInstalled(pkgName)
    }
}
