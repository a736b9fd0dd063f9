package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

/**
 * Stops the service through GlobalSettings; it has no state of its own.
 */
internal object StopServiceTask : Runnable {
    override fun run() {
        GlobalSettings.stopService()
    }
}
