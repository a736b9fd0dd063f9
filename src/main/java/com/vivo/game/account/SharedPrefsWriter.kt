/*
 * Offers one entry point, save, which passes a possibly null info string to the private write and
 * discards any Throwable that write throws.
 */
package com.vivo.game.account

import android.annotation.SuppressLint

object SharedPrefsWriter {
    private const val LOG_ENABLED = false

    private const val KEY_INFO = "info"

    @SuppressLint("ApplySharedPref")
    fun save(info: String?) {
        try {
            write(info)
        } catch (t: Throwable) {
            // Failures are ignored.
        }
    }

    @SuppressLint("ApplySharedPref")
    private fun write(info: String?) {
        // Nothing is persisted.
    }
}
