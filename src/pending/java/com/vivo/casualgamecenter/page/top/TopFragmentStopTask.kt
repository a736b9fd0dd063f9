/*
 * Makes the same setNeedRefresh(false) call as TopFragmentInitStopTask on each run.
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.game.account.GlobalSettings

internal object TopFragmentStopTask : Runnable {

    override fun run() {
        GlobalSettings.setNeedRefresh(false)
    }
}
