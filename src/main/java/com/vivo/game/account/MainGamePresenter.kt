/*
 * Runs the main page's startup work: it loads the global config, reconciles the saved game lists
 * against installed packages before asking the server which games need updates, checks for an app
 * update and requests the phone-state permission. Network replies reach page only while isAttached
 * is true, and writes through GlobalSettings and PreferencesManager are handed to TaskExecutor.
 * getInstalledGamesUpdate edits the lists returned by GlobalSettings in place and then saves them,
 * so the cached history, installed and need-update lists are the state this class reads and
 * rewrites.
 */
package com.vivo.game.account

import android.Manifest
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.vivo.analytics.VivoTracker
import com.vivo.analytics.config.Config
import com.vivo.casualgamecenter.bean.UpdateInfoBean
import com.vivo.casualgamecenter.core.bean.DownloadBean
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean
import com.vivo.ic.VLog

class MainGamePresenter(context: Context?, view: IMainGameView?) : BaseMVPPresenter<IMainGameView>(context!!, view) {

    companion object {

        const val TAG = "MainGamePresenter"
    }

    /**
     * On success the page gets the fresh config and it is saved; on error the page gets the last
     * saved config instead.
     */
    fun getGlobalConfig() {
        NetWork.url(PlayStationUrls.globalConfigUrl)
            .params(HashMap())
            .parse(GlobalConfigBean::class.java)
            .callback(MainThreadCallBack(object : NetWork.ICallBack<GlobalConfigBean> {
                override fun onSuccess(entity: GlobalConfigBean) {
                    if (isAttached) {
                        page?.onGetGlobalConfig(entity)
                    }
                    // Saved even when the view has detached, so a later failed request can still
                    // fall back to this config.
                    TaskExecutor.execute {
                        GlobalSettings.saveGlobalConfig(entity)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    if (isAttached) {
                        page?.onGetGlobalConfig(GlobalSettings.getGlobalConfig())
                    }
                }

                override fun onFinish() {

                }
            }))
            .execute()
    }

    /**
     * Reconciles the three saved game lists with what PackageHelper reports as installed, then
     * sends the history games' id and version code pairs to the update check and stores the reply
     * as the need-update list.
     */
    fun getInstalledGamesUpdate() {
        val historyGames = GlobalSettings.getHistoryGames().games
        val installedGames = GlobalSettings.getInstalledGames().games
        val needUpdateGames = GlobalSettings.getNeedUpdateGames()?.games
        // With no history the sync flag and the need-update list are cleared and no request is
        // made.
        if (ListUtils.isNullOrEmpty(historyGames)) {
            TaskExecutor.execute {
                GlobalSettings.clearSyncDataFromApf()
                GlobalSettings.saveNeedUpdateGames(null)
            }
            return
        }
        // Reconciliation runs only while the sync flag is set, and the flag is cleared right away,
        // so one set flag causes one reconciliation.
        if (GlobalSettings.isSyncDataFromApf()) {
            TaskExecutor.execute {
                GlobalSettings.clearSyncDataFromApf()
            }
            // Keyed by pkgName, so duplicate packages collapse to the last entry: history [a(v1),
            // a(v2), b] leaves a(v2) and b. Each history game needs a non-null pkgName here.
            val historyGamesMap = HashMap<String, GameBean>()
            for (historyGame in historyGames!!) {
                historyGamesMap[historyGame.pkgName!!] = historyGame
            }
            // collect is a live view of the map's values, so iterator.remove below drops entries
            // from the map as well.
            val collect = historyGamesMap.values
            val apfInstalledGames = PackageHelper.getInstance().getInstalledGames(0)
            // When no installed packages are reported, the history list is emptied and saved
            // empty, and the need-update list is cleared.
            if (ListUtils.isNullOrEmpty(apfInstalledGames)) {
                historyGames.clear()
                TaskExecutor.execute {
                    GlobalSettings.saveNeedUpdateGames(null)
                    GlobalSettings.saveHistoryGames(DownloadBean(null))
                }
            } else {
                // Keeps only the history games still installed and copies the installed
                // versionName and versionCode onto them; break stops at the first package match.
                val iterator = collect.iterator()
                while (iterator.hasNext()) {
                    var find = false
                    val next = iterator.next()
                    for (game in apfInstalledGames!!) {
                        if (game.pkgName == next.pkgName) {
                            find = true
                            next.gameVersion = game.versionName
                            next.gameVersionCode = game.versionCode.toString()
                            break
                        }
                    }
                    if (!find) {
                        iterator.remove()
                    }
                }
                // The list is refilled in place from the filtered map, so the saved history and
                // the request built below use the same games.
                historyGames.clear()
                historyGames.addAll(collect.toList())
                TaskExecutor.execute {
                    GlobalSettings.saveHistoryGames(DownloadBean(historyGames))
                }
            }
            // With nothing reported as installed, only entries whose gameType is 3 are removed
            // from the installed and need-update lists, and the method returns before any update
            // request.
            if (ListUtils.isNullOrEmpty(apfInstalledGames)) {
                if (!ListUtils.isNullOrEmpty(installedGames)) {
                    val iterator = installedGames!!.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().gameType == 3) {
                            iterator.remove()
                        }
                    }
                    TaskExecutor.execute {
                        GlobalSettings.saveInstalledGames(DownloadBean(installedGames))
                    }
                }
                if (!ListUtils.isNullOrEmpty(needUpdateGames)) {
                    val iterator = needUpdateGames!!.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().gameType == 3) {
                            iterator.remove()
                        }
                    }
                    TaskExecutor.execute {
                        GlobalSettings.saveNeedUpdateGames(DownloadBean(needUpdateGames))
                    }
                }
                return
            } else {
                // Here an entry is removed only when it is not among the installed packages and
                // its gameType is 3; entries of other types stay even when uninstalled. There is
                // no break, so if several packages match, the last match's version wins.
                if (!ListUtils.isNullOrEmpty(installedGames)) {
                    val iterator = installedGames!!.iterator()
                    while (iterator.hasNext()) {
                        var find = false
                        val next = iterator.next()
                        for (game in apfInstalledGames!!) {
                            if (game.pkgName == next.pkgName) {
                                find = true
                                next.gameVersion = game.versionName
                                next.gameVersionCode = game.versionCode.toString()
                            }
                        }
                        if (!find && next.gameType == 3) {
                            iterator.remove()
                        }
                    }
                    TaskExecutor.execute {
                        GlobalSettings.saveInstalledGames(DownloadBean(installedGames))
                    }
                }
                if (!ListUtils.isNullOrEmpty(needUpdateGames)) {
                    val iterator = needUpdateGames!!.iterator()
                    while (iterator.hasNext()) {
                        var find = false
                        val next = iterator.next()
                        for (game in apfInstalledGames!!) {
                            if (game.pkgName == next.pkgName) {
                                find = true
                                next.gameVersion = game.versionName
                                next.gameVersionCode = game.versionCode.toString()
                            }
                        }
                        if (!find && next.gameType == 3) {
                            iterator.remove()
                        }
                    }
                    TaskExecutor.execute {
                        GlobalSettings.saveNeedUpdateGames(DownloadBean(needUpdateGames))
                    }
                }
            }
        }
        val params = HashMap<String, String?>()
        // gameContent is built from id:versionCode pairs joined by ';', skipping id 0, empty
        // version codes and repeated ids. For example, (12,"5"), (12,"6"), (0,"3"), (7,"2") give
        // "12:5;7:2".
        if (historyGames != null && !ListUtils.isNullOrEmpty(historyGames)) {
            val gameVersionList = ArrayList<String>()
            val idHashSet = HashSet<Long>()
            for (historyGame in historyGames) {
                val idKey = historyGame.id.toLong()
                if (idKey != 0L && !TextUtils.isEmpty(historyGame.gameVersionCode) && !idHashSet.contains(idKey)) {
                    idHashSet.add(idKey)
                    gameVersionList.add("$idKey:${historyGame.gameVersionCode}")
                }
            }
            params["gameContent"] = gameVersionList.joinToString(";")
            NetWork.url(PlayStationUrls.detectGamesUpdateUrl)
                .params(params)
                .parse(DownloadBean::class.java)
                .callback(object : NetWork.ICallBack<DownloadBean> {
                    override fun onSuccess(entity: DownloadBean) {
                        if (!isAttached) {
                            return
                        }
                        TaskExecutor.execute {
                            GlobalSettings.saveNeedUpdateGames(entity)
                        }
                    }

                    // A failure leaves the stored need-update list unchanged.
                    override fun onError(code: Int, msg: String?) {
                        if (!isAttached) {
                            return
                        }
                    }

                    override fun onFinish() {

                    }
                })
                .execute()
        } else {
            // Reached when reconciliation has emptied the history list, so the stale need-update
            // list is cleared.
            TaskExecutor.execute {
                GlobalSettings.saveNeedUpdateGames(null)
            }
        }
    }

    fun getVersionUpdateMessage() {
        // Without a network the current version code is only saved; with one the update info is
        // requested.
        if (!NetworkUtils.isCurrentNetworkOk) {
            TaskExecutor.execute {
                PreferencesManager.saveCurrentVersionCode()
            }
        } else {
            if (PreferencesManager.getCachedVersionCode() == 1290) {
                return
            }
            // The dialog is shown only when updateInfo is non-empty; a failure is only logged at
            // debug level.
            NetWork.url(PlayStationUrls.queryUpdateInfoUrl)
                .params(null)
                .parse(UpdateInfoBean::class.java)
                .callback(MainThreadCallBack(object : NetWork.ICallBack<UpdateInfoBean> {
                    override fun onSuccess(entity: UpdateInfoBean) {
                        if (!isAttached) {
                            return
                        }
                        if (!TextUtils.isEmpty(entity.updateInfo)) {
                            page?.showUpdateInfoDialog(entity)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (!isAttached) {
                            return
                        }
                        VLog.d(TAG, "get version info failed! error_code = $code, error_info = $msg")
                    }

                    override fun onFinish() {

                    }
                }))
                .execute()
        }
    }

    /**
     * Both grant and denial call onGetPermissionResult on an attached page. Only a grant that
     * includes READ_PHONE_STATE also reconfigures the analytics tracker and then calls
     * onReadPhoneStateGranted.
     */
    fun requestBasePermission() {
        if (!isAttached) {
            return
        }
        LifecycleHelper.createBinder(context)
            .permission(arrayOf(Manifest.permission.READ_PHONE_STATE))
            .onGranted(object : PermissionCallback<List<String>> {
                override fun onResult(data: List<String>) {
                    if (isAttached) {
                        page?.onGetPermissionResult()
                    }
                    if (data.contains(Manifest.permission.READ_PHONE_STATE)) {
                        // The tracker config is set even if the view has detached; only the page
                        // calls are guarded by isAttached.
                        VivoTracker.setConfig(
                            Config.Builder()
                                .setIdentifiers(63)
                                .setIdTransformEnable(true)
                                .build()
                        )
                        if (isAttached) {
                            page?.onReadPhoneStateGranted()
                        }
                    }
                }
            })
            .onDenied(object : PermissionCallback<List<String>> {
                override fun onResult(data: List<String>) {
                    if (isAttached) {
                        page?.onGetPermissionResult()
                    }
                }
            })
            .start()
    }
}
