/*
 * Drives the study tab of the home screen: it loads the global config, the top-page game grid with
 * paging, app update info, game update checks and the recent-play history, and passes the results
 * to the attached IMainStudyView through page. Network calls go through NetWork with callbacks,
 * some wrapped in MainThreadCallBack, and the success and error handlers of the anonymous
 * callbacks return early when isAttached is false. Writes to GlobalSettings and PreferencesManager
 * are posted to MainHandler, mostly as small Runnable classes. getTopPageData shows the cached
 * first page, requests page one and resets paging. getStudyMoreData then asks for later pages
 * using mPageIndex and mLastExposureGame, which the parse methods set, and only proceeds once a
 * first page has been stored in mStudyBean.
 */
package com.vivo.game.account

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.vivo.analytics.VivoTracker
import com.vivo.analytics.config.Config
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.bean.UpdateInfoBean
import com.vivo.casualgamecenter.core.bean.DownloadBean
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean
import com.vivo.casualgamecenter.page.top.data.TopBean
import com.vivo.casualgamecenter.page.top.data.TopFourGameBean
import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean
import com.vivo.ic.VLog

/**
 * The context parameter is nullable but is forced with !!, so a null context throws a
 * NullPointerException at construction.
 */
class MainStudyPresenter(context: Context?, view: IMainStudyView?) : BaseMVPPresenter<IMainStudyView>(context!!, view) {

    /**
     * Last first-page response accepted from the network; getStudyMoreData drops every later page
     * while this is null and reads hasNext from it.
     */
    private var mStudyBean: TopBean? = null
    /**
     * Current recent-play list shown in the history row; getHistoryApp fills it and
     * parseMoreTopPageData shows it again on each render.
     */
    private var mAppHistories: MutableList<GameBean>? = null
    /**
     * Refreshed from GlobalSettings on each parseMoreTopPageData call; its topPageModule picks
     * rows of three or four for parsing and for the size checks in getStudyMoreData.
     */
    private var mGlobalConfigBean: GlobalConfigBean? = null
    /**
     * Last game of the last rendered row; its id and gameps are sent with the next page request
     * and getTopPageData resets it to null.
     */
    private var mLastExposureGame: GameBean? = null
    /**
     * Next page number to request; it starts at PLAY_TYPE (2), which equals PAGE_INDEX_FIRST + 1,
     * and advances only when a page is accepted.
     */
    private var mPageIndex = PLAY_TYPE

    /**
     * Requests the global config with no parameters; the row width used by the top page depends on
     * what this stores.
     */
    fun getGlobalConfig() {
        val params = HashMap<String,String>()
        // Uses a plain callback, so the save is posted to MainHandler from the callback and errors
        // are ignored.
        NetWork.url(PlayStationUrls.globalConfigUrl)
            .params(params)
            .type(GlobalConfigBean::class.java)
            .callback(GlobalConfigCallback())
            .execute()
    }

