/*
 * Provides a non-cancelable-by-touch progress dialog with a message line. Its dismissal is skipped
 * when the owning Activity is finishing or destroyed.
 */
package com.vivo.game.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.widget.TextView
import com.vivo.casualgamecenter.R

internal class ProgressDialog @JvmOverloads
constructor(
    val dialogContext: Context,
    themeID: Int = R.style.casual_widgets_common_progress_dialog
) : Dialog(dialogContext, themeID) {
    // Kotlin runs initializers and init blocks in declaration order. This null assignment
    // therefore runs before init sets the view; moving init above it would reset the view to null.
    private var messageView: TextView? = null

    private fun initView() {
        setContentView(R.layout.casual_widgets_common_progress_dialog)
        messageView = findViewById(R.id.dialog_progress_message)
        setCanceledOnTouchOutside(false)
    }

    init {
        initView()
    }

    private fun isActivityGone(): Boolean {
        dialogContext ?: return true
        return if (dialogContext is Activity) {
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && dialogContext.isDestroyed) {
                true
            } else {
                dialogContext.isFinishing
            }
        } else false
    }

    // Returns without action if the dialog is not showing or its Activity is gone, because
    // dismissing after the window is torn down can throw.
    fun dismissSafely() {
        if (dialogContext == null || !isShowing) {
            return
        }
        if (isActivityGone()) {
            return
        }
        dismiss()
    }

    // Has no effect if the layout lacks the message view.
    fun setMessage(message: String?) {
        messageView?.text = message
    }

    fun setMessage(msgId: Int) {
        messageView?.setText(msgId)
    }
}
