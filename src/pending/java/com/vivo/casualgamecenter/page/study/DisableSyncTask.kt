package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

/**
 * Passes false, the only task here that turns the service off.
 */
internal object DisableSyncTask : Runnable {
    override fun run() {
        GlobalSettings.setServiceEnabled(false)
    }
}
