package com.vivo.game.account

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/** Asks before a game downloads on mobile data: its icon, name, size and two buttons. */
class MobileNetDialog private constructor(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var title: String? = null
        private var icon: String? = null
        private var gameName: String? = null
        private var positive: Pair<Int, DialogInterface.OnClickListener>? = null
        private var negative: Pair<Int, DialogInterface.OnClickListener>? = null
        private var closeWhenClick = false

        fun setTitle(title: String) = apply { this.title = title }
        fun setIcon(icon: String) = apply { this.icon = icon }
        fun setGameName(gameName: String) = apply { this.gameName = gameName }
        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener) = apply { positive = textId to listener }
        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener) = apply { negative = textId to listener }
        fun setShouldCloseWhenClick(close: Boolean) = apply { closeWhenClick = close }

        fun create(): MobileNetDialog {
            val dialog = MobileNetDialog(context)
            dialog.setContentView(R.layout.casual_widgets_mobile_net_dialog)
            dialog.findViewById<TextView>(R.id.tv_mobile_net_dialog_title)!!.text = title
            dialog.findViewById<TextView>(R.id.tv_mobile_net_dialog_game_title)!!.text = gameName
            Glide.with(context).load(icon).into(dialog.findViewById<ImageView>(R.id.iv_mobile_net_dialog_game_icon)!!)
            bind(dialog, R.id.positiveButton, positive, DialogInterface.BUTTON_POSITIVE)
            bind(dialog, R.id.negativeButton, negative, DialogInterface.BUTTON_NEGATIVE)
            return dialog
        }

        private fun bind(dialog: Dialog, id: Int, button: Pair<Int, DialogInterface.OnClickListener>?, which: Int) {
            val view = dialog.findViewById<TextView>(id)!!
            button?.let { view.setText(it.first) }
            view.setOnClickListener {
                button?.second?.onClick(dialog, which)
                if (closeWhenClick) dialog.dismiss()
            }
        }
    }
}
