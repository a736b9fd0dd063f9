package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

/**
 * Same call as EnableServiceTask: turns the service on with true.
 */
internal object EnableSyncTask : Runnable {
    override fun run() {
        GlobalSettings.setServiceEnabled(true)
    }
}
