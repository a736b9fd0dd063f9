package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

/**
 * Passes false, the only task here that turns game mode off.
 */
internal object DisableSyncTask : Runnable {
    override fun run() {
        GlobalSettings.saveIsGameMode(false)
    }
}
