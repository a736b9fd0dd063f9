package com.vivo.game.account

import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.casualgamecenter.search.data.HotWordBean

/**
 * View side of search; nullable list arguments mean there is nothing to show.
 */
internal interface ISearchView : IBaseView {

    fun setTabIndex(index: Int?)

    fun setKeyword(keyword: String?)

    fun showKeyword(keyword: String?, index: Int)

    fun showSuggestion(keyword: String?)

    fun showHotWords(words: List<HotWordBean>?, refresh: Boolean)

    fun showHotGames(games: List<HotGameBean>)

    fun showHistory(it: List<SearchItem>?)

    fun clearHistory()

    fun showRecommendGames(it: List<HotGameBean>?, hasMore: Boolean)

    /**
     * isFirstLoad tells a fresh result from an appended page; result items may be null.
     */
    fun showSearchResult(result: List<SearchItem?>?, hasMore: Boolean, isFirstLoad: Boolean)

    fun showNetError()

    fun showLoading(refresh: Boolean)

    fun showEmpty()

    fun refreshView()
}
