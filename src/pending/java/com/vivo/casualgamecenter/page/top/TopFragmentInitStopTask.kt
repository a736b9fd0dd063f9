/*
 * Calls GlobalSettings.setNeedRefresh(false) each time it runs and holds no state.
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.game.account.GlobalSettings

internal object TopFragmentInitStopTask : Runnable {

    override fun run() {
        GlobalSettings.setNeedRefresh(false)
    }
}
