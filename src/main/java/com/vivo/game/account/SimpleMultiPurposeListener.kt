/*
 * Implements every OnMultiListener callback with an empty body. A page subclasses it and overrides
 * only the refresh, load-more, state or drag callbacks it needs; whatever it leaves alone does
 * nothing.
 */
package com.vivo.game.account

import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener

/** A refresh layout listener doing nothing by itself: a page overrides what it wants to hear. */
open class SimpleMultiPurposeListener : OnMultiListener {
    /**
     * Header and footer callbacks come in the same four steps: moving, released, animator start
     * and finish. Their percent, offset and height arguments are unused here.
     */
    override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {}
    override fun onHeaderReleased(header: RefreshHeader, headerHeight: Int, maxDragHeight: Int) {}
    override fun onHeaderStartAnimator(header: RefreshHeader, headerHeight: Int, maxDragHeight: Int) {}
    override fun onHeaderFinish(header: RefreshHeader, success: Boolean) {}
    override fun onFooterMoving(footer: RefreshFooter, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {}
    override fun onFooterReleased(footer: RefreshFooter, footerHeight: Int, maxDragHeight: Int) {}
    override fun onFooterStartAnimator(footer: RefreshFooter, footerHeight: Int, maxDragHeight: Int) {}
    override fun onFooterFinish(footer: RefreshFooter, success: Boolean) {}
    /**
     * The two loading callbacks are empty too, so a page that lets users pull to refresh or load
     * more must override them to fetch anything.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {}
    override fun onLoadMore(refreshLayout: RefreshLayout) {}
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}
}
