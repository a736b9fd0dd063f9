/*
 * Runs a game list's top page: it shows the cached home page at once, then loads page one from the
 * network, and later pages come from getMoreTopPageData using pageIndex and the last shown game as
 * a cursor. A recent-play row is built by merging local history with server recommendations held
 * in mLastRecommendGames, capped at ten entries. Up to five of those recommendations are filtered
 * out of the feed through mNeedToRemoveOfRecommend so the same game does not show twice. Feed
 * games are grouped into rows of three or four by the global config's topPageModule. Network
 * callbacks stop early once the presenter is detached, and saving to storage runs on ThreadPool.
 */
package com.vivo.game.account

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.DownloadBean
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean
import com.vivo.casualgamecenter.page.top.data.RandomGamesBean
import com.vivo.casualgamecenter.page.top.data.TopBean
import com.vivo.casualgamecenter.page.top.data.TopFourGameBean
import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean

/**
 * Holds page state shared by the network callbacks and the parse methods; parseMoreTopPageData
 * reads mHistories, which only getHistory fills, so the history row it draws depends on whether
 * getHistory ran first.
 */
class TopPresenter(context: Context?, view: ITopView?) : BaseMVPPresenter<ITopView>(context!!, view) {

    companion object {
        private const val TAG = "TopPresenter"
        /**
         * Upper bound on the recent-play row; shorter histories are padded with recommendations up
         * to this count.
         */
        private const val MAX_GAME_COUNT = 10
        /**
         * The first request always asks for page 1, so paging for more starts at page 2.
         */
        private const val START_PAGE_INDEX = 2
        private const val FIRST_PAGE_INDEX = 1
        private const val MODULE_THREE = 3
        private const val MODULE_FOUR = 4
        /**
         * Once pageIndex is above this, a failed load-more is shown as the end of the list rather
         * than as a retryable failure.
         */
        private const val MAX_PAGE_INDEX = 20
    }

    /**
     * Set only when a fresh first page passes the size checks; getMoreTopPageData ignores results
     * while it is null, and its hasNext decides whether paging goes on.
     */
    private var mTopBean: TopBean? = null
    /**
     * Next page to request; reset to START_PAGE_INDEX by getTopPageData and advanced only after a
     * page is accepted.
     */
    var pageIndex: Int = START_PAGE_INDEX
    /**
     * Merged history list built by getHistory; it is shown again when a network response is
     * rejected.
     */
    private var mHistories: List<GameBean>? = null
    private var mLocalHistories: DownloadBean? = null
    /**
     * Recent-like games from the server or from the stored top history; used to pad the history
     * row, to choose replacement entries, and to pick games hidden from the feed.
     */
    private var mLastRecommendGames: MutableList<GameBean>? = null
    private var mRecentLikeGames: MutableList<GameBean>? = null
    /**
     * Last game of the last rendered row, sent as the idList/gameps cursor by getMoreTopPageData.
     */
    private var mLastExposureGame: GameBean? = null
    /**
     * Recommendations already visible in the history row; feed games with a matching non-empty
     * pkgName are dropped when rows are built.
     */
    private var mNeedToRemoveOfRecommend: MutableList<GameBean>? = ArrayList()
    /**
     * Config snapshot refreshed by parseMoreTopPageData; getMoreTopPageData and parseTopPageData
     * read this snapshot, not the live setting.
     */
    private var mGlobalConfigBean: GlobalConfigBean? = null

