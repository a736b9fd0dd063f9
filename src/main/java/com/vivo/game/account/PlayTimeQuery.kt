package com.vivo.game.account

import android.content.Context

/** Asks for a game's total play time (ms); the answer comes from the device's usage stats. */
class PlayTimeQuery(private val context: Context?) {

    fun interface Callback {
        fun onResult(totalTime: Long?)
    }

    fun query(pkgName: String?, callback: Callback) {
        // Answers at once on the calling thread. A null context gives null, not 0, so unknown can
        // be told apart from no play.
        callback.onResult(if (context == null) null else AppContext.getInstance().usageStats.getUseTime(pkgName))
    }
}
