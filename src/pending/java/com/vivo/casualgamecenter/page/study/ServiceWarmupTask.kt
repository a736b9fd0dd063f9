package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

/**
 * Runs the same refresh call as ServiceRefreshTask; kept as a separate object.
 */
internal object ServiceWarmupTask : Runnable {
    override fun run() {
        GlobalSettings.refreshService()
    }
}
