/*
 * Reports exposure for one RecyclerView page by calling onShow on each child the list currently
 * holds that is an ExposureView. This happens whenever scrolling comes to rest, and one second
 * after the last loadDataFinish call. trackViewTree(false) calls onHide on the same children
 * instead. A main-looper handler carries the delayed message. destroy cancels that message,
 * removes this page's tag from Exposure and destroys its shared instance.
 */
package com.vivo.game.account

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ExposureManager2(tag : String) {

    private var recyclerView: RecyclerView? = null
    private var tag = ""
    private var inited = false

    init {
        this.tag = tag
    }

    fun attachExposure(view: RecyclerView?) {
        if (view == null) {
            return
        }
        // Attaching happens only once, so a later call, even with a different view, is ignored and
        // the first list stays attached.
        if (inited) {
            return
        }
        inited = true
        recyclerView = view
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so tracking runs only after a scroll
                // or fling has fully stopped.
                if (newState == 0) {
                    trackViewTree(true)
                }
            }
        })
    }

    private val handler : Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_TRACK) {
                trackViewTree(true)
            }
        }
    }

    fun loadDataFinish() {
        // Before a list is attached there is nothing to track, so no message is scheduled.
        if (recyclerView == null) {
            return
        }
        // Dropping the pending message collapses repeated calls into one track: calls at 0 ms and
        // 600 ms give a single track at 1600 ms.
        handler.removeMessages(MSG_TRACK)
        handler.sendEmptyMessageDelayed(MSG_TRACK, TRACK_DELAY_MS.toLong())
    }

    // Starts or stops exposure on every child of the attached list that supports it
    fun trackViewTree(start: Boolean) {
        if (recyclerView == null) return
        val childCount = recyclerView!!.childCount
        for (i in 0 until childCount) {
            val childAt: View = recyclerView!!.getChildAt(i)
            if (childAt is ExposureView) {
                if (start) {
                    (childAt as? ExposureView)?.onShow()
                } else {
                    (childAt as? ExposureView)?.onHide()
                }
            }
        }
    }

    fun destroy() {
        // Passing null clears every pending message and callback, so no track can run after the
        // page is gone.
        handler.removeCallbacksAndMessages(null)
        Exposure.removePage(tag)
        Exposure.instance.destroy()
    }

    // The names the pages call these by.
    fun attach(view: RecyclerView?) = attachExposure(view)
    fun setVisible(visible: Boolean) = trackViewTree(visible)
    fun onDataChanged() = loadDataFinish()
    fun release() = destroy()

    companion object {
        private const val MSG_TRACK : Int = 101
        private const val TRACK_DELAY_MS : Int = 1000

        /** The page registered under [tag] in the registry (Exposure), made on first use. */
        @JvmStatic
        fun getPage(tag: String): ExposureManager2? = Exposure.getPage(tag)

        // Same lookup as getPage under a shorter name.
        @JvmStatic
        fun get(tag: String): ExposureManager2? = Exposure.getPage(tag)

        /** Sends the pending exposure batch at once. */
        @JvmStatic
        fun flush() = Exposure.instance.destroy()
    }
}
