/*
 * Decides whether a RecyclerView is scrolled to its top or bottom edge: for linear managers from
 * the first or last child's offset and visible positions, and for staggered grids from each span's
 * last visible position. When a child is at least as tall as the list, the answer falls back to
 * ViewCompat.canScrollVertically. The bottom test also compares screen bottoms against the nearest
 * enclosing ReboundScrollLayout, which is found by walking up the parents.
 */
package com.vivo.game.account

import android.graphics.Rect
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.vivo.casualgamecenter.widgets.support.ReboundScrollLayout

object ScrollEdgeChecker {

    // Reads the top of the layout params' Rect field by reflection, 0 on failure
    private fun readDecorTop(layoutParams: RecyclerView.LayoutParams): Int {
        try {
            val field = RecyclerView.LayoutParams::class.java.getDeclaredField("mDecorInsets")
            field.isAccessible = true
            // A null field value fails the non-null cast and is caught like any other failure, so
            // the result is then 0.
            val rect = field[layoutParams] as Rect
            return rect.top
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * A null view gives false, but a view with no layout manager gives true; an empty adapter
     * counts as being at the top for any manager type.
     */
    fun isAtTop(recyclerView: RecyclerView?): Boolean {
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager != null) {
                if (layoutManager.itemCount == 0) {
                    return true
                }
                // A manager that is not linear, with a nonzero itemCount, is never at top.
                if (layoutManager !is LinearLayoutManager) {
                    return false
                }
                val top: Int
                if (recyclerView.childCount > 0) {
                    val child = recyclerView.getChildAt(0)
                    // When the first child is at least as tall as the list, offsets are not used;
                    // the result comes only from whether the view can still scroll upward
                    // (direction -1).
                    if (child != null && child.measuredHeight >= recyclerView.measuredHeight) {
                        // Below API 14 a non-positive scrollY is also required.
                        return if (Build.VERSION.SDK_INT < 14) {
                            !ViewCompat.canScrollVertically(recyclerView, -1) && recyclerView.scrollY <= 0
                        } else {
                            !ViewCompat.canScrollVertically(recyclerView, -1)
                        }
                    }
                    val firstChildChildAt = recyclerView.getChildAt(0)
                    val layoutParams = firstChildChildAt.layoutParams as RecyclerView.LayoutParams
                    // The offset of the first child from the content start, net of margin,
                    // decoration inset and padding; e.g. child top 24, topMargin 8, decor top 0
                    // and paddingTop 16 give 0, so the child sits flush.
                    top = firstChildChildAt.top - layoutParams.topMargin - readDecorTop(layoutParams) - recyclerView.paddingTop
                } else {
                    // With no attached children the offset is taken as 0, so only the first
                    // visible position decides.
                    top = 0
                }
                // Both must hold: the first visible position below 1 and a zero offset.
                if (layoutManager.findFirstVisibleItemPosition() >= 1 || top != 0) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * False for a null view, a missing manager, a zero itemCount, or a manager that is neither
     * linear nor staggered grid.
     */
    fun isAtBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager != null && layoutManager.itemCount != 0) {
                return if (layoutManager is LinearLayoutManager) {
                    val lastOfAdapterChild = recyclerView.getChildAt(recyclerView.childCount - 1)
                    // Mirrors isAtTop: a last child at least as tall as the list defers to whether
                    // scrolling down (direction 1) is still possible, plus scrollY >= 0 below API
                    // 14.
                    if (lastOfAdapterChild != null && lastOfAdapterChild.measuredHeight >= recyclerView.measuredHeight) {
                        return if (Build.VERSION.SDK_INT < 14) {
                            !ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.scrollY >= 0
                        } else {
                            !ViewCompat.canScrollVertically(recyclerView, 1)
                        }
                    }

                    // Reaching the bottom needs the adapter's final index to be visible; otherwise
                    // the result is false.
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
                        // Without an enclosing ReboundScrollLayout, or when no view is found for
                        // the last visible position, showing the last position is enough to count
                        // as the bottom.
                        val reboundScrollLayout = recyclerView.findReboundLayout() ?: return true
                        val lastChildAt = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())
                            ?: return true

                        val lastY = IntArray(2)
                        lastChildAt.getLocationOnScreen(lastY)
                        lastY[1] += lastChildAt.measuredHeight
                        val localArrayOfInt1 = IntArray(2)
                        reboundScrollLayout.getLocationOnScreen(localArrayOfInt1)
                        localArrayOfInt1[1] += reboundScrollLayout.measuredHeight
                        // Compares bottoms on screen: a last child at y 1800 with height 200 ends
                        // at 2000, a layout at y 100 with height 1900 also ends at 2000, and 2000
                        // <= 2000 gives true; a child ending lower than the layout gives false.
                        lastY[1] <= localArrayOfInt1[1]
                    } else {
                        false
                    }
                } else if (layoutManager !is StaggeredGridLayoutManager) {
                    false
                } else {
                    //每列最后一个item的位置
                    val lastPosition = layoutManager.findLastVisibleItemPositions(null)
                    val lastItem: Int = layoutManager.itemCount - 1
                    // True when any span's last visible position equals the final index, e.g.
                    // itemCount 10 with positions [9, 8] gives true.
                    lastPosition.any { it == lastItem }
                }
            }
        }
        return false
    }

    /**
     * The search starts from this view's parent, so the view itself is never returned; it yields
     * the nearest ReboundScrollLayout ancestor, or null once the root is passed.
     */
    fun View.findReboundLayout(): ReboundScrollLayout? {
        var parent = parent
        while (parent != null) {
            if (parent is ReboundScrollLayout) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

}
