package com.vivo.game.account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Exposure tracking of one screen: once bound to an activity, every layout or scroll of its
 * window has each IExposureView in the view tree report what it newly shows; stop unbinds.
 */
class ExposureReporter private constructor() : ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnScrollChangedListener {

    private var root: View? = null

    fun bind(activity: Activity) {
        // Unbinds any earlier screen first, so the single instance never listens on two windows at
        // once.
        stop()
        val decorView = activity.window.decorView
        root = decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        decorView.viewTreeObserver.addOnScrollChangedListener(this)
    }

    fun stop() {
        val decorView = root ?: return
        // Cleared first: track(null) visits nothing, and a second stop returns at once.
        root = null
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        decorView.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onGlobalLayout() = track(root)

    override fun onScrollChanged() = track(root)

    /**
     * Visits the whole tree on every layout and scroll. An exposure view's children are still
     * visited.
     */
    private fun track(view: View?) {
        if (view is IExposureView) {
            view.calNewExposureData()
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                track(view.getChildAt(i))
            }
        }
    }

    companion object {
        private val instance = ExposureReporter()

        @JvmStatic
        fun getInstance(): ExposureReporter = instance
    }
}
