/*
 * Builds and shows a one-off guide dialog with a title, styled description text, an optional
 * single-play GIF and confirm and exit buttons. The dialog is kept through a weak reference and
 * reused while still alive. Each show clears the companion studyMode flag and reports a show
 * event, and the buttons report confirm or cancel with the same isStudyMode value. Nothing happens
 * while the network is unavailable.
 */
package com.vivo.game.account

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.graphics.Color
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.vivo.casualgamecenter.R
import java.lang.ref.WeakReference

class GuideDialogHelper {

    companion object {
        @JvmStatic
        var studyMode: Boolean = false

        /**
         * The splash sets studyMode at each launch; the guide is offered once per launch until the
         * user confirms it.
         */
        @JvmStatic
        fun shouldShowGuide(): Boolean = studyMode && !GuideTracker.instance.isConfirmed()
    }

    /**
     * Held weakly so the helper does not keep the dialog or its context alive; once the reference
     * is cleared, the next show builds a new dialog.
     */
    private var dialogRef: WeakReference<CommonDialog>? = null

    @SuppressLint("InflateParams")
    private fun createGuideView(context: Context): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.casual_main_guide, null)
        view.findViewById<TextView>(R.id.tv_desc)?.also {
            it.text = buildDescription(context)
        }
        view.findViewById<ImageView>(R.id.iv_anim)?.also {
            // The GIF request is made only while the network is available.
            if (NetworkUtils.isNetworkAvailable()) {
                Glide.with(context)
                    .asGif()
                    .load(R.drawable.casual_guide_anim)
                    .listener(object : RequestListener<GifDrawable> {
                        // Returning false lets Glide handle the failure in its usual way.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        // Sets a loop count of 1 so the animation plays once, and returns false so
                        // Glide still puts the drawable into the ImageView.
                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            (resource as? GifDrawable)?.setLoopCount(1)
                            return false
                        }
                    })
                    .into(it)
            }
        }
        return view
    }

    fun show(context: Context, isStudyMode: Boolean) {
        // When offline, studyMode keeps its value and no show event is reported.
        if (!NetworkUtils.isNetworkAvailable()) return
        // Builds a dialog only when none is held, so repeated calls reuse one dialog instead of
        // stacking new ones.
        if (dialogRef?.get() == null) {
            CommonDialog.Builder(context)
                .setTitle(context.resources.getString(R.string.casual_guide_title))
                .setContentView(createGuideView(context))
                .setPositiveButton(context.resources.getString(R.string.casual_guide_positive_btn_name)) { _, _ ->
                    GuideTracker.instance.onConfirm(context)
                    // The confirmation goes to GuideTracker, whose isConfirmed state gates
                    // shouldShowGuide.
                    GuideStatistics.instance.reportConfirm(isStudyMode)
                }
                .setExitButton(context.resources.getString(R.string.casual_guide_negative_btn_name)) {
                    GuideStatistics.instance.reportCancel(isStudyMode)
                }
                .setShouldCloseWhenClick(true)
                .create()
                .apply {
                    setCanceledOnTouchOutside(false)
                }.also {
                    dialogRef = WeakReference(it)
                }
        }
        dialogRef?.get()?.show()
        // Clearing the flag makes shouldShowGuide false for the rest of the launch, even if the
        // user never confirms.
        studyMode = false
        // Reports the isStudyMode argument, not the companion flag that was just cleared.
        GuideStatistics.instance.reportShow(isStudyMode)
    }

    /**
     * Drops the reference after dismissing, so the next show builds a fresh dialog.
     */
    fun dismiss() {
        dialogRef?.get()?.dismiss()
        dialogRef?.clear()
        dialogRef = null
    }

    /**
     * Joins three strings and colors only the middle one. With desc1 of 5 chars and desc2 of 4,
     * the span covers offsets 5 to 9.
     */
    private fun buildDescription(context: Context): CharSequence {
        val desc1 = context.getString(R.string.casual_guide_desc1)
        val desc2 = context.getString(R.string.casual_guide_desc2)
        val desc3 = context.getString(R.string.casual_guide_desc3)
        return SpannableStringBuilder().append(desc1).append(desc2).append(desc3).also {
            val boldFlag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            val colorSpan = ForegroundColorSpan(
                Color.parseColor("#FBC200")
            )
            it.setSpan(colorSpan, desc1.length, desc1.length + desc2.length, boldFlag)
        }
    }

}