    /**
     * Shows cached data first, then replaces it with page one from the network; isRetry only
     * decides whether a failure shows a toast.
     */
    fun getTopPageData(isRetry: Boolean) {
        // Read once before the request, so the size checks in onSuccess use this value even if the
        // setting changes meanwhile.
        val globalConfig = GlobalSettings.getGlobalConfig()

        // 获取缓存的数据
        val topBean = PreferencesManager.getGameHomePage()

        // 复制一份最近在玩数据
        if (GlobalSettings.isGameMode()) {
            // In game mode the stored top history is used over the cached recentLikeGameList, so
            // deletions made through deleteRecommendGame persist.
            mLastRecommendGames = GlobalSettings.getHistoryGamesInTop().games
        } else {
            mLastRecommendGames = topBean?.recentLikeGameList?.toMutableList()
        }
        mRecentLikeGames = topBean?.recentLikeGameList?.toMutableList()

        // The cache is rendered at once so the page is not blank while waiting; a good response
        // renders again over it.
        if (!topBean?.games.isNullOrEmpty()) {
            // 展现缓存的数据
            parseMoreTopPageData(topBean)
        }


        val params = HashMap<String, String?>()
        params["pageIndex"] = FIRST_PAGE_INDEX.toString()
        params["playType"] = "1"
        // Clearing the cursor and page counter makes the new first page start paging from scratch.
        mLastExposureGame = null
        pageIndex = START_PAGE_INDEX
        NetWork.url(PlayStationUrls.getTopPageUrl())
            .params(params)
            .type(TopBean::class.java)
            .callback(MainThreadCallBack(object : NetWork.ICallBack<TopBean> {
                override fun onSuccess(entity: TopBean) {
                    // The response can arrive after the view is gone, so nothing is touched once
                    // detached.
                    if (!isAttached) return
                    val currentMode = GlobalSettings.isGameMode()
                    if (currentMode) {
                        // Compares the cached and fresh recent-like lists by package name; if they
                        // match, the stored top history (which may have had items removed) is
                        // kept, otherwise the fresh list replaces it and is saved.
                        val list = isSameGameList(topBean?.recentLikeGameList, entity.recentLikeGameList)
                        if (list) {
                            //清理游戏模式下，最近在玩内容一致，这里还是需要赋值的
                            mLastRecommendGames = GlobalSettings.getHistoryGamesInTop().games
                        } else {
                            mLastRecommendGames = entity.recentLikeGameList?.toMutableList()
                            ThreadPool.execute { GlobalSettings.saveHistoryGamesInTop(DownloadBean(mLastRecommendGames)) }
                        }
                    } else {
                        // Outside game mode, an empty stored top history is always seeded from the
                        // fresh response without comparing.
                        if (GlobalSettings.getHistoryGamesInTop().games.isNullOrEmpty()) {
                            mLastRecommendGames = entity.recentLikeGameList?.toMutableList()
                            ThreadPool.execute { GlobalSettings.saveHistoryGamesInTop(DownloadBean(mLastRecommendGames)) }
                        } else {
                            val list = isSameGameList(topBean?.recentLikeGameList, entity.recentLikeGameList)
                            if (list) {
                                //清理游戏模式下，最近在玩内容一致，这里还是需要赋值的
                                mLastRecommendGames = GlobalSettings.getHistoryGamesInTop().games
                            } else {
                                mLastRecommendGames = entity.recentLikeGameList?.toMutableList()
                                ThreadPool.execute { GlobalSettings.saveHistoryGamesInTop(DownloadBean(mLastRecommendGames)) }
                            }
                        }
                    }

                    // A response with neither feed nor recent-like games is rejected, and
                    // handleTopBean shows the cached bean, or the error view if the cache has no
                    // games.
                    if (entity.games.isNullOrEmpty() && entity.recentLikeGameList.isNullOrEmpty()) {
                        page?.showHistoryList(mHistories)
                        handleTopBean(topBean)
                        return
                    }

                    // A four-wide layout needs at least four games for one row; a null config or
                    // topPageModule also counts as four-wide, so three games fall back to the
                    // cache here.
                    if (globalConfig?.topPageModule != MODULE_THREE && entity.games.orEmpty().size < MODULE_FOUR) {
                        page?.showHistoryList(mHistories)
                        handleTopBean(topBean)
                        return
                    }

                    // The three-wide layout needs at least three games for one row.
                    if (globalConfig?.topPageModule == MODULE_THREE && entity.games.orEmpty().size < 3) {
                        page?.showHistoryList(mHistories)
                        handleTopBean(topBean)
                        return
                    }
                    //构建本地数据
                    mTopBean = entity
                    // The accepted page becomes the cache for the next cold start; it is saved off
                    // the main thread.
                    ThreadPool.execute { PreferencesManager.saveGameHomePage(entity) }
                    parseMoreTopPageData(entity)
                }

                override fun onError(code: Int, msg: String?) {
                    if (!isAttached) return
                    // A toast is shown only on a retry the user asked for; a first-load failure
                    // just falls back to the cache.
                    if (isRetry) {
                        Toast.makeText(context, R.string.casual_net_error_tips, Toast.LENGTH_SHORT)
                            .show()
                    }

                    // Falls back to the cache captured before the request.
                    handleTopBean(topBean)
                }

                override fun onFinish() {
                }
            }))
            .start()
    }

