/*
 * Runnable that, when run, calls PreferencesManager.markFirstVisitStudyMode and keeps no state.
 */
package com.vivo.casualgamecenter.page.study

import com.vivo.game.account.PreferencesManager

internal object ReleaseTrackerTask : Runnable {
    override fun run() {
        PreferencesManager.markFirstVisitStudyMode()
    }
}
