/*
 * Lays out a row's content at full width and its menu just past the right edge. The menu is
 * revealed by scrolling the row between 0 and the menu width. The nested TouchListener decides
 * when a horizontal drag belongs to a row, feeds the drag to that row and snaps it open or shut on
 * release. closeAll and scrollTo act only on attached rows.
 */
package com.vivo.casualgamecenter.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureRelativeLayout
import com.vivo.game.account.ViewProvider
import kotlin.math.abs

/**
 * A list row whose first child is the content and second the menu (delete) on its right; the
 * menu opens by swiping the row to the left.
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /**
     * This is zero when there is no menu child, so every scroll clamps to 0 and the row cannot
     * open.
     */
    private val menuWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    val isOpen: Boolean
        get() = scrollX > 0

    fun open() = scrollTo(menuWidth, 0)

    fun close() = scrollTo(0, 0)

    /** The row reports what it shows through its content, an exposure layout. */
    fun setDataProvider(provider: ViewProvider?) {
        (getChildAt(0) as? ExposureRelativeLayout)?.setDataProvider(provider)
    }

    /**
     * The row takes the content's height. The menu is measured with unlimited width at exactly
     * that height, so it keeps its natural width and fills the row vertically. The width spec's
     * size is used whatever its mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = content.measuredHeight
        if (childCount > 1) {
            getChildAt(1).measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        getChildAt(0).layout(0, 0, width, b - t)
        if (childCount > 1) {
            // The menu starts off-screen to the right; scrolling by menuWidth brings it fully into
            // view.
            getChildAt(1).layout(width, 0, width + menuWidth, b - t)
        }
    }

    /**
     * Clamps the scroll: with a 200px menu at scrollX 150, dx 80 gives 200 and dx -180 gives 0.
     */
    private fun dragBy(dx: Int) = scrollTo((scrollX + dx).coerceIn(0, menuWidth), 0)

    /** Swipes the rows of a RecyclerView: one row open at a time, half way decides. */
    class TouchListener(context: Context) : RecyclerView.OnItemTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var row: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var lastX = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val touched = rv.findChildViewUnder(e.x, e.y) as? SwipeItemLayout
                    // A touch on another row, or on no row, closes every attached row, so only the
                    // touched row can stay open.
                    if (touched !== row) closeAll(rv)
                    row = touched
                    downX = e.x
                    downY = e.y
                    lastX = e.x
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // A drag starts only once horizontal travel passes the touch slop and
                    // outweighs vertical travel. After that, the parent is told not to intercept.
                    if (!dragging && row != null && abs(e.x - downX) > touchSlop && abs(e.x - downX) > abs(e.y - downY)) {
                        dragging = true
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            // Returning true sends the rest of the gesture to onTouchEvent.
            return dragging
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val current = row ?: return
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // Moving the finger left lowers e.x, so lastX - e.x is positive and the menu
                    // opens further.
                    current.dragBy((lastX - e.x).toInt())
                    lastX = e.x
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Snaps on half the menu width: with menuWidth 200, scrollX 101 opens and 100
                    // closes.
                    if (current.scrollX > current.menuWidth / 2) current.open() else current.close()
                    dragging = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    companion object {
        /** Opens the menu of the row at an adapter position, if it is on screen. */
        @JvmStatic
        fun scrollTo(recyclerView: RecyclerView, position: Int) {
            (recyclerView.findViewHolderForAdapterPosition(position)?.itemView as? SwipeItemLayout)?.open()
        }

        @JvmStatic
        fun closeAll(recyclerView: RecyclerView) {
            for (i in 0 until recyclerView.childCount) {
                (recyclerView.getChildAt(i) as? SwipeItemLayout)?.close()
            }
        }
    }
}