    /**
     * Syncs the stored history, installed and need-update lists with the packages on the device,
     * then asks the server which history games have updates.
     */
    fun getInstalledGamesUpdate() {
        var historyGames = GlobalSettings.getHistoryApps().games
        val mergeHistoryGames = HashMap<String, GameBean>()
        val updatedGames = GlobalSettings.getNeedUpdateGames()?.games
        val installedGames = GlobalSettings.getInstalledGames().games
        // With no history at all, the sync flag and the need-update list are cleared and no
        // request is sent.
        if (ListUtils.isNullOrEmpty(historyGames)) {
            MainHandler.getInstance().post(ResetGamesRunnable)
            return
        } else if (GlobalSettings.isSyncDataFromApf()) {
            MainHandler.getInstance().post(ClearCacheRunnable)
            // Keyed by pkgName, so duplicate packages collapse to the last entry; the rebuilt
            // history follows HashMap iteration order, not the stored order.
            for (historyGame in historyGames!!) {
                val pkgName = historyGame.pkgName!!
                mergeHistoryGames[pkgName] = historyGame
            }
            // This is a live view of the map's values, so iterator.remove below removes entries
            // from mergeHistoryGames itself.
            val installGames: MutableCollection<GameBean> = mergeHistoryGames.values
            val systemGames = AppContext.getPackageInfo().getInstalledPackages(0)
            // An empty package list from the package manager wipes the history in memory and in
            // storage.
            if (ListUtils.isNullOrEmpty(systemGames)) {
                historyGames.clear()
                MainHandler.getInstance().post(ClearHistoryRunnable)
            } else {
                // Keeps only games whose package is installed and copies the device versionName
                // and versionCode into them; the versionCode becomes the version sent in the
                // update request.
                run {
                    val iterator = installGames.iterator()
                    while (iterator.hasNext()) {
                        val installGame = iterator.next()
                        var isIntalled = false
                        for (systemGame in systemGames!!) {
                            if (systemGame.packageName == installGame.pkgName){
                                isIntalled = true
                                installGame.gameVersion = systemGame.versionName
                                installGame.gameVersionCode = systemGame.versionCode.toString()
                                break
                            }
                        }
                        if (!isIntalled){
                            iterator.remove()
                        }
                    }
                }
                // Rewrites the shared history list in place, so the request section below reads
                // the filtered games.
                historyGames.clear()
                historyGames.addAll(installGames.toMutableList())
                MainHandler.getInstance().post(SetGamesRunnable(historyGames))
            }
            // Without device packages no versions can be refreshed, so both stored lists just lose
            // their entries of game type 3 and the method returns before any request.
            if (ListUtils.isNullOrEmpty(systemGames)) {
                if (!ListUtils.isNullOrEmpty(updatedGames)) {
                    val updatedGameIterator = updatedGames!!.iterator()
                    while (updatedGameIterator.hasNext()) {
                        if (updatedGameIterator.next().gameType == 3) {
                            updatedGameIterator.remove()
                        }
                    }
                    MainHandler.getInstance().post(FilteredGames1Runnable(updatedGames))
                }
                if (!ListUtils.isNullOrEmpty(installedGames)) {
                    val installedGameIterator = installedGames!!.iterator()
                    while (installedGameIterator.hasNext()) {
                        if (installedGameIterator.next().gameType == 3) {
                            installedGameIterator.remove()
                        }
                    }
                    MainHandler.getInstance().post(FilteredGames2Runnable(installedGames))
                }
                return
            } else {
                // With device packages, each game found on the device gets fresh version data, and
                // a game of type 3 is removed only when its package is not installed; other types
                // stay even when missing.
                run {
                    if (!ListUtils.isNullOrEmpty(updatedGames)) {
                        val updatedGameIterator = updatedGames!!.iterator()
                        while (updatedGameIterator.hasNext()) {
                            val updatedGame = updatedGameIterator.next()
                            var flag = false
                            // Unlike the history loop, this does not break on a match, so the last
                            // matching package supplies the version.
                            for (systemGame in systemGames!!) {
                                if (systemGame.packageName == updatedGame.pkgName) {
                                    flag = true
                                    updatedGame.gameVersion = systemGame.versionName
                                    updatedGame.gameVersionCode = systemGame.versionCode.toString()
                                }
                            }
                            if (!flag && updatedGame.gameType == 3){
                                updatedGameIterator.remove()
                            }
                        }
                        MainHandler.getInstance().post(UpdatedGames1Runnable(updatedGames))
                    }
                    if (!ListUtils.isNullOrEmpty(installedGames)) {
                        val installedGameIterator = installedGames!!.iterator()
                        while (installedGameIterator.hasNext()) {
                            val installedGame = installedGameIterator.next()
                            var flag = false
                            for (systemGame in systemGames!!) {
                                if (systemGame.packageName == installedGame.pkgName) {
                                    flag = true
                                    installedGame.gameVersion = systemGame.versionName
                                    installedGame.gameVersionCode = systemGame.versionCode.toString()
                                }
                            }
                            if (!flag && installedGame.gameType == 3) {
                                installedGameIterator.remove()
                            }
                        }
                        MainHandler.getInstance().post(UpdatedGames2Runnable(installedGames))
                    }
                }
            }
        }

        // Builds the gameContent parameter as "id:versionCode" pairs joined by ";", e.g. ids 12
        // and 40 with codes "5" and "7" give "12:5;40:7".
        val params = HashMap<String,String>()
        val idInfo = ArrayList<String>()
        // Tracks ids already added so a repeated id is sent only once.
        val isTmp = HashSet<Int?>()
        if (!historyGames.isNullOrEmpty() && !ListUtils.isNullOrEmpty(historyGames)) {
            historyGames.forEach { game ->
                if ((0 != game.id && !TextUtils.isEmpty(game.gameVersionCode)) && !isTmp.contains(game.id)) {
                    isTmp.add(game.id)
                    val id = game.id.toString() + ":" + game.gameVersionCode
                    idInfo.add(id)
                }
            }
            params["gameContent"] = idInfo.joinToString(";")
            NetWork.url(PlayStationUrls.detectGamesUpdateUrl)
                .params(params)
                .type(DownloadBean::class.java)
                .callback(object : NetWork.ICallBack<DownloadBean> {
                    // The server's response replaces the stored need-update list.
                    override fun onSuccess(entity: DownloadBean) {
                        if (!isAttached) return
                        MainHandler.getInstance().post { GlobalSettings.saveNeedUpdateGames(entity) }
                    }

                    override fun onError(code: Int, error: String?) {
                        if (!isAttached) return
                    }

                    override fun onFinish() { }
                })
                .execute()
        } else MainHandler.getInstance().post(ClearGamesRunnable)
    }

