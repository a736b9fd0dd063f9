// Stand-in: the plug-in engine's app manager (which games it runs and its launch of a game), as
// extensions of AppContext.AppManager; both go to the engine stand-in (ApfEngine), which runs no
// game's code (see its launch).
package com.vivo.casualgamecenter.core.pm

import com.vivo.game.account.ApfEngine
import com.vivo.game.account.AppContext
import com.vivo.game.account.PluginManager

fun AppContext.AppManager.isRunning(pkgName: String, userId: Int, checkProcess: Boolean): Boolean =
    ApfEngine.get().isRunning(pkgName)

/** The callback says whether the game started. */
fun AppContext.AppManager.launchApp(pkgName: String, timeout: Long, callback: (Boolean) -> Unit) {
    val context = PluginManager.application ?: return callback(false)
    ApfEngine.get().launchApp(context, pkgName, callback)
}
