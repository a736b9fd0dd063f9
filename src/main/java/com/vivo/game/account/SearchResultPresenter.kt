/*
 * Drives the search result list: bindView, run from the constructor, sets up the RecyclerView,
 * adapter, loading and error views, load-more listener and exposure tracking, and later calls feed
 * that adapter. GameSearchPresenter supplies data through showAssociateGames and
 * showSearchResults. Before handing a list over, both set each game's isInstalled from package
 * names stored in GlobalSettings. Retry and load-more go back to the presenter. The companion's
 * resultsLoaded and cachedKey record which kind of list was shown last and for which word, shared
 * by every instance. Methods using adapter!! rely on bindView having run.
 */
package com.vivo.game.account

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.core.item.SingleGameItem
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager

class SearchResultPresenter(
    private val mContext: Context,
    mView: View,
    private val mPresenter: GameSearchPresenter,
) {

    companion object {
        const val TAG = "GameSearchResultPresent"
        var resultsLoaded = false
        var cachedKey: String? = null
    }

    private var resultsView: RecyclerView? = null
    private var adapter: SearchResultAdapter? = null

    init {
        bindView(mView)
    }

    /**
     * Turns view-tree tracking off, just as pauseExposure does, while flushExposure destroys the
     * page's exposure tracking instead.
     */
    fun stopExposure() {
        ExposureManager.getPage(TAG)?.trackViewTree(false)
    }

    fun flushExposure() {
        ExposureManager.getPage(TAG)?.destroy()
    }

    fun pauseExposure() {
        ExposureManager.getPage(TAG)?.trackViewTree(false)
    }

    fun resumeExposure() {
        ExposureManager.getPage(TAG)?.trackViewTree(true)
    }

    /**
     * After this runs, adapter and resultsView are set, which later methods assume with !!. The
     * resultsView!! used for load-more throws if the view has no search_result_view.
     */
    fun bindView(view: View) {
        resultsView =
            view.findViewById(R.id.search_result_view)
        adapter = SearchResultAdapter()
        adapter?.setContext(mContext)
        adapter?.setLoadMoreEnable(true)
        resultsView?.adapter = adapter
        resultsView?.layoutManager = SuperLinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        resultsView?.itemAnimator = null

        resultsView?.run {
            // Runs before every frame to decide how much empty space the adapter gets below the
            // items: none while the list can scroll in either direction.
            viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (resultsView!!.canScrollVertically(-1) || resultsView!!.canScrollVertically(
                            1
                        )
                    ) {
                        this@SearchResultPresenter.adapter?.footerOffset = 0
                    } else {
                        // The list fits on screen: hand the empty space below the last child to the adapter
                        val rvLayoutManager = resultsView?.layoutManager!!
                        // If childCount is less than 1, the index is negative and
                        // footerOffset keeps its previous value.
                        val lastItemPosition: Int = rvLayoutManager.childCount - 1
                        if (lastItemPosition >= 0) {
                            rvLayoutManager.getChildAt(lastItemPosition)?.also {
                                // For example, a 1000px-tall list whose last child ends at 700px
                                // gives a footerOffset of 300. An offset of zero or less leaves
                                // the old value.
                                val offset = resultsView!!.height - it.bottom
                                if (offset > 0) {
                                    this@SearchResultPresenter.adapter?.footerOffset = offset
                                }
                            }
                        }
                    }
                    // Returning true lets the frame draw.
                    return true
                }

            })
        }

        // The list starts in the loading state until the first result or error arrives.
        adapter?.setLoadingView(R.layout.casual_widgets_view_list_loading, mContext)
        adapter?.showLoading()
        adapter?.setErrorView(
            ErrorLayout.create(mContext, object : ErrorLayout.OnRetryListener {
                // Retry always reloads page 1 of the last searched word, showing loading first.
                override fun onRetry() {
                    adapter?.showLoading()
                    mPresenter.getSearchResult(
                        mPresenter.lastSearchWord,
                        1
                    )
                }
            }).buildView()
        )
        adapter?.setOnLoadMoreListener(resultsView!!, object : LoadMoreHelper.OnLoadMoreListener {
            // When the presenter reports no next page to fetch, the footer goes to its end state
            // at once.
            override fun onLoadMore() {
                if (!mPresenter.loadMoreIfHasNext()) {
                    adapter!!.onLoadMoreEnd()
                }
            }
        })
        ExposureManager.getPage(TAG)?.attachExposure(resultsView)
    }

    /**
     * Type-3 games are flagged from the history list and type-1 games from the installed list.
     * Other types and null entries keep their flag. A list not stored yet counts as empty.
     */
    fun showAssociateGames(gameList: List<SingleGameItem?>?) {
        val installedGames = HashSet<String?>()
        val browsedGames = HashSet<String?>()
        for (game in GlobalSettings.getHistoryGames().games.orEmpty()) {
            installedGames.add(game.pkgName)
        }
        for (game in GlobalSettings.getInstalledGames().games.orEmpty()) {
            browsedGames.add(game.pkgName)
        }
        gameList?.let {
            for (game in it) {
                if (game?.gameBean != null && game.gameBean!!.gameType == 3) {
                    game.gameBean?.isInstalled = installedGames.contains(game.gameBean?.pkgName)
                    continue
                }
                if (game?.gameBean != null && game.gameBean!!.gameType == 1) {
                    game.gameBean?.isInstalled = browsedGames.contains(game.gameBean?.pkgName)
                }
            }
        }
        // Suggestions arrive in one batch, so load-more is off, and a null list becomes an empty
        // copy.
        adapter!!.setLoadMoreEnable(false)
        adapter!!.setData(ArrayList(gameList.orEmpty()))
        // Marks the list as showing suggestions, keyed by the last associate word.
        resultsLoaded = false
        cachedKey = mPresenter.lastAssociateWord
    }

    /**
     * A failed first page shows the error page (a tap retries); a failed later page the footer's
     * retry.
     */
    fun showError(firstPage: Boolean) {
        if (firstPage) {
            adapter!!.showErrorView()
        } else {
            adapter!!.onLoadMoreFailed()
        }
    }

    fun clearAdapterData() {
        adapter!!.showLoading()
    }

    fun showSearchResults(
        searchResultGameList: List<SingleGameItem?>,
        isFirstPage: Boolean,
        hasNext: Boolean
    ) {
        adapter!!.setLoadMoreEnable(true)
        // An empty later page ends load-more and returns before any flag or data changes. An empty
        // first page goes on and shows an empty list.
        if (ListUtils.isNullOrEmpty(searchResultGameList) && !isFirstPage) {
            adapter!!.onLoadMoreEnd()
            return
        }
        val installedGames = HashSet<String?>()
        val browsedGames = HashSet<String?>()
        for (game in GlobalSettings.getHistoryGames().games.orEmpty()) {
            installedGames.add(game.pkgName)
        }
        for (game in GlobalSettings.getInstalledGames().games.orEmpty()) {
            browsedGames.add(game.pkgName)
        }
        for (game in searchResultGameList) {
            if (game?.gameBean != null && game.gameBean!!.gameType == 3) {
                game.gameBean?.isInstalled = installedGames.contains(game.gameBean?.pkgName)
                continue
            }
            if (game?.gameBean != null && game.gameBean!!.gameType == 1) {
                game.gameBean?.isInstalled = browsedGames.contains(game.gameBean?.pkgName)
            }
        }
        resultsLoaded = true
        cachedKey = mPresenter.lastSearchWord
        if (isFirstPage) {
            // The first page must be an ArrayList at runtime, or this cast throws
            // ClassCastException.
            adapter!!.setData(searchResultGameList as ArrayList<SingleGameItem?>)
        } else {
            adapter!!.setData(searchResultGameList)
        }
        // A first page with no next page calls neither method, so the footer keeps its state.
        if (hasNext) {
            adapter!!.onLoadMoreComplete()
        } else if (!isFirstPage) {
            adapter!!.onLoadMoreEnd()
        }
        ExposureManager.getPage(TAG)?.loadDataFinish()
    }

    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            adapter!!.onLoadMoreComplete()
        } else {
            adapter!!.onLoadMoreEnd()
        }
    }

    /**
     * Scrolls to the top before clearing so the next list starts at position 0, then puts the
     * footer back in its normal state.
     */
    fun resetResults() {
        resultsView!!.scrollToPosition(0)
        adapter!!.setData(null)
        adapter!!.onLoadMoreComplete()
    }
}
