package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

/**
 * A stateless wrapper that posts GlobalSettings.saveLastRequestPermissionTime as a Runnable.
 */
internal object ResetServiceTask : Runnable {
    override fun run() {
        GlobalSettings.saveLastRequestPermissionTime()
    }
}
