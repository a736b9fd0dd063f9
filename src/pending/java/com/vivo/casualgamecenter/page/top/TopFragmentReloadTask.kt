/*
 * Makes the same GlobalSettings.refresh() call as TopFragmentRefreshTask on each run.
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.game.account.GlobalSettings

internal object TopFragmentReloadTask : Runnable {

    override fun run() {
        GlobalSettings.refresh()
    }
}
