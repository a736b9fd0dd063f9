// Stand-in: the plug-in engine's package manager (the games installed inside the engine): it lists
// the packages the engine stand-in (DeviceInfoManager.install) keeps.
package com.vivo.game.account

class PackageHelper private constructor() {
    /** A game installed in the engine: its package and version. */
    class InstalledGame(val pkgName: String, val versionName: String?, val versionCode: Long)

    /** The games installed in the engine for the user id. */
    fun getInstalledGames(userId: Int): List<InstalledGame> {
        val context = PluginManager.application ?: return emptyList()
        val engine = DeviceInfoManager.getInstance()
        return engine.installedPackages(context).mapNotNull { pkg ->
            engine.installedVersion(context, pkg)?.let { InstalledGame(pkg, it.second, it.first) }
        }
    }

    /** Whether the game is installed in the engine. */
    fun isInstalled(pkgName: String): Boolean = getInstalledGames(0).any { it.pkgName == pkgName }

    companion object {
        private val INSTANCE = PackageHelper()

        @JvmStatic
        fun getInstance(): PackageHelper = INSTANCE
    }
}