    /**
     * Asks for app update text and shows the dialog only when the text is non-empty.
     */
    fun getVersionUpdateMessage() {
        // When the cached version code equals this value, no request is made at all.
        if (PreferencesManager.getCachedVersionCode() == 1290) return
        NetWork.url(PlayStationUrls.queryUpdateInfoUrl)
            .params(null)
            .type(UpdateInfoBean::class.java)
            .callback(MainThreadCallBack(object : NetWork.ICallBack<UpdateInfoBean> {
                override fun onSuccess(entity: UpdateInfoBean) {
                    if (!isAttached) return
                    // Runs via MainThreadCallBack, and an empty updateInfo means nothing is shown.
                    if (!TextUtils.isEmpty(entity.updateInfo)) { page?.showUpdateInfoDialog(entity) }
                }

                override fun onError(code: Int, error: String?) {
                    if (!isAttached) return
                    VLog.d(TAG, "get version info failed! error_code = $code, error_info = $error")
                }

                override fun onFinish() { }

            }))
            .execute()
    }

    /**
     * Stores a fetched global config; it does not check isAttached, so the config is saved even
     * after the view detaches.
     */
    internal class GlobalConfigCallback: NetWork.ICallBack<GlobalConfigBean> {
        override fun onSuccess(entity: GlobalConfigBean) {
            MainHandler.getInstance().post(GlobalConfigRunnable(entity))
        }
        override fun onError(code: Int, error: String?) {
        }
        override fun onFinish() {
        }
        /**
         * Nested so the save runs on MainHandler instead of inside the network callback.
         */
        internal class GlobalConfigRunnable(private val bean: GlobalConfigBean) : Runnable {
            override fun run() {
                GlobalSettings.saveGlobalConfig(bean)
            }
        }
    }

    /**
     * Posted when the history has no games, wiping only the need-update list.
     */
    internal object ClearGamesRunnable : Runnable {
        override fun run() {
            GlobalSettings.saveNeedUpdateGames(null)
        }
    }


    /**
     * Used when there is no history: clears the sync flag and the need-update list together.
     */
    internal object ResetGamesRunnable : Runnable {
        override fun run() {
            GlobalSettings.clearSyncDataFromApf()
            GlobalSettings.saveNeedUpdateGames(null)
        }
    }


    /**
     * Clears the sync flag so the device sync in getInstalledGamesUpdate runs once per flag
     * setting.
     */
    internal object ClearCacheRunnable : Runnable {
        override fun run() {
            GlobalSettings.clearSyncDataFromApf()
        }
    }

    /**
     * Empties both the need-update list and the stored history, for when no device packages could
     * be read.
     */
    internal object ClearHistoryRunnable : Runnable {
        override fun run() {
            GlobalSettings.saveNeedUpdateGames(null)
            GlobalSettings.saveHistoryApps(DownloadBean(null))
        }
    }

    /**
     * Persists the history after it has been filtered against installed packages.
     */
    internal class SetGamesRunnable(private val list: MutableList<GameBean>?) : Runnable {
        override fun run() {
            GlobalSettings.saveHistoryApps(DownloadBean(list))
        }
    }

