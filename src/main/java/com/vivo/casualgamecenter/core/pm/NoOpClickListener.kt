/*
 * A click listener that does nothing, for dialog buttons that need no action.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
