/*
 * Runnable that, when run, calls PreferencesManager.saveCurrentVersionCode and keeps no state.
 */
package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.PreferencesManager

internal object ClearTrackerTask : Runnable {
    override fun run() {
        PreferencesManager.saveCurrentVersionCode()
    }
}