    /**
     * Saves the need-update list after type 3 entries were dropped without device data.
     */
    internal class FilteredGames1Runnable(private val list: MutableList<GameBean>?) : Runnable {
        override fun run() {
            GlobalSettings.saveNeedUpdateGames(DownloadBean(list))
        }
    }

    /**
     * Saves the installed list after type 3 entries were dropped without device data.
     */
    internal class FilteredGames2Runnable(private val list: MutableList<GameBean>?) : Runnable {
        override fun run() {
            GlobalSettings.saveInstalledGames(DownloadBean(list))
        }
    }

    /**
     * Saves the need-update list after versions were refreshed from device packages.
     */
    internal class UpdatedGames1Runnable(private val list: MutableList<GameBean>?) : Runnable {
        override fun run() {
            GlobalSettings.saveNeedUpdateGames(DownloadBean(list))
        }
    }

    /**
     * Saves the installed list after versions were refreshed from device packages.
     */
    internal class UpdatedGames2Runnable(private val list: MutableList<GameBean>?) : Runnable {
        override fun run() {
            GlobalSettings.saveInstalledGames(DownloadBean(list))
        }
    }

    /**
     * Requests READ_PHONE_STATE; does nothing if the view is already detached when called.
     */
    fun requestBasePermission() {
        if (!isAttached) return
        LifecycleHelper.createBinder(context).permission(arrayOf(Manifest.permission.READ_PHONE_STATE)).onGranted(object : PermissionCallback<List<String>> {
            override fun onResult(data: List<String>) {
                // The page hears about the outcome on both grant and denial paths, checked against
                // isAttached at callback time.
                if (isAttached) page?.onGetPermissionResult()
                // Only a grant that includes this permission reconfigures the analytics tracker
                // and sends the extra granted notice.
                if (data.contains(Manifest.permission.READ_PHONE_STATE)) {
                    VivoTracker.setConfig(Config.Builder()
                        .setIdentifiers(63)
                        .setIdTransformEnable(true)
                        .build())
                    if (isAttached) page?.onReadPhoneStateGranted()
                }
            }
        }).onDenied(object : PermissionCallback<List<String>> {
            override fun onResult(data: List<String>) {
                if (isAttached) page?.onGetPermissionResult()
            }
        }).start()
    }

    /**
     * Clears the stored history through the shared ClearDownloadRunnable instance and empties the
     * view at once, without waiting for the write.
     */
    fun deleteAllHistoriesInTop() {
        MainHandler.getInstance().post(ClearDownloadRunnable.INSTANCE)
        page?.showHistoryList(null)
    }

    /**
     * Despite the name, this renders the cached first page when it has games and shows the network
     * error view only otherwise.
     */
    private fun showError(topBean: TopBean?) {
        if (topBean != null && !ListUtils.isNullOrEmpty(topBean.games)) {
            parseMoreTopPageData(topBean)
        } else {
            page?.showNetErrorView()
        }
    }


    /**
     * Shows cached data first, then requests page one; isRetry only controls whether a failure
     * shows a toast.
     */
    fun getTopPageData(isRetry: Boolean) {
        val localBean = PreferencesManager.getStudyHomePage()
        // Read once before the request, so the size checks in the callback use the config as it
        // was when the call started.
        val globalConfig = GlobalSettings.getGlobalConfig()
        // The cached page renders immediately, and the network result may render over it later.
        if (!ListUtils.isNullOrEmpty(localBean?.games)) {
            parseMoreTopPageData(localBean)
        }
        val params = HashMap<String, String>()
        params["pageIndex"] = PAGE_INDEX_FIRST.toString()
        params["playType"] = PLAY_TYPE.toString()
        // Resets paging so getStudyMoreData continues from page two after this first page.
        mLastExposureGame = null
        mPageIndex = PAGE_INDEX_FIRST + 1
        NetWork.url(PlayStationUrls.getTopPageUrl())
            .params(params)
            .type(TopBean::class.java)
            .callback(MainThreadCallBack(object : NetWork.ICallBack<TopBean> {
                override fun onSuccess(entity: TopBean) {
                    if (!isAttached) {
                        return
                    }
                    if (!ListUtils.isNullOrEmpty(entity.games)) {
                        // A page that cannot fill one row falls back to the cache: outside module
                        // three at least 4 games are needed, e.g. 3 games shows the cached page.
                        if (globalConfig.topPageModule != MODULE_THREE && entity.games!!.size < MODULE_FOUR) {
                            showError(localBean)
                            return
                        }
                        // In module three the minimum is 3 games.
                        if (globalConfig.topPageModule == MODULE_THREE && entity.games!!.size < MODULE_THREE) {
                            showError(localBean)
                            return
                        }
                        for (game in entity.games!!) {
                            // Every game from this page is marked isGame = false before it is
                            // stored or shown.
                            game.isGame = false
                        }
                        // Storing the bean unlocks getStudyMoreData, and TopBeanRunnable caches it
                        // for the next getTopPageData call.
                        mStudyBean = entity
                        MainHandler.getInstance().post(TopBeanRunnable(entity))
                        parseMoreTopPageData(entity)
                    } else {
                        showError(localBean)
                    }
                }

                override fun onError(code: Int, error: String?) {
                    if (!isAttached) {
                        return
                    }
                    // The toast appears only for a retry, while the cached page or error view
                    // shows either way.
                    if (isRetry) {
                        Toast.makeText(context, R.string.casual_net_error_tips, Toast.LENGTH_SHORT).show()
                    }
                    showError(localBean)
                }

                override fun onFinish() { }
            }))
            .execute()
    }

