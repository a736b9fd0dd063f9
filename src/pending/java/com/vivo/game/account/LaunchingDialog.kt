package com.vivo.game.account

import android.app.Dialog
import android.content.Context

/** Shown while an installed game is being started. */
class LaunchingDialog(private val context: Context) {
    fun create(): Dialog = Dialog(context).apply {
        setContentView(R.layout.casual_launching_dialog)
        setCancelable(false)
    }
}
