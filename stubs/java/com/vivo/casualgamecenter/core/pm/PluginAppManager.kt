// Stand-in: the plug-in engine's app manager (which games it runs and its launch of a running
// one). The engine is not rebuilt here: it runs no game, so the hub opens the loading page.
package com.vivo.casualgamecenter.core.pm

import com.vivo.game.account.AppContext

fun AppContext.AppManager.isRunning(pkgName: String, userId: Int, checkProcess: Boolean): Boolean = false

fun AppContext.AppManager.launchApp(pkgName: String, timeout: Long, callback: () -> Unit) {}