    /**
     * Builds rows like parseMoreTopPageData but uses the already loaded mGlobalConfigBean and
     * appends through showMoreTopPage instead of replacing the page.
     */
    private fun parseTopPageData(topBean: TopBean?): ArrayList<IViewType?> {
        val topList = ArrayList<IViewType?>()
        if (topBean != null) {
            val games = topBean.games
            val fourList: MutableList<GameBean?> = ArrayList()
            val threeList: MutableList<GameBean?> = ArrayList()
            if (!ListUtils.isNullOrEmpty(games)) {
                // A null config or any other module value falls through to rows of four.
                when (mGlobalConfigBean?.topPageModule) {
                    MODULE_THREE -> {
                        val handleThreeTopList = handleThreeTopList(games!!)
                        // The last game of the last row becomes the anchor for the next page
                        // request.
                        val lastBean = handleThreeTopList[handleThreeTopList.size - 1].threeGameBean
                        mLastExposureGame = lastBean.thirdGame
                        topList.addAll(handleThreeTopList)
                    }
                    MODULE_FOUR -> {
                        val handleFourTopList = handleFourTopList(games!!)
                        val lastBean = handleFourTopList[handleFourTopList.size - 1].topFourGameBean
                        mLastExposureGame = lastBean.fourthGame
                        topList.addAll(handleFourTopList)
                    }
                    else -> {
                        val handleFourTopList = handleFourTopList(games!!)
                        val lastBean = handleFourTopList[handleFourTopList.size - 1].topFourGameBean
                        mLastExposureGame = lastBean.fourthGame
                        topList.addAll(handleFourTopList) }
                }
            }
            page?.showMoreTopPage(topList, topBean.hasNext)
        }
        return topList
    }

    /**
     * Loads the next page, sending the anchor game's id and gameps; both are null when nothing has
     * been parsed yet.
     */
    fun getStudyMoreData(isRetry: Boolean) {
        val params = HashMap<String, String?>()
        params["pageIndex"] = mPageIndex.toString()
        params["playType"] = PLAY_TYPE.toString()
        params["idList"] = mLastExposureGame?.id?.toString()
        params["gameps"] = mLastExposureGame?.gameps
        NetWork.url(PlayStationUrls.getTopPageUrl())
            .params(params)
            .type(TopBean::class.java)
            .callback(MainThreadCallBack(object : NetWork.ICallBack<TopBean> {
                override fun onSuccess(entity: TopBean) {
                    if (!isAttached) {
                        return
                    }
                    // Without an accepted first page, later pages are dropped silently.
                    if (mStudyBean == null) {
                        return
                    }
                    if (!ListUtils.isNullOrEmpty(entity.games)) {
                        // With a null config, != MODULE_THREE is true, so the four-game minimum
                        // applies.
                        if (mGlobalConfigBean?.topPageModule != MODULE_THREE && entity.games!!.size < MODULE_FOUR) {
                            page?.showHasNoMore()
                            return
                        }
                        if (mGlobalConfigBean?.topPageModule == MODULE_THREE && entity.games!!.size < MODULE_THREE) {
                            page?.showHasNoMore()
                            return
                        }
                        // A page is accepted only if its pageNum matches the one requested and the
                        // first page's hasNext was true; otherwise the view is told there is no
                        // more.
                        if (entity.pageNum == mPageIndex && mStudyBean!!.hasNext) {
                            for (game in entity.games!!) {
                                game.isGame = false
                            }
                            parseTopPageData(entity)
                            // Advances only after a successful parse, so a failed or rejected page
                            // is requested again with the same index.
                            mPageIndex++
                        } else {
                            page?.showHasNoMore()
                        }
                    } else {
                        page?.showHasNoMore()
                    }
                }

                override fun onError(code: Int, error: String?) {
                    if (!isAttached) {
                        return
                    }
                    // Errors report a sub-page failure rather than the full error view.
                    page?.getSubPageFailed()
                }

                override fun onFinish() { }
            }))
            .execute()
    }