    /**
     * Requests page pageIndex, passing the last shown game as a cursor, and appends rows through
     * parseTopPageData.
     */
    fun getMoreTopPageData() {
        val params = HashMap<String, String?>()
        params["pageIndex"] = pageIndex.toString()
        params["playType"] = "1"
        // Both cursor values come from mLastExposureGame, which the parse methods set to the last
        // game of the last row.
        params["idList"] = mLastExposureGame?.id?.toString()
        params["gameps"] = mLastExposureGame?.gameps
        NetWork.url(PlayStationUrls.getTopPageUrl())
            .params(params)
            .type(TopBean::class.java)
            .callback(MainThreadCallBack(object : NetWork.ICallBack<TopBean> {
                override fun onSuccess(entity: TopBean) {
                    if (!isAttached) return
                    // Paging is ignored until a first page has been accepted.
                    if (mTopBean == null) return
                    if (entity.games.isNullOrEmpty() && entity.recentLikeGameList.isNullOrEmpty()) {
                        page?.showHasNoMore()
                        return
                    }

                    // The same minimum row sizes as the first page apply, but against the
                    // mGlobalConfigBean snapshot.
                    if (mGlobalConfigBean?.topPageModule != MODULE_THREE && entity.games.orEmpty().size < MODULE_FOUR) {
                        page?.showHasNoMore()
                        return
                    }

                    if (mGlobalConfigBean?.topPageModule == MODULE_THREE && entity.games.orEmpty().size < 3) {
                        page?.showHasNoMore()
                        return
                    }

                    // A page is accepted only if the server echoes the requested page number and
                    // the first page said more exist; e.g. pageIndex 2 and pageNum 2 parses the
                    // page and moves pageIndex to 3, while pageNum 1 ends the list.
                    if (entity.pageNum == pageIndex && mTopBean!!.hasNext) {
                        parseTopPageData(entity)
                        pageIndex++
                        return
                    }

                    page?.showHasNoMore()
                }

                override fun onError(code: Int, msg: String?) {
                    if (!isAttached) return
                    // Example: with pageIndex 21 a failure shows the end of the list, with
                    // pageIndex 5 it reports a sub-page failure so the view can retry.
                    if (pageIndex > MAX_PAGE_INDEX) {
                        if (page != null) {
                            page?.showHasNoMore()
                        }
                    } else {
                        page?.getSubPageFailed()
                    }
                }

                override fun onFinish() {
                }
            }))
            .start()
    }

    /**
     * Fetches random games and only caches them; unlike the other requests it is not wrapped in
     * MainThreadCallBack and touches no view.
     */
    fun getRandomPlayGames() {
        NetWork.url(PlayStationUrls.randomPlayUrl)
            .params(null)
            .type(RandomGamesBean::class.java)
            .callback(object : NetWork.ICallBack<RandomGamesBean> {
                override fun onSuccess(entity: RandomGamesBean) {
                    if (!isAttached) return
                    // Empty results are not saved, so a previously cached set stays.
                    if (ListUtils.isNullOrEmpty(entity.quickgames)) return
                    ThreadPool.execute(SaveRandomGamesTask(entity))
                }

                override fun onError(code: Int, msg: String?) {
                    if (!isAttached) return
                }

                override fun onFinish() {
                }
            })
            .start()
    }

