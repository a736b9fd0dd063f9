/*
 * Drives a game search screen by requesting hot games, hot words, the default search word,
 * type-ahead suggestions and paged search results, and handing each answer to the attached page.
 * Each request is built with NetWork and answered through a MainThreadCallBack that wraps a
 * SearchCallBack, and every callback first checks isAttached so a detached page receives nothing.
 * The hot-word and hot-game callbacks share the flags mHotWordsShowing, mHotGamesShowing,
 * mHistoryShowing and mIsFirstRequest to decide whether to toast an error and whether to switch
 * the page to show mode 4. Search paging keeps its position in mResultCurrentPageIndex and
 * mIsResultHasNext, which getSearchResult writes and loadMoreIfHasNext reads. Lists that arrive
 * are cached through SearchDataManager on ThreadPool and reported through ReportSender.
 */
package com.vivo.game.account

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.item.SingleGameItem
import com.vivo.casualgamecenter.search.data.GameSearchResultListBean
import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.casualgamecenter.search.data.HotWordBean
import org.json.JSONArray

/**
 * The !! on context makes a null context fail with a NullPointerException at construction, while
 * view is passed on unchecked.
 */
class GameSearchPresenter(context: Context?, view: ISearchView?) : BaseMVPPresenter<ISearchView>(context!!, view) {
    /**
     * Set false when the associate input becomes empty, so a suggestion answer that arrives after
     * the input was cleared is dropped in its onSuccess.
     */
    private var mInputWordFlag: Boolean = false
    /**
     * Time in milliseconds of the last suggestion request actually sent, used by the throttle in
     * getAssociateResult.
     */
    private var mLastAssociateTime: Long = 0
    /**
     * Changed only through setFirstRequest; while true, the hot-list error fallbacks never switch
     * to show mode 4.
     */
    private var mIsFirstRequest: Boolean = false
    /**
     * Becomes true once hot words are shown, from fresh or cached data, and is not reset anywhere
     * in this class.
     */
    private var mHotWordsShowing: Boolean = false
    /**
     * Becomes true once hot games are shown, from fresh or cached data, and is not reset anywhere
     * in this class.
     */
    private var mHotGamesShowing: Boolean = false
    /**
     * Written by getSearchResult before its request goes out and reused by loadMoreIfHasNext to
     * ask for the next page.
     */
    var lastSearchWord: String? = null
        private set
    /**
     * Stored for every non-empty input, even when the throttle skips sending a request for it.
     */
    var lastAssociateWord: String? = null
        private set
    /**
     * The hasNext flag from the most recent successful result page; loadMoreIfHasNext does nothing
     * while it is false.
     */
    private var mIsResultHasNext: Boolean = false
    /**
     * While true, the hot-word and hot-game callbacks show no error toasts.
     */
    private var mHistoryShowing: Boolean = false
    /**
     * Running report position across result pages, reset only when a page 1 is converted.
     */
    private var mIndex: Int = 0
    /**
     * After a non-empty page this holds the server's page number plus one, i.e. the next page to
     * ask for: page 1 with games leaves it at 2.
     */
    private var mResultCurrentPageIndex: Int = 1