    /**
     * Renders a full top page: reloads the global config, shows the current history, slices games
     * into rows and replaces the page through showTopPage.
     */
    private fun parseMoreTopPageData(topBean: TopBean?): ArrayList<IViewType?> {
        val topList = ArrayList<IViewType?>()
        mGlobalConfigBean = GlobalSettings.getGlobalConfig()
        if(topBean!=null){
            // The history row is shown only when mAppHistories has entries, so an earlier list
            // stays on screen when it is empty.
            if(!ListUtils.isNullOrEmpty(mAppHistories)){
                page?.showHistoryList(mAppHistories)
            }
            val games = topBean.games
            val fourList: MutableList<GameBean?> = ArrayList()
            val threeList: MutableList<GameBean?> = ArrayList()
            if (!ListUtils.isNullOrEmpty(games)) {
                // MODULE_THREE gives rows of three, and MODULE_FOUR, any other value or a null
                // config give rows of four.
                when (mGlobalConfigBean?.topPageModule) {
                    MODULE_THREE -> {
                        val handleThreeTopList = handleThreeTopList(games!!)
                        val lastBean = handleThreeTopList[handleThreeTopList.size - 1].threeGameBean
                        // Records the third game of the final row as the paging anchor.
                        mLastExposureGame = lastBean.thirdGame
                        topList.addAll(handleThreeTopList)
                    }
                    MODULE_FOUR -> {
                        val handleFourTopList = handleFourTopList(games!!)
                        val lastBean = handleFourTopList[handleFourTopList.size - 1].topFourGameBean
                        mLastExposureGame = lastBean.fourthGame
                        topList.addAll(handleFourTopList)
                    }
                    else -> {
                        val handleFourTopList = handleFourTopList(games!!)
                        val lastBean = handleFourTopList[handleFourTopList.size - 1].topFourGameBean
                        mLastExposureGame = lastBean.fourthGame
                        topList.addAll(handleFourTopList) }
                }
            }
            page?.showTopPage(topList, topBean.hasNext)
        }
        return topList
    }

    /**
     * Groups games into rows of four and drops any remainder, e.g. 10 games give 10 % 4 = 2
     * dropped and two rows from the first 8.
     */
    private fun handleFourTopList(remoteQuickGames: List<GameBean>): MutableList<TopBaseFourItem> {
        var list: List<GameBean> = remoteQuickGames
        val topList: MutableList<TopBaseFourItem> = ArrayList()
        // Fewer than four games give no rows at all.
        if (list.size < MODULE_FOUR) return topList
        // drop the trailing games that would not fill a whole row
        val size = list.size % MODULE_FOUR
        if (size != 0) { list = list.subList(0, list.size - size) }
        // Steps by four, so index i + 3 stays within the trimmed list.
        for (i in list.indices step MODULE_FOUR) {
            val bean = TopFourGameBean(
                list[i], list[i +1],
                list[i + 2], list[i + 3]
            )
            topList.add(TopBaseFourItem(bean))
        }
        return topList
    }