    /**
     * Clears the in-memory recommendations first so later merges no longer pad with them, then
     * clears both stored lists in the background.
     */
    fun deleteAllHistoriesInTop() {
        mLastRecommendGames = null
        ThreadPool.execute(ClearCacheTask)
        if (page != null) {
            page?.updateHistoryData(null)
        }
    }

    /**
     * A property whose getter fires the default search word request; each read starts a new
     * request.
     */
    val hotWord: Unit
        get() {
            val hotWordParams = HashMap<String, String?>()
            NetWork.url(PlayStationUrls.searchDefaultWordUrl)
                .params(hotWordParams)
                .type(String::class.java)
                .callback(MainThreadCallBack(object : SimpleCallBack<String>() {
                    override fun onSuccess(entity: String) {
                        if (!isAttached) return
                        // An empty word keeps whatever search hint is already shown.
                        if (!TextUtils.isEmpty(entity)) {
                            page!!.showSearchWord(entity)
                        }
                    }
                }))
                .start()
        }

    /**
     * Builds the recent-play row: local history (or the current game when none), padded with
     * recommendations to ten, with the current game moved to the front.
     */
    fun getHistory(bean: GameBean?) {
        // One-time migration: while the flag is set, history is seeded from the need-update games,
        // and the flag is cleared and the seed saved in the background.
        if (PreferencesManager.isFirstUpdateToV1_2_0_0()) {
            mLocalHistories = GlobalSettings.getNeedUpdateGames()
            ThreadPool.execute {
                PreferencesManager.markFirstUpdateToV1_2_0_0Done()
                GlobalSettings.saveHistoryGames(mLocalHistories)
            }
        } else {
            mLocalHistories = GlobalSettings.getHistoryGames()
        }
        val games = ArrayList<GameBean>()
        // Local history wins; the current game is used only when there is none, and it is put at
        // the front again below.
        if (!mLocalHistories?.games.isNullOrEmpty()) {
            games.addAll(mLocalHistories?.games!!)
        } else {
            bean?.let { games.add(it) }
        }

        // 游戏模式下本地最近在玩为空且没有当前游戏时，显示空列表
        if (GlobalSettings.isGameMode()) {
            // Game mode with no history and no current game shows an empty row with no
            // recommendation padding.
            if (mLocalHistories?.games.isNullOrEmpty() && bean == null) {
                page?.showHistoryList(null)
                return
            }
        }

        val listSize = games.size
        //需要补充数据
        if (listSize < MAX_GAME_COUNT) {
            // Recommendations whose package is already in the list are skipped; an entry with an
            // empty pkgName never counts as a match.
            if (!mLastRecommendGames.isNullOrEmpty()) {
                //去重
                val tfList = ArrayList<GameBean>()
                for (recommendGame in mLastRecommendGames!!) {
                    var flag = false
                    for (currentGame in games) {
                        if (currentGame.pkgName == recommendGame.pkgName && !TextUtils.isEmpty(
                                currentGame.pkgName
                            )
                        ) {
                            flag = true
                            break
                        }
                    }

                    if (!flag) tfList.add(recommendGame)
                }
                //构建需要在热门推荐里面删除的游戏,最大数量5个游戏
                mNeedToRemoveOfRecommend?.clear()
                if (games.size < 5) {
                    if (tfList.size > 5 - games.size) {
                        mNeedToRemoveOfRecommend?.addAll(tfList.subList(0, 5 - games.size))
                    } else {
                        mNeedToRemoveOfRecommend?.addAll(tfList)
                    }
                }
                // Example: three history games and nine candidates take the first seven, making
                // ten; with four candidates all four are added.
                if (tfList.size >= MAX_GAME_COUNT - games.size) {
                    games.addAll(tfList.subList(0, MAX_GAME_COUNT - games.size))
                } else {
                    games.addAll(tfList)
                }
            }
        }

        // 去重
        bean?.let {
            // Any existing entry for the current game is removed before it is put at index 0, so
            // it appears once and first.
            games.find { g -> g.pkgName != null && g.pkgName == it.pkgName }
                ?.let { it1 -> games.remove(it1) }
            games.add(0, it)
        }
        mHistories = games
        if (page != null) {
            page?.showHistoryList(games)
        }
    }

