package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.GlobalSettings

/**
 * Records through GlobalSettings that the study pull-down guide was shown; it has no state of its own.
 */
internal object StopServiceTask : Runnable {
    override fun run() {
        GlobalSettings.saveShowStudyPullDownGuide()
    }
}
