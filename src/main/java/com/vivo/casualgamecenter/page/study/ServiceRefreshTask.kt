/*
 * Runnable that, when run, calls GlobalSettings.saveShowDeleteGuide and keeps no state.
 */
package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

internal object ServiceRefreshTask : Runnable {
    override fun run() {
        GlobalSettings.saveShowDeleteGuide()
    }
}