    // 删除快速游戏项
    fun deleteGameItemInTop(gameBean: GameBean, element: MutableList<GameBean>?) {
        // recommendFlag 1 marks entries added from recommendations by needRecommendGame or
        // addRecommendGame, so removing one also drops it from mLastRecommendGames.
        if (gameBean.recommendFlag == 1) {
            deleteRecommendGame(gameBean)
        }
        if (!element.isNullOrEmpty()) {
            // element is the list the caller shows; the match by pkgName is removed from it in
            // place.
            var g = element.find { it.pkgName == gameBean.pkgName }
            if (g != null) {
                element.remove(g)
                // Passes the removed game, the replacement recommendation (or null), and the
                // padded list; both helpers pick the same first missing recommendation.
                page?.updateHistoryData(
                    g,
                    needRecommendGame(element),
                    addRecommendGame(element)
                )
                // The padded list becomes the saved history, and SaveGamesTask clears the stored
                // top history.
                ThreadPool.execute(SaveGamesTask(addRecommendGame(element)))
            }
        }
    }

    /**
     * Builds rows for a later page and appends them through showMoreTopPage; unlike
     * parseMoreTopPageData it does not redraw history or refill mNeedToRemoveOfRecommend.
     */
    private fun parseTopPageData(bean: TopBean?): ArrayList<IViewType> {
        val list: ArrayList<IViewType> = ArrayList()
        bean?.let {
            val beans = bean.games
            val gameBeans = ArrayList<GameBean>()
            if (!mNeedToRemoveOfRecommend.isNullOrEmpty()) {
                //去重
                beans!!.forEach { g ->
                    var flag = false
                    mNeedToRemoveOfRecommend?.forEach { t ->
                        if (g.pkgName == t.pkgName && !TextUtils.isEmpty(t.pkgName)) {
                            flag = true
                            return@forEach
                        }
                    }
                    if (!flag) gameBeans.add(g)
                }
            } else {
                if (!beans.isNullOrEmpty()) {
                    gameBeans.addAll(beans)
                }
            }

            // Package sets from the installed and need-update lists let each feed game's
            // isInstalled be set with one lookup.
            val installedPkgList = HashSet<String?>()
            val needUpgradePkgList = HashSet<String?>()

            GlobalSettings.getInstalledGames().games?.forEach { bean ->
                installedPkgList.add(bean.pkgName)
            }

            GlobalSettings.getNeedUpdateGames()?.games?.forEach { bean ->
                needUpgradePkgList.add(bean.pkgName)
            }

            // gameType 3 is checked against installed packages and gameType 1 against need-update
            // packages; other types keep their isInstalled value.
            gameBeans.forEach { g ->
                if (g.gameType == 3) {
                    g.isInstalled =
                        installedPkgList.contains(g.pkgName)
                } else if (g.gameType == 1) {
                    g.isInstalled =
                        needUpgradePkgList.contains(g.pkgName)
                }
            }

            if (!gameBeans.isNullOrEmpty()) {
                // A null config or any value other than three uses the four-wide rows.
                if (mGlobalConfigBean?.topPageModule == MODULE_THREE) {
                    val topData = handleThreeTopList(gameBeans)
                    // topData can be empty when filtering leaves fewer than 3 games (the size
                    // checks in the callbacks run before mNeedToRemoveOfRecommend filtering); the
                    // cursor is then kept.
                    if (topData.isNotEmpty()) mLastExposureGame = topData[topData.size - 1].threeGameBean.thirdGame
                    list.addAll(topData)
                } else {
                    val topData = handleFourTopList(gameBeans)
                    if (topData.isNotEmpty()) mLastExposureGame = topData[topData.size - 1].topFourGameBean.fourthGame
                    list.addAll(topData)
                }
            }

            if (page != null) {
                page?.showMoreTopPage(list, bean.hasNext)
            }
        }
        return list
    }

