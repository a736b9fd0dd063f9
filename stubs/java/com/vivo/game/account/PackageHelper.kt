// Stand-in: the plug-in engine's package manager (the games installed inside the engine). The
// engine is not rebuilt here and installs no game, so it lists none.
package com.vivo.game.account

class PackageHelper private constructor() {
    /** A game installed in the engine: its package and version. */
    class InstalledGame(val pkgName: String, val versionName: String?, val versionCode: Long)

    /** The games installed in the engine for the user id. */
    fun getInstalledGames(userId: Int): List<InstalledGame> = emptyList()

    companion object {
        private val INSTANCE = PackageHelper()

        @JvmStatic
        fun getInstance(): PackageHelper = INSTANCE
    }
}
