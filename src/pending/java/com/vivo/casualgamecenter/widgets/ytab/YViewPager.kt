/*
 * Holds helper types for a pager that can run vertically or horizontally. They sort page items by
 * position, settle the pager, and ease scroll animations.
 */
package com.vivo.casualgamecenter.widgets.ytab

import android.view.animation.Interpolator

class YViewPager {

    internal object PositionComparator : Comparator<PageItem> {
        override fun compare(d1: PageItem, d2: PageItem): Int {
            // Sorts in ascending position order.
            return d1.position - d2.position
        }
    }

    internal class SettleRunnable(val pager: YViewPager) : Runnable {

        /**
         * Puts the scroll state back to 0, then repopulates pages using the method that matches
         * the orientation.
         */
        override fun run() {
            pager.setScrollState(0)
            if (pager.isVertical()) {
                pager.populateVertical()
            } else {
                pager.populate()
            }
        }
    }

    internal object EaseOutQuintInterpolator : Interpolator {

        override fun getInterpolation(v: Float): Float {
            val shifted = v - 1.0f
            // Example: v = 0.5 gives shifted = -0.5 and returns 1 - 0.03125 = 0.96875.
            return shifted * shifted * shifted * shifted * shifted + 1.0f
        }
    }
}
