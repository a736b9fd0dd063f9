/*
 * Builds a dialog that sits at the bottom of the screen, spans its full width and shows an
 * optional title, message or custom view, scrolling message, tips, checkbox, two action buttons
 * and an exit button. The Builder's setters only record values and listeners. create() inflates
 * the layout, shows or hides each part according to whether its value was set, and wires the
 * clicks. Each button click runs its listener first and then closeDialogIfNeeded, which dismisses
 * the dialog only when shouldCloseWhenClick is set and the host activity is not finishing. The
 * constructor is private, so Builder.create() is the only way to get an instance.
 */
package com.vivo.game.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Window placement is applied in init, so every instance is already bottom-anchored and full width
 * before create() adds any content.
 */
class CommonDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    
    /**
     * Values for setLeadState. create() compares leadState against them: FIRST and SOFT both
     * restyle the positive button, but only SOFT also restyles the negative one.
     */
    companion object {
        const val BUTTON_STYLE_FIRST = 0
        const val BUTTON_STYLE_SOFT = 1
        const val BUTTON_STYLE_DEFAULT = 2
    }
    
    init {
        applyWindowLayout()
    }

    /**
     * The decor padding is zeroed so that the MATCH_PARENT width set below can reach the screen
     * edges.
     */
    private fun applyWindowLayout() {
        val window = window
        window?.setGravity(Gravity.BOTTOM) 
        window?.decorView?.setPadding(0,0,0,0)

        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The edited attributes are assigned back to the window so that the new width and height
        // take effect.
        window?.attributes = layoutParams
    }


    /**
     * Setters never touch views; everything is applied in create(). The Int overloads resolve a
     * string resource at call time, and they write the same field as the String overloads, so the
     * last call for a given field wins.
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var tipsColor: Int? = null
        private var message: String? = null
        private var scrollMessage: String? = null
        private var tips: String? = null
        private var checkBoxTips:String? = null
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null
        private var exitButtonText: String? = null
        private var contentView: View? = null
        private var negativeButtonClickListener: DialogInterface.OnClickListener? = null
        private var positiveButtonClickListener: DialogInterface.OnClickListener? = null
        private var exitButtonClickListener: View.OnClickListener? = null
        /**
         * Stays false unless set, and while false, button clicks run their listeners but leave the
         * dialog open.
         */
        private var shouldCloseWhenClick = false
        private var shouldShowCheckBox: Boolean = false
        private var shouldShowNumberPicker = false
        private var pickerValues: Array<String>? = null
        private var selectCheckBox: Boolean = false
        /**
         * With the default, both action buttons keep the background and text colour defined in the
         * layout.
         */
        private var leadState  = BUTTON_STYLE_DEFAULT

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setTipsColor(color:Int): Builder {
            this.tipsColor = color
            return this
        }

        fun setTitle(title: Int): Builder {
            this.title = context.getText(title) as String
            return this
        }

        fun setTips(tips: String?): Builder {
            this.tips = tips
            return this
        }

        fun setMessage(message: Int): Builder {
            this.message = context.getText(message) as String
            return this
        }
        fun setTips(tips: Int): Builder {
            this.tips = context.getText(tips) as String
            return this
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setScrollMessage(scrollMessage: Int): Builder {
            this.scrollMessage = context.getText(scrollMessage) as String
            return this
        }

        fun setShouldShowNumberPicker(show: Boolean): Builder {
            this.shouldShowNumberPicker = show
            return this
        }

        fun setShouldShowCheckBox(isShow: Boolean): Builder {
            this.shouldShowCheckBox = isShow
            return this
        }

        fun setScrollMessage(scrollMessage: String?): Builder {
            this.scrollMessage = scrollMessage
            return this
        }

        fun setPositiveButton(positiveButtonText: Int, listener: DialogInterface.OnClickListener?): Builder {
            this.positiveButtonText = context.getText(positiveButtonText) as String
            this.positiveButtonClickListener = listener
            return this
        }

        fun setContentView(view: View?): Builder {
            this.contentView = view
            return this
        }

        /**
         * Unlike the other buttons, this listener is a View.OnClickListener, so it receives the
         * clicked view rather than the dialog and a button constant.
         */
        fun setExitButton(exitButtonText: String?, listener: View.OnClickListener?): Builder {
            this.exitButtonText = exitButtonText
            this.exitButtonClickListener = listener
            return this
        }

        fun setPositiveButton(positiveButtonText: String?, listener: DialogInterface.OnClickListener?): Builder {
            this.positiveButtonText = positiveButtonText
            this.positiveButtonClickListener = listener
            return this
        }

        fun setPickerValues(array: Array<String>): Builder {
            this.pickerValues = array
            return this
        }

        fun setCheckBoxTips(checkBoxTips : Int) : Builder {
            this.checkBoxTips = context.getText(checkBoxTips) as String
            return this
        }

        fun setLeadState(leadState: Int): Builder {
            this.leadState = leadState
            return this
        } 

        fun setCheckBoxTips(checkBoxTips : String) : Builder {
            this.checkBoxTips = checkBoxTips
            return this
        }

        fun setNegativeButton(negativeButtonText: Int, listener: DialogInterface.OnClickListener?): Builder {
            this.negativeButtonText = context.getText(negativeButtonText) as String
            this.negativeButtonClickListener = listener
            return this
        }

        fun setNegativeButton(negativeButtonText: String?, listener: DialogInterface.OnClickListener?): Builder {
            this.negativeButtonText = negativeButtonText
            this.negativeButtonClickListener = listener
            return this
        }

        fun setShouldCloseWhenClick(shouldClose: Boolean): Builder {
            this.shouldCloseWhenClick = shouldClose
            return this
        }

        /**
         * Each call inflates a new view and makes a new dialog from the current builder state. Two
         * calls therefore give two dialogs that share the same listeners and the same close
         * setting.
         */
        fun create(): CommonDialog {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialog = CommonDialog(context, R.style.casual_widgets_common_dialog)
            // Dims the activity behind the dialog to 0.8 of full dim.
            dialog.window?.setDimAmount(.8f) 
            val view: View = inflater.inflate(R.layout.casual_widgets_common_dialog, null)

            dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val titleTextView: TextView = view.findViewById(R.id.title)!!
            if (title != null) {
                titleTextView.text = title
            } else {
                (titleTextView as View).visibility = View.GONE
            }

            val cbLayout = view.findViewById<RelativeLayout>(R.id.rl_check_box)!!
            val cb = view.findViewById<CheckBox>(R.id.cb_check_box)!!
            val tvCb = view.findViewById<TextView>(R.id.tv_check_box_tips)!!
            // When the checkbox is hidden, no listener is attached. When checkBoxTips is null, the
            // tips view keeps whatever text the layout gives it.
            if (shouldShowCheckBox) {
                cbLayout.visibility = View.VISIBLE
                cb.setOnCheckedChangeListener { _, isChecked ->
                    selectCheckBox = isChecked
                } 

                if (checkBoxTips != null) {
                    tvCb.text = checkBoxTips
                } 
            } else {
                cbLayout.visibility = View.GONE
            }

            val positiveButtonTextView: TextView = view.findViewById(R.id.positiveButton)!!
            if (positiveButtonText != null) {
                positiveButtonTextView.text = positiveButtonText
                // The listener receives the dialog and BUTTON_POSITIVE. The close check then runs
                // after it, so a listener that dismisses the dialog itself is fine because
                // closeDialogIfNeeded skips dialogs that are no longer showing.
                positiveButtonTextView.setOnClickListener { v: View? ->
                    positiveButtonClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    closeDialogIfNeeded(dialog)
                }
                // Only inequality with DEFAULT is tested. For example, leadState 0 (FIRST) or 1
                // (SOFT) gives the middle background and highlight colour, while 2 keeps the
                // layout style; any other integer is also restyled.
                if (leadState != BUTTON_STYLE_DEFAULT) { 
                    positiveButtonTextView.setBackgroundResource(R.drawable.casual_widgets_dialog_button_middle_bg)
                    positiveButtonTextView.setTextColor(context.resources.getColor(R.color.casual_widgets_color_FFDF57))
                }
            } else {
                (positiveButtonTextView as View).visibility = View.GONE
            }

            val negativeButtonTextView: TextView = view.findViewById(R.id.negativeButton)!!
            if (negativeButtonText != null) {
                negativeButtonTextView.text = negativeButtonText
                negativeButtonTextView.setOnClickListener { v: View? ->
                    negativeButtonClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    closeDialogIfNeeded(dialog)
                }
                // The negative button changes only for SOFT, so with FIRST the positive button is
                // restyled and the negative one keeps the layout look.
                if (leadState == BUTTON_STYLE_SOFT) {
                    negativeButtonTextView.setBackgroundResource(R.drawable.casual_widgets_dialog_button_soft_bg)
                    negativeButtonTextView.setTextColor(context.resources.getColor(R.color.casual_widgets_color_666666))
                } 
            } else {
                (negativeButtonTextView as View).visibility = View.GONE
            }

            // Setting exit text swaps the l1_exit_game group for the l1_exit_app group. When
            // exitButtonText is null, neither group is touched and the layout decides which one
            // shows.
            if (exitButtonText != null) {
                var exitViewGroup: View = view.findViewById(R.id.l1_exit_game)!!
                exitViewGroup.setVisibility(View.GONE)
                exitViewGroup = view.findViewById(R.id.l1_exit_app)!!
                exitViewGroup.setVisibility(View.VISIBLE)
                val quitAppTextView = view.findViewById<TextView>(R.id.quitApp)!!
                quitAppTextView.text = exitButtonText
                quitAppTextView.setOnClickListener { v: View? ->
                    exitButtonClickListener?.onClick(v)
                    closeDialogIfNeeded(dialog)
                }
            }

            val tipsTextView = view.findViewById<TextView>(R.id.tips)!!
            if (tips != null) {
                tipsTextView.text = tips
            } else {
                tipsTextView.visibility = View.GONE
            }

            // Applied even when tips is null and the view is hidden. The value is passed straight
            // to setTextColor, so it must be a colour int, not a resource id.
            if (tipsColor != null) {
                tipsTextView.setTextColor(tipsColor!!)
            } 
            
            // message takes precedence, and contentView is used only when message is null. The
            // custom view replaces every child of the content container and is laid out at full
            // width with wrap-content height.
            if (message != null) {
                val messageTextView = view.findViewById<View>(R.id.message)!! as TextView
                messageTextView.text = message
            } else if (contentView != null) { 
                val contentLayout = view.findViewById<RelativeLayout>(R.id.content)!!
                contentLayout.removeAllViews()
                contentLayout.addView(contentView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            } else {
                val messageTextView = view.findViewById<View>(R.id.message)!!
                messageTextView.visibility = View.GONE
            }

            // This is independent of message and contentView, so both can show at once.
            // ScrollingMovementMethod lets text longer than the view's height scroll inside it.
            val messageTextView: TextView = view.findViewById(R.id.tv_scroll_message)!!
            if(scrollMessage == null){
                messageTextView.visibility = (View.GONE)
            }else {
                messageTextView.visibility = (View.VISIBLE)
                messageTextView.text = scrollMessage
                messageTextView.movementMethod = ScrollingMovementMethod.getInstance()
            }

            dialog.setContentView(view)
            return dialog
        }

        /**
         * Called after every button listener. A null dialog or a finishing Activity context
         * returns without dismissing. A non-Activity context skips that check entirely, and
         * dismissal still requires both shouldCloseWhenClick and a showing dialog.
         */
        private fun closeDialogIfNeeded(dialog: Dialog?) {
            if (dialog == null) {
                return
            }
            if (context is Activity) {
                val activity = context
                if (activity.isFinishing) {
                    return
                }
            }
            if (shouldCloseWhenClick && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