    // Reading this property requests the hot games and shows them on the page.
    val hotGamesList: Unit
        get() {
            // The hot-game request carries no query parameters.
            val params = HashMap<String, String>()
            NetWork.url(PlayStationUrls.searchRecommendListUrl)
                .params(params)
                .type(Array<HotGameBean>::class.java)
                .callback(MainThreadCallBack(object : SearchCallBack<Array<HotGameBean>>() {
                    public override fun onSuccess(entity: Array<HotGameBean>) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        } else if (entity.isEmpty()) {
                            // An empty reply clears the cached hot games on a worker thread
                            // (ThreadPool). A later failure fallback then finds nothing to show.
                            ThreadPool.execute(object : Runnable {
                                public override fun run() {
                                    SearchDataManager.setHotGames(null)
                                }
                            })
                            return
                        }

                        // The array is never empty at this point, because the branch above returns
                        // on an empty reply.
                        val list: List<HotGameBean> = listOf(*entity)
                        if (!ListUtils.isNullOrEmpty(list)) {
                            var hotGamesList = list
                            // Only the first four games are shown, cached and reported: seven
                            // games become indices 0 to 3.
                            if (list.size > 4) {
                                hotGamesList = list.subList(0, 4)
                            }

                            // False marks fresh data; the cached fallback in onError passes true.
                            page!!.showHotGames(hotGamesList, false)
                            mHotGamesShowing = true
                            // The trimmed list is cached, so the error fallback shows at most four
                            // games.
                            ThreadPool.execute(object : Runnable {
                                public override fun run() {
                                    SearchDataManager.setHotGames(hotGamesList)
                                }
                            })
                            val params = HashMap<String, String>()
                            val jsonArray = JSONArray()
                            // Each entry builds its JSON with its own position, so four games are
                            // reported as positions 0 to 3.
                            for (index in hotGamesList.indices) {
                                jsonArray.put(hotGamesList[index].getJSONObject(index))
                            }

                            params.put("package_info", jsonArray.toString())
                            // The reported mode is "1" when GlobalSettings reports game mode,
                            // otherwise "0".
                            val mode = if (GlobalSettings.isGameMode()) "1" else "0"
                            params.put("mode", mode)
                            ReportSender.report("005|004|02|198", 1, params)
                        } else {
                            if (!mHistoryShowing) {
                                Toast.makeText(context, R.string.casual_search_change_error, 0).show()
                            }
                        }
                    }

                    override fun onError(code: Int, error: String?) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        } else {
                            // The network toast is skipped while the search history is on screen.
                            if (!mHistoryShowing) {
                                Toast.makeText(this@GameSearchPresenter.context, R.string.casual_net_error_tips, 0).show()
                            }

                            // Fall back to the cached hot games.
                            val list: List<HotGameBean> = SearchDataManager.getHotGames()
                            if (!ListUtils.isNullOrEmpty(list)) {
                                page!!.showHotGames(list, true)
                                mHotGamesShowing = true
                            } else if (!mHotWordsShowing && !mIsFirstRequest && !mHotGamesShowing) {
                                this@GameSearchPresenter.selectShowMode(4)
                            }
                        }
                    }
                })).execute()
        }

    // Reading this property requests the default hot word and shows it on the page.
    val hotWord: Unit
        get() {
            val params = HashMap<String, String>()
            NetWork.url(PlayStationUrls.searchDefaultWordUrl)
                .params(params)
                .type(String::class.java)
                .callback(MainThreadCallBack(object : SearchCallBack<String>() {
                    override fun onSuccess(hotWord: String) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        }
                        // An empty default word leaves the page as it is.
                        if (!TextUtils.isEmpty(hotWord)) {
                            page!!.showSearchWord(hotWord)
                            val reportParams = HashMap<String, String>()
                        }
                    }
                })).execute()
        }

    // Reading this property requests the next page of hot words and shows them on the page.
    val hotWordsList: Unit
        get() {
            val params: MutableMap<String, String> = HashMap()
            // hotWordPage lives in the companion object and is post-incremented, so every read of
            // this property, from any presenter, asks for the next page: the first read sends "1",
            // the second "2".
            params.put("pageIndex", hotWordPage++.toString() + "")
            NetWork.url(PlayStationUrls.searchHotWordUrl)
                .params(params)
                .type(Array<HotWordBean>::class.java)
                .callback(MainThreadCallBack(object : SearchCallBack<Array<HotWordBean>>() {
                    public override fun onSuccess(hotWordBean: Array<HotWordBean>) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        } else if (hotWordBean.isEmpty()) {
                            return
                        }

                        val list: List<HotWordBean> = listOf(*hotWordBean)
                        if (!ListUtils.isNullOrEmpty(list)) {
                            var hotWordList = list
                            // At most nine hot words are shown, cached and reported: twelve words
                            // become indices 0 to 8.
                            if (list.size > 9) {
                                hotWordList = list.subList(0, 9)
                            }

                            // False marks fresh data; the cached fallback in onError passes true.
                            page!!.showHotWords(hotWordList, false)
                            mHotWordsShowing = true
                            ThreadPool.execute(object : Runnable {
                                public override fun run() {
                                    SearchDataManager.setHotWords(hotWordList)
                                }
                            })
                            var wordList = HashMap<String, String>()
                            val jsonArray = JSONArray()
                            // Each word's JSON is built with its position in the trimmed list.
                            for (index in hotWordList.indices) {
                                jsonArray.put(hotWordList[index].getJsonObject(index))
                            }

                            wordList.put("word_info", jsonArray.toString())
                            val mode = if (GlobalSettings.isGameMode()) "1" else "0"
                            wordList.put("mode", mode)
                            ReportSender.report("005|003|02|198", 1, wordList)
                        } else {
                            if (!mHistoryShowing) {
                                Toast.makeText(context, R.string.casual_search_change_error, 0).show()
                            }
                        }
                    }

                    override fun onError(code: Int, error: String?) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        } else {
                            if (!mHistoryShowing) {
                                Toast.makeText(this@GameSearchPresenter.context, R.string.casual_net_error_tips, 0).show()
                            }

                            // Fall back to the cached hot words.
                            val list: List<HotWordBean> = SearchDataManager.getHotWords()
                            // A cached list is shown even when the request fails, so the page
                            // still has words after a network error.
                            if (!ListUtils.isNullOrEmpty(list)) {
                                page!!.showHotWords(list, true)
                                mHotWordsShowing = true
                            } else if (!mHotWordsShowing && !mIsFirstRequest && !mHotGamesShowing) {
                                this@GameSearchPresenter.selectShowMode(4)
                            }
                        }
                    }
                })).execute()
        }

    fun addHistoryWord(word: String?) {
        page!!.addHistoryWord(word)
    }

    fun backPressed() {
        page!!.backPressed()
    }

    /**
     * Wraps each bean in a SingleGameItem and returns null for null input. Report data is attached
     * only when page is above 0 and reportWord is set, so suggestion items, converted with page 0
     * and no word, carry none.
     */
    private fun convertBeanToItem(
        beans: List<GameBean>?,
        reportWord: String?,
        page: Int,
    ): ArrayList<SingleGameItem?>? {
        if (beans == null) {
            return null
        }
        var items = ArrayList<SingleGameItem?>()
        // The report position restarts with the first result page.
        if (page == 1) {
            mIndex = 0
        }
        for (bean in beans) {
            val item = SingleGameItem(bean)
            if (page > 0 && reportWord != null) {
                // On this reporting path every bean must have a non-null pkgName or the !! throws;
                // a missing gameps is sent as an empty string.
                val reportInfo = GameReportInfo(bean.pkgName!!, "" + mIndex++,
                    bean.gameps ?: "",
                    "")
                item.setSearchWordItem(SearchWordItem(reportWord))
                item.setReportInfo(reportInfo)
            }
            items.add(item)
        }
        return items
    }

    /**
     * Sends a suggestion request for the typed word, throttled by ASSOCIATE_INTERVAL_MS, and shows
     * up to MAX_ASSOCIATE_GAMES games. An empty word clears mInputWordFlag and sends nothing.
     */
    fun getAssociateResult(word: String?) {
        if (TextUtils.isEmpty(word)) {
            mInputWordFlag = false
            return
        }
        lastAssociateWord = word
        mInputWordFlag = true
        val time = System.currentTimeMillis()
        // Requests are throttled while the user keeps typing.
        if (time - mLastAssociateTime > ASSOCIATE_INTERVAL_MS && !TextUtils.isEmpty(word)) {
            mLastAssociateTime = time
            val params = HashMap<String, String>()
            params.put("search", word!!)
            NetWork.url(PlayStationUrls.searchSugListUrl)
                .params(params)
                .type(GameSearchResultListBean::class.java)
                .callback(MainThreadCallBack(object : SearchCallBack<GameSearchResultListBean>() {
                    public override fun onSuccess(entity: GameSearchResultListBean) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        }
                        val games: List<GameBean>? = entity.quickgames
                        val list: ArrayList<SingleGameItem?>? = this@GameSearchPresenter.convertBeanToItem(games,
                            null,
                            0)
                        // Nothing is shown when the reply has no games or when the input has been
                        // emptied since the request was sent.
                        if (list == null || ListUtils.isNullOrEmpty(list) || !mInputWordFlag) {
                            return
                        }
                        var subList: MutableList<SingleGameItem?> = list
                        // Only the first five suggestions are shown and reported.
                        if (list.size > MAX_ASSOCIATE_GAMES) {
                            subList = list.subList(0, MAX_ASSOCIATE_GAMES)
                        }

                        page!!.showAssociateGames(subList)
                        val reportParams = HashMap<String, String>()
                        val item = JSONArray()
                        for (index in subList.indices) {
                            item.put(subList[index]!!.getJsonObject(index))
                        }

                        // The reported word is the one this request was sent for, captured when
                        // the request was built.
                        reportParams.put("word", word)
                        val mode = if (GlobalSettings.isGameMode()) "1" else "0"
                        reportParams.put("mode", mode)
                        reportParams.put("package_info", item.toString())
                        ReportSender.report("009|001|02|198", 1, reportParams)
                    }
                })).execute()
        }
    }

    // Reading this property requests the games shown when a search has no results.
    val defaultPageGames: Unit
        get() {
            // The no-result request carries no query parameters.
            val params = HashMap<String, String>()
            NetWork.url(PlayStationUrls.searchDefaultPageUrl)
                .params(params)
                .type(Array<HotGameBean>::class.java)
                .callback(MainThreadCallBack(object : SearchCallBack<Array<HotGameBean>>() {
                    public override fun onSuccess(entity: Array<HotGameBean>) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        }

                        val games: List<HotGameBean> = listOf(*entity)
                        var item: List<HotGameBean> = games
                        // Report data is sent only for a non-empty list, but the page is updated
                        // either way.
                        if (!ListUtils.isNullOrEmpty(games)) {
                            val size = games.size
                            // At most eight games are kept: ten games become indices 0 to 7.
                            if (size > MAX_RECOMMEND_GAMES) {
                                item = games.subList(0, MAX_RECOMMEND_GAMES)
                            }

                            val reportParams = HashMap<String, String>()
                            val jsonArray = JSONArray()
                            val count = item.size
                            for (index in 0 until count) {
                                jsonArray.put(item[index].getJSONObject(index))
                            }

                            reportParams.put("package_info", jsonArray.toString())
                            val mode = if (GlobalSettings.isGameMode()) "1" else "0"
                            reportParams.put("mode", mode)
                            ReportSender.report("007|001|02|198", 1, reportParams)
                        }

                        // Also called with an empty list, so the page always gets an answer for
                        // its no-result state.
                        page!!.showDefaultHotGames(item)
                    }
                })).execute()
        }

    fun selectShowMode(mode: Int?) {
        page!!.selectShowMode(mode)
    }

    /**
     * Requests one page of results for word. Page 1 first clears the old list, shows the loading
     * view and selects show mode 2; an empty word sends nothing.
     */
    fun getSearchResult(word: String?, pageIndex: Int) {
        if (TextUtils.isEmpty(word)) {
            return
        } else {
            if (pageIndex == 1) {
                page!!.clearSearchResultList()
                this.showResultLoadingView()
                this.selectShowMode(2)
            }

            lastSearchWord = word
            val params: MutableMap<String, String> = HashMap()
            params.put("search", lastSearchWord!!)
            params.put("pageIndex", pageIndex.toString() + "")
            NetWork.url(PlayStationUrls.searchListUrl)
                .params(params)
                .type(GameSearchResultListBean::class.java)
                .callback(MainThreadCallBack(object : SearchCallBack<GameSearchResultListBean>() {
                    public override fun onSuccess(entity: GameSearchResultListBean) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        }
                        // The page number comes from the server reply, not from the pageIndex
                        // argument.
                        mResultCurrentPageIndex = entity.currentPage
                        mIsResultHasNext = entity.hasNext
                        val games: List<GameBean>? = entity.games
                        val list: ArrayList<SingleGameItem?>? = this@GameSearchPresenter.convertBeanToItem(games,
                            word,
                            mResultCurrentPageIndex)
                        var isNullList = ListUtils.isNullOrEmpty(list)
                        if (!isNullList) {
                            // The second argument tells the page whether this is the first page,
                            // so it can replace rather than append.
                            page!!.showSearchResultGames(list, mResultCurrentPageIndex == 1, mIsResultHasNext)
                            ++mResultCurrentPageIndex
                        } else {
                            if (mResultCurrentPageIndex == 1) {
                                // Reading defaultPageGames starts the no-result request; an empty
                                // page 1 therefore shows recommended games instead of results.
                                defaultPageGames
                            } else {
                                // An empty later page still goes to the page with isFirst false,
                                // so it can act on the updated hasNext.
                                page?.showSearchResultGames(list, false, mIsResultHasNext)
                            }
                        }
                    }

                    override fun onError(code: Int, error: String?) {
                        if (!this@GameSearchPresenter.isAttached) {
                            return
                        }
                        Toast.makeText(this@GameSearchPresenter.context, R.string.casual_net_error_tips, 0).show()
                        page!!.selectShowMode(2)
                        // Uses the pageIndex argument, since a failed request gives no page number
                        // from the server.
                        page!!.showSearchResultError(pageIndex == 1)
                    }
                })).execute()
        }
    }

    fun searchGame(word: String?, flag: Int) {
        page!!.searchGame(word, flag)
    }

    fun setFirstRequest(flag: Boolean) {
        mIsFirstRequest = flag
    }

    fun hideResultLoadingView() {
        page!!.hideResultLoadingView()
    }

    fun showResultLoadingView() {
        page!!.showResultLoadingView()
    }

    /**
     * Returns true only when a next page exists and a request for mResultCurrentPageIndex was
     * started with the last search word.
     */
    fun loadMoreIfHasNext(): Boolean {
        if (mIsResultHasNext) {
            getSearchResult(lastSearchWord, mResultCurrentPageIndex)
            return true
        } else {
            return false
        }
    }

    fun setHistoryShowing(isShowing: Boolean) {
        // Read by the hot-word and hot-game callbacks to decide whether to toast errors.
        mHistoryShowing = isShowing
    }

    /**
     * A request without an error branch ignores its errors. The network answers on a worker
     * thread, so each callback is wrapped in MainThreadCallBack.
     */
    private abstract class SearchCallBack<E> : NetWork.ICallBack<E> {
        override fun onFinish() {}

        override fun onError(code: Int, error: String?) {}
    }

    companion object {
        /**
         * Shared by every presenter instance and advanced on each hotWordsList read; nothing in
         * this class resets it.
         */
        private var hotWordPage: Int = 1

        private val MAX_HOT_WORDS: Int = 9

        private val TAG: String = "GameSearchPresenter"

        /**
         * Minimum gap in milliseconds between two suggestion requests; the check in
         * getAssociateResult needs strictly more than this.
         */
        private val ASSOCIATE_INTERVAL_MS: Long = 200

        /**
         * Largest number of games shown and reported for the no-result page.
         */
        private val MAX_RECOMMEND_GAMES: Int = 8

        private val MAX_HOT_GAMES: Int = 4

        /**
         * Largest number of suggestion games shown and reported for one input.
         */
        private val MAX_ASSOCIATE_GAMES: Int = 5
    }
}