    /**
     * Renders the first page: the history row, then feed rows through showTopPage; used for both
     * cached and fresh data.
     */
    private fun parseMoreTopPageData(bean: TopBean?): ArrayList<IViewType> {
        val list: ArrayList<IViewType> = ArrayList()
        // Refreshes the snapshot that later paging calls read.
        mGlobalConfigBean = GlobalSettings.getGlobalConfig()
        bean?.let {
            // 最近在玩数据构建
            val historys = ArrayList<GameBean>()
            val currentMode: Boolean = GlobalSettings.isGameMode()

            // 游戏模式下最近在玩为空时，不补充推荐数据
            if (currentMode && mHistories.isNullOrEmpty()) {

            } else if (!currentMode && mHistories.isNullOrEmpty()) {
                // Outside game mode with no history, the first ten recommendations fill the row;
                // e.g. fourteen give ten, six give six.
                if (!mLastRecommendGames.isNullOrEmpty()) {
                    if (mLastRecommendGames!!.size > MAX_GAME_COUNT) {
                        historys.addAll(mLastRecommendGames!!.subList(0, MAX_GAME_COUNT))
                    } else {
                        historys.addAll(mLastRecommendGames!!)
                    }
                }
            } else {
                // Pads the history with new recommendations to ten entries, as getHistory does.
                historys.addAll(mHistories!!)
                //需要补充数据
                if (mHistories!!.size < MAX_GAME_COUNT) {
                    if (!mLastRecommendGames.isNullOrEmpty()) {
                        //去重
                        val tafList = ArrayList<GameBean>()
                        for (recommendGame in mLastRecommendGames!!) {
                            var flag = false
                            for (currentGame in mHistories!!) {
                                if (currentGame.pkgName == recommendGame.pkgName && !TextUtils.isEmpty(
                                        currentGame.pkgName
                                    )
                                ) {
                                    flag = true
                                    break
                                }
                            }
                            if (!flag) tafList.add(recommendGame)
                        }
                        if (tafList.size >= MAX_GAME_COUNT - mHistories!!.size) {
                            historys.addAll(tafList.subList(0, MAX_GAME_COUNT - mHistories!!.size))
                        } else {
                            historys.addAll(tafList)
                        }
                    }
                }
            }
            // Shown even when empty, so an old row is replaced.
            page?.showHistoryList(historys)

            var beans = bean.games
            val gameBeans = ArrayList<GameBean>()

            // Refilled only when empty and there is no local history: the first five
            // recommendations, e.g. eight give five and three give three.
            if (mNeedToRemoveOfRecommend.isNullOrEmpty()) {
                if (mLocalHistories?.games.isNullOrEmpty()
                    && !mLastRecommendGames.isNullOrEmpty()
                ) {
                    mNeedToRemoveOfRecommend?.addAll(
                        if (mLastRecommendGames!!.size > 5)
                            mLastRecommendGames!!.subList(0, 5)
                        else
                            mLastRecommendGames!!
                    )
                }
            }

            if (!mNeedToRemoveOfRecommend.isNullOrEmpty()) {
                //去重
                beans!!.forEach { g ->
                    var flag = false
                    mNeedToRemoveOfRecommend?.forEach { t ->
                        if (g.pkgName == t.pkgName && !TextUtils.isEmpty(t.pkgName)) {
                            flag = true
                            return@forEach
                        }
                    }
                    if (!flag) gameBeans.add(g)
                }
            } else {
                if (!beans.isNullOrEmpty()) {
                    gameBeans.addAll(beans)
                }
            }

            val installedPkgList = HashSet<String?>()
            val needUpgradePkgList = HashSet<String?>()

            GlobalSettings.getInstalledGames().games?.forEach { bean ->
                installedPkgList.add(bean.pkgName)
            }

            GlobalSettings.getNeedUpdateGames()?.games?.forEach { bean ->
                needUpgradePkgList.add(bean.pkgName)
            }

            gameBeans.forEach { g ->
                if (g.gameType == 3) {
                    g.isInstalled =
                        installedPkgList.contains(g.pkgName)
                } else if (g.gameType == 1) {
                    g.isInstalled =
                        needUpgradePkgList.contains(g.pkgName)
                }
            }

            if (!gameBeans.isNullOrEmpty()) {
                if (mGlobalConfigBean?.topPageModule == MODULE_THREE) {
                    val topData = handleThreeTopList(gameBeans)
                    if (topData.isNotEmpty()) mLastExposureGame = topData[topData.size - 1].threeGameBean.thirdGame
                    list.addAll(topData)
                } else {
                    val topData = handleFourTopList(gameBeans)
                    if (topData.isNotEmpty()) mLastExposureGame = topData[topData.size - 1].topFourGameBean.fourthGame
                    list.addAll(topData)
                }
            }

            if (page != null) {
                // pageIndex is passed along so the view knows which page paging continues from.
                page?.showTopPage(list, bean.hasNext, pageIndex)
            }
        }
        return list
    }

