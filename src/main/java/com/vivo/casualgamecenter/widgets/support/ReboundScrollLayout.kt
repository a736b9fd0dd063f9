/*
 * Gives a single child view an elastic overscroll: a drag past the child list's top or bottom edge
 * moves the whole layout at 40% of the finger travel, and release animates it back.
 * onInterceptTouchEvent decides when to take the gesture, using the enable flags and
 * ScrollEdgeChecker on the child RecyclerView. onTouchEvent then moves the layout and starts the
 * Scroller. computeScroll plays that animation frame by frame. lastY is written only on
 * ACTION_DOWN in the intercept step, so every later move is measured from the initial touch point.
 */
package com.vivo.casualgamecenter.widgets.support

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import com.vivo.game.account.ScrollEdgeChecker
import com.vivo.ic.VLog

class ReboundScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Runs the return animation started on ACTION_UP; computeScroll reads its position on each
     * frame.
     */
    private val scroller = Scroller(context)

    private var convertView: View? = null

    /**
     * Both edges start disabled, so no drag is intercepted until a setter turns one on.
     */
    private var bottomBoundEnable = false
    private var topBoundEnable = false

    private var startScrollY = 0
    private var endScrollY = 0
    /**
     * The y of the initial ACTION_DOWN, used by the intercept step for direction and by
     * onTouchEvent as the drag origin.
     */
    private var lastY = 0

    private var recyclerView: RecyclerView? = null

    companion object {

        private const val TAG = "ReboundScrollLayout"
    }

    override fun computeScroll() {
        super.computeScroll()
        // Returns true while the animation is running, so the scrollTo and postInvalidate calls
        // repeat each frame until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.currY)
            postInvalidate()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // More than one child throws; with no children, getChildAt(0) gives null and the layout is
        // left without a list.
        if (childCount > 1) {
            throw RuntimeException(ReboundScrollLayout::class.java.simpleName + "can only have one child view")
        }
        convertView = getChildAt(0)
        if (convertView is RecyclerView) {
            recyclerView = convertView as RecyclerView
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val y = ev.y.toInt()
        VLog.d(TAG, "相对于组件划过的距离==$y")
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> lastY = y
            MotionEvent.ACTION_MOVE -> {
                // A positive y - lastY is a downward drag, taken only at the top edge; a negative
                // one is an upward drag, taken only at the bottom.
                if (y - lastY > 0 && topBoundEnable && ScrollEdgeChecker.isAtTop(recyclerView)) {
                    return true
                } else if (y - lastY < 0 && bottomBoundEnable && ScrollEdgeChecker.isAtBottom(recyclerView)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startScrollY = scrollY

            MotionEvent.ACTION_MOVE -> {
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                // Example: down at 100, finger now at 200 gives dy = -100 and scrollTo(0, -40), so
                // the content slides 40px down.
                val dy = lastY - y
                scrollTo(0, (dy * 0.4).toInt())
            }

            MotionEvent.ACTION_UP -> {
                endScrollY = scrollY
                val dy = endScrollY - startScrollY
                // Moves by -dy from the release position over 1000 ms, ending back at the scrollY
                // saved on ACTION_DOWN.
                scroller.startScroll(0, endScrollY, 0, -dy, 1000)
            }
        }
        postInvalidate()
        return true
    }

    fun setBottomBoundEnable(enable: Boolean) {
        bottomBoundEnable = enable
    }

    fun setTopBoundEnable(enable: Boolean) {
        topBoundEnable = enable
    }
}
