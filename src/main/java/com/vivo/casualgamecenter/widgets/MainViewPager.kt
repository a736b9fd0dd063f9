/*
 * Keeps ViewPager paging but ignores every touch, so pages change only from code and swipes go to
 * views above.
 */
package com.vivo.casualgamecenter.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MainViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {
        //滑动事件交由上层监听
        return false
    }

    /**
     * Returning false leaves touches unconsumed, so they return to parent views.
     */
    override fun onTouchEvent(arg0: MotionEvent): Boolean {
        return false
    }
}
