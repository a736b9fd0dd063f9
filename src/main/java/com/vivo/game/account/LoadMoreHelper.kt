package com.vivo.game.account

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches a list and asks for the next page when its last row comes into view, once per page:
 * the adapter re-arms it with its onLoadMoreComplete/onLoadMoreFailed.
 */
class LoadMoreHelper(private val listener: OnLoadMoreListener, private val canLoad: () -> Boolean) :
    RecyclerView.OnScrollListener() {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Set when a page is asked for and cleared only by reset, so each page is requested once.
     */
    var isLoading = false
        private set

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only linear layouts are watched (a grid layout extends this class); any other layout is
        // ignored.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        // For example, with 20 rows the request fires once row 19 is visible. An empty list never
        // asks.
        if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1) {
            loadMore()
        }
    }

    fun loadMore() {
        // The guard also applies when loadMore is called directly rather than from a scroll.
        if (isLoading || !canLoad()) return
        isLoading = true
        listener.onLoadMore()
    }

    fun reset() {
        isLoading = false
    }
}
