/*
 * Defines what a search screen must provide to whoever drives it: associated games, hot games and
 * hot words, search results with paging, a loading state, an error state and history words.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.item.SingleGameItem
import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.casualgamecenter.search.data.HotWordBean

interface ISearchView : IBaseView {

    /**
     * The list and its entries are nullable, so implementations must handle a null list and null
     * items.
     */
    fun showAssociateGames(associateGameList: List<SingleGameItem?>?)

    /**
     * isCache is passed through unchanged. Nothing here says how the data was obtained.
     */
    fun showHotGames(hotGameList: List<HotGameBean?>?, isCache: Boolean)

    fun showHotWords(hotWordList: List<HotWordBean?>?, isCache: Boolean)

    fun showResultLoadingView()

    fun hideResultLoadingView()

    fun backPressed()

    fun clearSearchResultExposure()

    fun clearSearchResultList()

    fun reportHistoryWord()

    fun addHistoryWord(historyWord: String?)

    fun showSearchResultError(firstPage: Boolean)

    /**
     * Unlike the other list methods, this one takes a non-null list of non-null items.
     */
    fun showDefaultHotGames(hotGameList: List<HotGameBean>)

    fun showSearchWord(hotWord: String?)

    /**
     * isFirstPage tells a fresh result from an appended page; result items may be null.
     */
    fun showSearchResultGames(searchResultGameList: List<SingleGameItem?>?, isFirstPage: Boolean, hasNext: Boolean)

    fun searchGame(searchWord: String?, sourceType: Int)

    fun selectShowMode(showMode: Int?)
}
