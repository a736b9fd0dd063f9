/*
 * Keeps a vertical LinearLayout of TextView tabs inside the scroll view. setViewPager builds the
 * tabs from the pager's adapter and registers mPageListener on the pager. mPageListener forwards
 * each callback to the listener given to setOnPageChangeListener, and on a page selection it first
 * recolors the tabs. A tab tap sets the pager's currentItem, which reports the page selection, so
 * the highlight follows both taps and swipes.
 */
package com.vivo.casualgamecenter.widgets.ytab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.vivo.casualgamecenter.R

/**
 * A column of tabs, one per page of a ViewPager (its page titles): a tap shows that page, and the
 * tab of the page shown is highlighted. The listener set here hears the pager's page changes.
 */
class VerticalPagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {
    /**
     * The scroll view's single child; every tab lives in it.
     */
    private val mTabs = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var mPager: ViewPager? = null
    /**
     * Read at each callback, so it may be set before or after setViewPager; until set, callbacks
     * only drive the highlight.
     */
    private var mListener: ViewPager.OnPageChangeListener? = null
    private val mPageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            mListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            mListener?.onPageScrollStateChanged(state)
        }

        override fun onPageSelected(position: Int) {
            select(position)
            mListener?.onPageSelected(position)
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        addView(mTabs)
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        mListener = listener
    }

    fun setViewPager(pager: ViewPager) {
        // Unhooks the previous pager, so after a rebind only the new pager drives the tabs.
        mPager?.removeOnPageChangeListener(mPageListener)
        mPager = pager
        pager.addOnPageChangeListener(mPageListener)
        // Tabs are rebuilt on each call; a later change in the adapter's count shows only after
        // setViewPager runs again.
        mTabs.removeAllViews()
        // Without an adapter the strip stays empty, but the listener stays registered on the
        // pager.
        val adapter = pager.adapter ?: return
        val padding = resources.getDimensionPixelSize(R.dimen.casual_classify_tab_padding)
        for (i in 0 until adapter.count) {
            mTabs.addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                // Each tab captures its own index: a tap on the third tab sets currentItem to 2.
                setOnClickListener { pager.currentItem = i }
            }, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // Highlights the current page at once, since binding produces no selection callback for
        // it.
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until mTabs.childCount) {
            // The cast holds because setViewPager adds only TextViews to mTabs.
            val tab = mTabs.getChildAt(i) as TextView
            // Example: position 1 of three tabs gives tab 1 the selected text color on white, and
            // tabs 0 and 2 grey text on the home background.
            tab.isSelected = i == position
            tab.setTextColor(ContextCompat.getColor(context,
                if (i == position) R.color.casual_classify_tab_selected else R.color.casual_widgets_color_666666))
            tab.setBackgroundColor(ContextCompat.getColor(context,
                if (i == position) R.color.casual_widgets_color_white else R.color.casual_home_background))
        }
    }
}