    /**
     * Renders a fallback bean, or the error view when it is null or has no games.
     */
    private fun handleTopBean(bean: TopBean?) {
        if (bean == null || bean.games.isNullOrEmpty()) {
            page?.showNetErrorView()
        } else {
            parseMoreTopPageData(bean)
        }
    }

    /**
     * 返回信息流数据
     */
    private fun handleFourTopList(games: List<GameBean>): List<TopBaseFourItem> {
        // Fewer than four games give no rows; the remainder is dropped, e.g. ten games make 10 % 4
        // = 2 spare, so eight games make two rows.
        val beanList: MutableList<TopBaseFourItem> = ArrayList()
        if (games.size < 4) return beanList

        var subList: List<GameBean>?
        val mod = games.size % 4
        if (mod != 0) {
            subList = games.subList(0, games.size - mod)
        } else {
            subList = games
        }

        for (i in subList.indices step 4) {
            val bean = TopFourGameBean(
                subList[i],
                subList[i + 1],
                subList[i + 2],
                subList[i + 3]
            )
            beanList.add(TopBaseFourItem(bean))
        }
        return beanList
    }

    /**
     * Like the four-wide version: e.g. seven games leave 7 % 3 = 1 spare, so six games make two
     * rows.
     */
    private fun handleThreeTopList(games: List<GameBean>): List<TopBaseThreeItem> {
        val beanList: MutableList<TopBaseThreeItem> = ArrayList()
        if (games.size < 3) return beanList

        var subList: List<GameBean>?
        val mod = games.size % 3
        if (mod != 0) {
            subList = games.subList(0, games.size - mod)
        } else {
            subList = games
        }
        for (i in subList.indices step 3) {
            val bean = TopThreeGameBean(
                subList[i],
                subList[i + 1],
                subList[i + 2]
            )
            beanList.add(TopBaseThreeItem(bean))
        }
        return beanList
    }

    /**
     * Recommend games delete
     */
    private fun deleteRecommendGame(bean: GameBean) {
        // games is the same list as mLastRecommendGames, so the remove below changes it in place;
        // only the first package match is removed before the loop exits.
        val games = mLastRecommendGames
        if (!games.isNullOrEmpty()) {
            var isRemoved = false
            run breaking@{
                mLastRecommendGames!!.forEach {
                    if (it.pkgName == bean.pkgName) {
                        isRemoved = true
                        games?.remove(it)
                        return@breaking
                    }
                }
            }
            if (isRemoved) {
                mLastRecommendGames = games
                // The stored top history is saved only when something was removed.
                ThreadPool.execute { GlobalSettings.saveHistoryGamesInTop(DownloadBean(mLastRecommendGames)) }
            }
        }
    }

