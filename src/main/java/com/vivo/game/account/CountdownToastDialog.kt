/*
 * Shows a toast-style dialog at the bottom of the screen whose text counts down the seconds before
 * it closes itself. The constructor inflates the layout and lifts the window above the bottom
 * edge. setToast starts a CountDownTimer that rewrites the text on each tick and calls dismiss
 * when it finishes. show skips an already visible dialog or a destroyed or finishing activity, and
 * dismiss skips a released context or a hidden dialog, so the timer's late dismiss does nothing
 * harmful.
 */
package com.vivo.game.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class CountdownToastDialog(context: Context) : Dialog(context, R.style.casual_widgets_common_GameHasInstalledToastStyle) {
    /**
     * Held weakly; dismiss does nothing once this reference has been cleared.
     */
    private val contextRef = WeakReference(context)
    private val rootView: View
    private val contentText: TextView?

    init {
        val frameLayout = FrameLayout(context)
        // Inflating with a non-null parent attaches the layout to frameLayout and returns
        // frameLayout itself, so rootView is that FrameLayout.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.casual_widgets_game_has_installed_locally_toast_view, frameLayout)
        contentText = rootView.findViewById(R.id.tv_toast)
        setContentView(frameLayout)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val winParams = it.getAttributes()
            // With BOTTOM gravity, y is measured upward from the bottom edge, so the toast sits
            // OFFSET_DP (64 dp) above it.
            winParams.y = ResourceHelper.dpToPx(OFFSET_DP.toFloat())
            it.setAttributes(winParams)
        }
    }

    private fun getInstalledText(): String {
        return context.resources.getString(R.string.casual_widgets_game_has_installed_locally)
    }

    public override fun dismiss() {
        if (contextRef.get() == null) {
            return
        }
        if (isShowing) {
            super.dismiss()
        }
    }

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch reported outside the window closes the toast and is consumed.
        if (MotionEvent.ACTION_OUTSIDE == event.action) {
            dismiss()
            return true
        }
        return super.onTouchEvent(event)
    }

    public override fun show() {
        if (isShowing) {
            return
        }
        val activityContext = getContext()
        // Showing a dialog for a destroyed or finishing activity fails with a window token error,
        // so the call returns without showing.
        if (activityContext is Activity && (activityContext.isDestroyed || activityContext.isFinishing)) {
            return
        }
        super.show()
    }

    fun setToast(): CountdownToastDialog {
        contentText?.let {
            val installedText = getInstalledText()
            // Updates the remaining seconds on every tick and closes the dialog when the time is up.
            object : CountDownTimer(TOAST_DURATION_MS, TICK_INTERVAL_MS) {
                override fun onTick(millisUntilFinished: Long) {
                    // Rounds to whole seconds because ticks arrive slightly late, e.g. 2995 ms
                    // gives 3 and 1990 ms gives 2.
                    val second = (millisUntilFinished / 1000.0).roundToInt()
                    setCountdownText(second, contentText)
                }

                override fun onFinish() {
                    setCountdownText(0, contentText)
                    // Qualified so the call reaches the dialog's guarded dismiss from inside the
                    // timer object.
                    this@CountdownToastDialog.dismiss()
                }
            }.start()
        }
        contentText?.let { it.text = context.resources.getString(R.string.casual_widgets_game_has_installed_locally) }
        return this
    }

    private fun setCountdownText(count: Int, contentText: TextView?) {
        if (contentText == null) return
        val installedText = getInstalledText()
        // The resource is a format pattern that takes the remaining seconds as its one argument.
        contentText.text = String.format(installedText, count)
    }

    companion object {
        const val TICK_INTERVAL_MS = 1000L
        /**
         * With ticks every 1000 ms over 3000 ms, the text steps down roughly 3, 2, 1, then 0 in
         * onFinish.
         */
        const val TOAST_DURATION_MS = 3000L
        const val OFFSET_DP = 64
    }

}
