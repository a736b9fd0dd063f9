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
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.vivo.casualgamecenter.R
import java.lang.ref.WeakReference

class GuideDialogHelper {

    companion object {
        @JvmStatic
        var studyMode: Boolean = false
    }

    private var dialogRef: WeakReference<CommonDialog>? = null

    @SuppressLint("InflateParams")
    private fun createGuideView(context: Context): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.casual_main_guide, null)
        view.findViewById<TextView>(R.id.tv_desc)?.also {
            it.text = buildDescription(context)
        }
        view.findViewById<ImageView>(R.id.iv_anim)?.also {
            // Without a network the animation is not loaded and the image view keeps its layout
            // default.
            if (NetworkUtils.isNetworkAvailable(context)) {
                GlideRequests.with(context)
                    .asGif()
                    .load(R.drawable.casual_guide_anim)
                    .listener(object : ImageRequestListener<AnimatedDrawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Deferred<AnimatedDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: AnimatedDrawable?,
                            model: Any?,
                            target: Deferred<AnimatedDrawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            (resource as? AnimatedDrawable)?.setLoopCount(1)
                            return false
                        }
                    })
                    .into(it)
            }
        }
        return view
    }

    fun show(context: Context, isStudyMode: Boolean) {
        // With no network the dialog is neither shown nor reported.
        if (!NetworkUtils.isNetworkAvailable(context)) return
        // The dialog is reused while still alive; the weak reference lets it be collected once
        // released.
        if (dialogRef?.get() == null) {
            CommonDialog.Builder(context)
                .setTitle(context.resources.getString(R.string.casual_guide_title))
                .setContentView(createGuideView(context))
                .setPositiveButton(context.resources.getString(R.string.casual_guide_positive_btn_name)) { _, _ ->
                    GuideTracker.instance.onConfirm(context)
                    GuideStatistics.instance.reportConfirm(isStudyMode)
                }
                .setExitButton(context.resources.getString(R.string.casual_guide_negative_btn_name)) { _, _ ->
                    GuideStatistics.instance.reportCancel(isStudyMode)
                }
                .setShouldCloseWhenClick(true)
                .create()
                .apply {
                    // Outside touches do not close the dialog, so it ends through a button click.
                    setCanceledOnTouchOutside(false)
                }.also {
                    dialogRef = WeakReference(it)
                }
        }
        dialogRef?.get()?.show()
        // The global flag is cleared once the dialog has been shown, whichever mode was passed in.
        studyMode = false
        // Show statistics use the isStudyMode argument, not the flag that was just cleared.
        GuideStatistics.instance.reportShow(isStudyMode)
    }

    fun dismiss() {
        dialogRef?.get()?.dismiss()
        // Clearing and nulling the reference means the next show builds a new dialog.
        dialogRef?.clear()
        dialogRef = null
    }

    private fun buildDescription(context: Context): CharSequence {
        val desc1 = context.getString(R.string.casual_guide_desc1)
        val desc2 = context.getString(R.string.casual_guide_desc2)
        val desc3 = context.getString(R.string.casual_guide_desc3)
        return SpannableStringBuilder().append(desc1).append(desc2).append(desc3).also {
            // Exclusive flags stop the color from spreading to text inserted at either edge.
            val boldFlag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            val colorSpan = ForegroundColorSpan(
                ColorUtils.parseColor("#FBC200")
            )
            // Only desc2 is colored: the span covers desc1.length up to desc1.length plus
            // desc2.length, e.g. 4 to 10 for lengths 4 and 6.
            it.setSpan(colorSpan, desc1.length, desc1.length + desc2.length, boldFlag)
        }
    }

}
