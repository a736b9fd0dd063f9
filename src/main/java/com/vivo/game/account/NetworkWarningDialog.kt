/*
 * Builds a bottom-anchored, full-width dialog that shows a title, a game icon and name, and up to
 * two buttons. NetworkWarningBuilder gathers optional texts and listeners, and create() inflates
 * the layout, fills each view from those fields and hides any view whose text is null. A button
 * click calls the matching listener with the dialog, then closeDialogIfNeeded dismisses it only
 * when shouldCloseWhenClick was set. Each create() call returns a new dialog, and the builder
 * keeps its state, so it can be reused.
 */
package com.vivo.game.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

/**
 * Network warning dialog.<br></br>
 * It is shown at the bottom of the screen and spans the full width.
 */
class NetworkWarningDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Runs for every instance, including the one create() builds; clearing the decor view's
     * padding lets the MATCH_PARENT width reach the screen edges.
     */
    init {
        val window = getWindow()
        window?.setGravity(Gravity.BOTTOM)
        window?.getDecorView()?.setPadding(0, 0, 0, 0)
        val lp = window?.getAttributes()
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setAttributes(lp)
    }

    /**
     * Builder of the network warning dialog.
     */
    class NetworkWarningBuilder(private val context: Context) {
        private var title: String? = null
        private var icon: String? = null
        private var positiveButtonText: String? = null
        private var gameName: String? = null
        private var negativeButtonText: String? = null
        private var positiveButtonListener: DialogInterface.OnClickListener? = null
        private var negativeButtonListener: DialogInterface.OnClickListener? = null
        /**
         * Defaults to false, so button clicks leave the dialog open unless
         * setShouldCloseWhenClick(true) was called.
         */
        private var shouldCloseWhenClick = false

        fun setTitle(title: String): NetworkWarningBuilder {
            this.title = title
            return this
        }

        fun setTitle(title: Int): NetworkWarningBuilder {
            // Resolves the resource through the builder's context; the as String cast requires the
            // resolved text to be a String. The other Int overloads follow the same rule.
            this.title = context.getText(title) as String
            return this
        }

        fun setGameName(gameName: String): NetworkWarningBuilder {
            this.gameName = gameName
            return this
        }

        fun setIcon(icon: String): NetworkWarningBuilder {
            this.icon = icon
            return this
        }

        fun setPositiveButton(
            positiveButtonText: Int,
            listener: DialogInterface.OnClickListener?
        ): NetworkWarningBuilder {
            this.positiveButtonText = context.getText(positiveButtonText) as String
            this.positiveButtonListener = listener
            return this
        }

        fun setPositiveButton(
            positiveButtonText: String?,
            listener: DialogInterface.OnClickListener?
        ): NetworkWarningBuilder {
            this.positiveButtonText = positiveButtonText
            this.positiveButtonListener = listener
            return this
        }

        fun setNegativeButton(
            negativeButtonText: String?,
            listener: DialogInterface.OnClickListener?
        ): NetworkWarningBuilder {
            this.negativeButtonText = negativeButtonText
            this.negativeButtonListener = listener
            return this
        }

        fun setNegativeButton(
            negativeButtonText: Int,
            listener: DialogInterface.OnClickListener?
        ): NetworkWarningBuilder {
            this.negativeButtonText = context.getText(negativeButtonText) as String
            this.negativeButtonListener = listener
            return this
        }

        fun setShouldCloseWhenClick(shouldCloseWhenClick: Boolean): NetworkWarningBuilder {
            this.shouldCloseWhenClick = shouldCloseWhenClick
            return this
        }

        /**
         * Build NetworkWarningDialog instance.
         *
         * @return NetworkWarningDialog instance.
         */
        fun create(): NetworkWarningDialog {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialog: NetworkWarningDialog =
                NetworkWarningDialog(
                    context,
                    R.style.casual_widgets_common_dialog
                )
            // 0.8 darkens the content behind the dialog to 80% of full dim.
            dialog.getWindow()?.setDimAmount(0.8f)
            // dialog_layout
            val layout = inflater.inflate(R.layout.casual_widgets_mobile_net_dialog, null)
            dialog.addContentView(
                layout,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // title
            val titleText = layout.findViewById<TextView>(
                R.id.tv_mobile_net_dialog_title
            )!!
            // A null title hides its view with GONE so it takes no space; gameName and each button
            // text below follow the same rule.
            if (title != null) {
                titleText.setText(title)
            } else {
                titleText.setVisibility(View.GONE)
            }
            // game icon
            val gameIcon = layout.findViewById<ImageView>(
                R.id.iv_mobile_net_dialog_game_icon
            )
            // loadIcon is called whether or not setIcon was used, so icon may be null here; the
            // two drawable ids are passed along with it.
            ImageLoaderHelper.loadIcon(
                gameIcon, icon,
                R.drawable.casual_widgets_default_game_icon,
                R.drawable.casual_widgets_mask_game_icon
            )
            // game title
            val gameTitle = layout.findViewById<TextView>(
                R.id.tv_mobile_net_dialog_game_title
            )!!
            if (gameName != null) {
                gameTitle.text = gameName
            } else {
                gameTitle.visibility = View.GONE
            }
            // positive button
            val positiveButton = layout.findViewById<TextView>(R.id.positiveButton)!!
            if (positiveButtonText != null) {
                positiveButton.text = positiveButtonText
                positiveButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The listener field is read at click time, not during create(). A later
                        // setPositiveButton on this builder therefore changes what an
                        // already-built dialog calls, but not the button text it already shows.
                        if (positiveButtonListener != null) {
                            positiveButtonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                        }
                        // Runs after the listener, so the listener always gets the dialog before
                        // any dismissal.
                        closeDialogIfNeeded(dialog)
                    }
                })
            } else {
                positiveButton.visibility = View.GONE
            }
            // negative button
            val negativeButton = layout.findViewById<TextView>(R.id.negativeButton)!!
            if (negativeButtonText != null) {
                negativeButton.text = negativeButtonText
                negativeButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // As with the positive button, the listener and shouldCloseWhenClick are
                        // read from the builder when the click happens.
                        if (negativeButtonListener != null) {
                            negativeButtonListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                        }
                        closeDialogIfNeeded(dialog)
                    }
                })
            } else {
                negativeButton.visibility = View.GONE
            }
            dialog.setContentView(layout)
            return dialog
        }

        /**
         * Returns early for a null dialog or when context is an Activity that isFinishing.
         * Otherwise it dismisses only if shouldCloseWhenClick is currently true and the dialog is
         * showing.
         */
        private fun closeDialogIfNeeded(dialog: Dialog?) {
            if (dialog == null ||
                context is Activity && (context as Activity).isFinishing
            ) {
                return
            }
            if (shouldCloseWhenClick && dialog.isShowing()) {
                dialog.dismiss()
            }
        }
    }
}
