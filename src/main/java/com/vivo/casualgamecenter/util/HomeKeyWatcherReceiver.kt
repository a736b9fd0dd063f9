/*
 * Reacts to the system broadcast sent when system dialogs close, reading its reason extra to tell
 * a home-key press apart from the recent-apps, lock and other cases. Only a home-key press changes
 * state, by setting the flag on the shared HomeKeyState instance; the other reasons are just
 * logged.
 */
package com.vivo.casualgamecenter.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.game.account.HomeKeyState
import com.vivo.ic.VLog

class HomeKeyWatcherReceiver : BroadcastReceiver() {

    companion object {
        const val TAG: String = "HomeKeyWatcherReceiver"
        const val REASON_KEY: String = "reason"
        const val HOMEKEY: String = "homekey"
        const val RECENT_APPS: String = "recentapps"
        const val LOCK: String = "lock"
        const val ASSIST: String = "assist"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            val reason: String? = intent.getStringExtra(REASON_KEY)
            VLog.i(TAG, "reason: $reason")
            when (reason) {
                HOMEKEY -> {
                    HomeKeyState.instance.setHomeKeyPressed(true)
                    VLog.i(TAG, HOMEKEY)
                }

                RECENT_APPS -> {
                    VLog.i(TAG, "long press home key or activity switch")
                }

                LOCK -> {
                    VLog.i(TAG, LOCK)
                }

            }
        }
    }
}
