package com.vivo.game.account

import android.content.Context

/**
 * The "game is starting" dialog PackageStatusManager shows for the 3 s before it launches an
 * installed game: the app's common dialog with the launching message and no buttons.
 */
class LaunchingDialog(private val context: Context) {
    /**
     * Each call builds a new dialog; showing and dismissing it is the caller's job.
     */
    fun create(): CommonDialog {
        return CommonDialog.Builder(context)
            .setMessage(R.string.casual_common_game_launching)
            .create()
    }
}
