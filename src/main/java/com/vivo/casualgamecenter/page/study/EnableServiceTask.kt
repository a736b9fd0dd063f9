/*
 * Runnable that, when run, calls GlobalSettings.saveIsGameMode with true and keeps no state.
 */
package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

internal object EnableServiceTask : Runnable {
    override fun run() {
        GlobalSettings.saveIsGameMode(true)
    }
}
