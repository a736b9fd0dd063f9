/*
 * A dialog click listener that enqueues and launches the game through PackageStatusManager on any
 * button, ignoring which.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.content.DialogInterface
import com.vivo.casualgamecenter.core.bean.GameBean

internal class ConfirmClickListener(
    private val gameBean: GameBean,
    private val context: Context
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PackageStatusManager.enqueueAndLaunch(gameBean, context)
    }
}