    /**
     * Returns the first recommendation not already in games, setting its recommendFlag; null when
     * games is empty, already has ten or more, or there are no recommendations.
     */
    private fun needRecommendGame(games: MutableList<GameBean>?) : GameBean? {
        val gameBeans = ArrayList<GameBean>()
        if (games.isNullOrEmpty()) {
            return null
        }
        gameBeans.addAll(games)
        if (games.size >= MAX_GAME_COUNT) {
            return null
        }

        if (mLastRecommendGames.isNullOrEmpty()) return null

        mLastRecommendGames?.forEach {
            var isExist = false
            run breaking@{
                games.forEach { g ->
                    if (it.pkgName == g.pkgName) {
                        isExist = true
                        return@breaking
                    }
                }
            }
            if (!isExist) {
                it.recommendFlag = 1
                return it
            }
        }

        return null
    }

    /**
     * Returns a copy of games plus the first recommendation not already present, e.g. nine games
     * give ten; an empty or missing input gives an empty list, and a full list or no
     * recommendations returns the input itself.
     */
    private fun addRecommendGame(
        games: MutableList<GameBean>?
    ): List<GameBean>? {
        val gameBeans = ArrayList<GameBean>()
        if (games.isNullOrEmpty()) {
            return gameBeans
        }
        gameBeans.addAll(games)
        if (games.size >= MAX_GAME_COUNT) {
            return games
        }

        if (mLastRecommendGames.isNullOrEmpty()) return games

        mLastRecommendGames?.forEach {
            var isExist = false
            run breaking@{
                games.forEach { g ->
                    if (it.pkgName == g.pkgName) {
                        isExist = true
                        return@breaking
                    }
                }
            }
            if (!isExist) {
                it.recommendFlag = 1
                gameBeans?.add(it)
                return gameBeans
            }
        }

        return gameBeans
    }

    /**
     * Saves random games off the main thread.
     */
    private class SaveRandomGamesTask(val bean: RandomGamesBean) : Runnable {
        override fun run() {
            PreferencesManager.saveRandomGames(bean)
        }
    }

    /**
     * Saves the given list as history and clears the stored top history, so later merges do not
     * pad from old recommendations.
     */
    private class SaveGamesTask(val games: List<GameBean>?): Runnable {
        override fun run() {
            GlobalSettings.saveHistoryGames(DownloadBean(games?.toMutableList()))
            GlobalSettings.saveHistoryGamesInTop(DownloadBean(null))
        }
    }

    /**
     * Clears both stored history lists.
     */
    private object ClearCacheTask : Runnable {
        override fun run() {
            GlobalSettings.saveHistoryGames(DownloadBean(null))
            GlobalSettings.saveHistoryGamesInTop(DownloadBean(null))
            GlobalSettings.saveHistoryGamesInTop(DownloadBean(null))
        }
    }

    /**
     * True only when both lists are non-empty, the same size, and every package in list2 appears
     * among list1's non-null packages, ignoring order; e.g. [a,b] and [b,a] match, but [a,b] and
     * [a,c] do not.
     */
    private fun isSameGameList(list1: List<GameBean>?, list2: List<GameBean>?): Boolean {
        if (list1.isNullOrEmpty()) return false
        if (list2.isNullOrEmpty()) return false

        //长度不一致，直接返回false
        if (list1.size != list2.size) return false

        val map = HashMap<String, String?>()

        list1.forEach {
            if (it.pkgName != null) {
                map[it.pkgName!!] = it.gameName
            }
        }

        var pkgEqualCount = 0

        list2.forEach {
            if (map.containsKey(it.pkgName)) {
                pkgEqualCount ++
            }
        }

        //两个游戏包名完全一致的
        return pkgEqualCount == list2.size
    }
}
