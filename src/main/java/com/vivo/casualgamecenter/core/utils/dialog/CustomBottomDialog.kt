/*
 * Shows a dialog anchored to the bottom of the screen, built from a layout the caller supplies.
 * The constructor inflates the layout and looks up the title, content and two button views by
 * fixed ids. Each setter then writes into whichever of those views the layout has. An id the
 * layout lacks gives a null view, so the matching setter does nothing.
 */
package com.vivo.casualgamecenter.core.utils.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.vivo.casualgamecenter.R

/**
 * A dialog at the bottom of the screen with a title, a content text (its links are clickable)
 * and a negative and a positive button, laid out by the given layout.
 */
class CustomBottomDialog(context: Context, layoutId: Int) : Dialog(context) {

    private val rootView: View = LayoutInflater.from(context).inflate(layoutId, null)
    private val titleView: TextView? = rootView.findViewById(R.id.tv_dialog_title)
    private val contentView: TextView? = rootView.findViewById(R.id.tv_dialog_content)
    private val positiveButton: View? = rootView.findViewById(R.id.tv_dialog_positive)
    private val negativeButton: View? = rootView.findViewById(R.id.tv_dialog_negative)

    /**
     * The title feature must be turned off before setContentView. The transparent background lets
     * the layout's own shape show, and the MATCH_PARENT width spans the bottom of the screen.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(rootView)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setTitleText(title: CharSequence?) {
        titleView?.text = title
    }

    fun setContent(content: CharSequence?) {
        contentView?.text = content
    }

    fun setPositiveListener(listener: (View) -> Unit) {
        positiveButton?.setOnClickListener(listener)
    }

    fun setNegativeListener(listener: (View) -> Unit) {
        negativeButton?.setOnClickListener(listener)
    }

    /**
     * Adapts a view-style listener to the dialog's cancel event. The listener receives the root
     * view, not a clicked button.
     */
    fun setOnCancelListener(listener: (View) -> Unit) {
        super.setOnCancelListener(DialogInterface.OnCancelListener { listener(rootView) })
    }
}
