/*
 * Calls GlobalSettings.updateData() each time it runs and holds no state.
 */
package com.vivo.casualgamecenter.page.top

import com.vivo.game.account.GlobalSettings

internal object TopFragmentUpdateTask : Runnable {

    override fun run() {
        GlobalSettings.updateData()
    }
}
