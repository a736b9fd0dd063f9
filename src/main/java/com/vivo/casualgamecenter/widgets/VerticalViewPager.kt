package com.vivo.casualgamecenter.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that pages up and down: each page is moved back across and down by the transformer,
 * and touch events are handed to the pager with x and y swapped.
 */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    init {
        // translationX cancels the pager's sideways offset and translationY moves the page by its
        // height instead. Pages more than one away get no vertical offset.
        setPageTransformer(true) { page: View, position: Float ->
            page.translationX = page.width * -position
            page.translationY = if (position in -1f..1f) page.height * position else 0f
        }
        overScrollMode = OVER_SCROLL_NEVER
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        // Maps y onto the x range and x onto the y range, scaled by the view's sides. On a
        // 1000x2000 view, y 500 becomes x 250.
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // Swapping twice gives back the original point, so the children still receive the event as
        // it came.
        swapXY(ev)
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
