package com.vivo.game.account

import android.content.Context

/**
 * Remembers that the user confirmed the new-user guide dialog, so that GuideDialogHelper does not
 * offer it again.
 */
class GuideTracker private constructor() {
    companion object {
        private const val KEY_GUIDE_CONFIRMED = "c_guide_confirmed"

        @JvmStatic
        val instance = GuideTracker()
    }

    fun onConfirm(context: Context) {
        MmkvStore.putBoolean(KEY_GUIDE_CONFIRMED, true)
    }

    /**
     * Unset means not confirmed, so the dialog stays on offer until onConfirm has run once.
     */
    fun isConfirmed(): Boolean = MmkvStore.getBoolean(KEY_GUIDE_CONFIRMED, false)
}