    /**
     * Same grouping in threes, e.g. 8 games drop 8 % 3 = 2 and give two rows from the first 6.
     */
    private fun handleThreeTopList(remoteQuickGames: List<GameBean>): MutableList<TopBaseThreeItem> {
        var list: List<GameBean> = remoteQuickGames
        val topList: MutableList<TopBaseThreeItem> = ArrayList()
        if (list.size < MODULE_THREE) return topList
        // drop the trailing games that would not fill a whole row
        val size = list.size % MODULE_THREE
        if (size != 0) {
            list = list.subList(0, list.size - size)
        }
        for (i in list.indices step MODULE_THREE) {
            val bean = TopThreeGameBean(
                list[i],
                list[i + 1],
                list[i + 2])
            topList.add(TopBaseThreeItem(bean))
        }
        return topList
    }

    /**
     * Loads the history list and, when an app is given, moves it to the front before showing the
     * list.
     */
    fun getHistoryApp(app: GameBean?) {
        // One-time migration: the first run with this flag seeds history from the installed games
        // and saves it while marking the migration done.
        if (PreferencesManager.isAppFirstUpdateToV1_2_0_0()) {
            mAppHistories = GlobalSettings.getInstalledGames().games
            MainHandler.getInstance().post(object : Runnable {
                override fun run() {
                    PreferencesManager.markAppFirstUpdateToV1_2_0_0Done()
                    GlobalSettings.saveHistoryApps(DownloadBean(mAppHistories))
                }
            })
        } else {
            mAppHistories = GlobalSettings.getHistoryApps().games
        }
        if (app != null) {
            if (!ListUtils.isNullOrEmpty(mAppHistories)) {
                var isDeleted = false
                // Removing inside the for loop is followed at once by break, so iteration never
                // continues over the changed list; e.g. [A, B, C] with app B becomes [B, A, C].
                for (game in mAppHistories!!) {
                    // A null pkgName never counts as a match, so such an app is always prepended.
                    if (app.pkgName == game.pkgName && app.pkgName != null) {
                        isDeleted = true
                        mAppHistories?.remove(game)
                        mAppHistories?.add(0, app)
                        break
                    }
                }
                if (!isDeleted) {
                    // An app not yet in the history is prepended, growing the list by one.
                    mAppHistories?.add(0, app)
                }
                page?.showHistoryList(mAppHistories)
            } else {
                // With an empty history the app is shown alone and is not stored in mAppHistories.
                page?.showHistoryList(listOf(app))
            }
        } else {
            page?.showHistoryList(mAppHistories)
        }
    }

    /**
     * Removes the first game with a matching pkgName from the caller's list, which is changed in
     * place, then updates the view and saves that list as history.
     */
    fun deleteGameItemInTop(gameBean: GameBean, games: MutableList<GameBean>?) {
        if (!ListUtils.isNullOrEmpty(games)) {
            var game: GameBean? = null
            var isDeleted = false
            for (g in games!!) {
                if (g.pkgName == gameBean.pkgName) {
                    game = g
                    isDeleted = true
                    games.remove(g)
                    break
                }
            }
            // Nothing is shown or saved when no game matched.
            if (isDeleted) {
                page?.updateHistoryData(game, null, games)
                MainHandler.getInstance().post(DownloadListRunnable(games))
            }
        }
    }

    /**
     * Stateless, so one shared INSTANCE is reused for each clear-all.
     */
    private class ClearDownloadRunnable : Runnable {
        override fun run() {
            GlobalSettings.saveHistoryApps(DownloadBean(null))
        }

        companion object {
            val INSTANCE = ClearDownloadRunnable()
        }
    }

    /**
     * Saves the caller's list after a single history item was removed.
     */
    private class DownloadListRunnable(private val list: MutableList<GameBean>?) : Runnable {
        override fun run() {
            GlobalSettings.saveHistoryApps(DownloadBean(list))
        }
    }

    /**
     * Caches an accepted first page so the next getTopPageData call can render it before the
     * network answers.
     */
    private class TopBeanRunnable(private val bean: TopBean) :
        Runnable {
        override fun run() {
            PreferencesManager.saveStudyHomePage(bean)
        }
    }

    companion object {
        const val TAG: String = "MainStudyPresenter"
        /**
         * Sent as playType on every top-page request, and also the starting value of mPageIndex.
         */
        const val PLAY_TYPE = 2
        const val PAGE_INDEX_FIRST = 1
        /**
         * These values serve as the topPageModule codes, the row widths and the minimum game
         * counts per page.
         */
        const val MODULE_THREE = 3
        const val MODULE_FOUR = 4
    }


}
