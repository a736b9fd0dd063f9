/*
 * Loads stored game lists from GlobalSettings, turns each game into a DownloadGameItem row for the
 * view, and removes entries on delete. A delete edits the live list object returned by
 * GlobalSettings and redraws the view from that edited list. It then hands the same list to a
 * Runnable on ThreadPool, which saves it later, so the save runs after the view update. For
 * gameType 3, a coroutine also clears the download job, the usage stats and the need-update entry.
 * Which store a sync task writes to depends on GlobalSettings.isGameMode(), read either when the
 * task is created or when it runs.
 */
package com.vivo.casualgamecenter.page.download

import android.content.Context
import android.widget.Toast
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.DownloadBean
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.AppContext
import com.vivo.game.account.BaseMVPPresenter
import com.vivo.game.account.EventDispatcher
import com.vivo.game.account.DownloadGameItem
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.IDownloadManagerView
import com.vivo.game.account.IViewType
import com.vivo.game.account.ListUtils
import com.vivo.game.account.RefreshPageEvent
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.ThreadPool
import com.vivo.game.download.GameDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * The context is forced non-null with !!, so passing null throws at construction.
 */
class DownloadManagerPresenter(context: Context?, view: IDownloadManagerView?) :
    BaseMVPPresenter<IDownloadManagerView>(context!!, view) {

    companion object {
        const val TAG = "DownloadManagerPresenter"
    }

    /**
     * Written only by getHistory; no other method reads it.
     */
    private var mLocalHistories: DownloadBean? = null

    /**
     * Shows the history games with each game's totalTime set from usage stats, or the empty view.
     * In both branches it then schedules ReloadHistoryTask. historyGames holds the same GameBean
     * objects, so the new totalTime values are saved too. When the history is empty, an empty
     * DownloadBean is saved.
     */
    fun getHistory() {
        mLocalHistories = GlobalSettings.getHistoryGames()
        val historyGames = ArrayList<GameBean>()
        val listData = ArrayList<IViewType?>()
        if (mLocalHistories != null && !ListUtils.isNullOrEmpty(mLocalHistories?.games)) {
            historyGames.addAll(mLocalHistories!!.games as ArrayList<GameBean>)
            for (item in mLocalHistories!!.games!!) {
                val useTime = AppContext.getInstance().usageStats?.getUseTime(item.pkgName)
                // Integer division gives whole minutes: 150000 ms becomes 150000 / 60000 = 2.
                if (useTime != null) {
                    // the play time is truncated to int before converting milliseconds to minutes
                    item.totalTime = useTime.toInt() / (60 * 1000)
                }
                listData.add(DownloadGameItem(item))
            }
            page?.showDownloadGames(listData)
        } else {
            page?.showEmptyDefault()
        }
        ThreadPool.execute(ReloadHistoryTask(historyGames))
    }

    /**
     * Shows the installed-games list as read, with no usage lookup and no save.
     */
    fun getHistoryApps() {
        val list = GlobalSettings.getInstalledGames().games
        val listData = ArrayList<IViewType?>()
        if (!ListUtils.isNullOrEmpty(list)) {
            for (item in list!!) {
                listData.add(DownloadGameItem(item))
            }
            page?.showDownloadGames(listData)
        } else {
            page?.showEmptyDefault()
        }
    }

    /**
     * deleteInstalledGames runs for every gameType and removes the app from the history-apps list.
     * Type 1 then removes it from the installed list, which also redraws the view and shows a
     * toast. Type 3 also clears download data and the top list. Any other type stops after the
     * first removal.
     */
    fun deleteAppItem(app: GameBean) {
        val pkgName = app.pkgName
        if (pkgName == null) return

        val installedGames = GlobalSettings.getInstalledGames()
        val list = installedGames.games
        val listData = ArrayList<IViewType?>()
        val localGames = GlobalSettings.getHistoryApps().games
        deleteInstalledGames(app, localGames)
        when (app.gameType) {
            1 -> deleteGameItemLocal(app, installedGames.games)
            3 -> {
                // Without a dispatcher this runs on Dispatchers.Default. It is not tied to the
                // presenter and runs alongside the list edits below.
                CoroutineScope(SupervisorJob()).launch {
                    GameDownloader.deleteJob(pkgName)
                    AppContext.getInstance().removeUsageStats(pkgName)
                    val needUpdateGames = GlobalSettings.getNeedUpdateGames()
                    // Saves only when removeAll actually removed an entry.
                    if (needUpdateGames?.games?.removeAll { it.pkgName == pkgName } == true) GlobalSettings.saveNeedUpdateGames(needUpdateGames)
                }
                val topGames = GlobalSettings.getHistoryAppsInTop().games
                deleteGameItemInTop(app, topGames)
                // When the installed list is empty, nothing is saved or redrawn, but the refresh
                // event below is still posted.
                if (!ListUtils.isNullOrEmpty(installedGames.games)) {
                    for (item in installedGames.games!!) {
                        if (item.pkgName == app.pkgName) {
                            if (list != null) {
                                list.remove(item)
                            }
                            // Stopping right after remove ends the for-each before its iterator
                            // can see the changed list, so only the first matching entry is
                            // removed.
                            break
                        }
                    }
                    // The task gets the same list object that the loop below reads.
                    ThreadPool.execute(SyncHistoryTask(list))
                    for (item in list!!) {
                        listData.add(DownloadGameItem(item))
                    }
                    page?.showDownloadGames(listData)
                }
                EventDispatcher.getDefault().post(RefreshPageEvent.create(app))
            }
        }
    }


    /**
     * Type 1 removes the game from the history and installed lists. Type 3 also removes it from
     * the top list and clears download data. The toast and redraw come from deleteGameItemLocal,
     * only when the history list is not empty.
     */
    fun deleteGameItem(gameBean: GameBean) {
        val pkgName = gameBean.pkgName
        if (pkgName == null) return

        val localHistories = GlobalSettings.getHistoryGames()
        val installedGames = GlobalSettings.getInstalledGames()

        when (gameBean.gameType) {
            1 -> {
                deleteGameItemLocal(gameBean, localHistories.games)
                deleteInstalledGames(gameBean, installedGames.games)

            }
            3 -> {
                CoroutineScope(SupervisorJob()).launch {
                    GameDownloader.deleteJob(pkgName)
                    AppContext.getInstance().removeUsageStats(pkgName)
                    val needUpdateGames = GlobalSettings.getNeedUpdateGames()
                    if (needUpdateGames?.games?.removeAll { it.pkgName == pkgName } == true) GlobalSettings.saveNeedUpdateGames(needUpdateGames)
                }
                deleteGameItemLocal(gameBean, localHistories.games)
                val topGames = GlobalSettings.getHistoryGamesInTop().games
                deleteGameItemInTop(gameBean, topGames)
                deleteInstalledGames(gameBean, installedGames.games)
            }
        }
    }

    /**
     * A null or empty list does nothing. Otherwise the first entry with a matching pkgName is
     * removed, and the sync, redraw, toast and event all follow even if no entry matched.
     */
    private fun deleteGameItemLocal(bean: GameBean, list: MutableList<GameBean>?) {
        val listData = ArrayList<IViewType?>()
        if (!ListUtils.isNullOrEmpty(list)) {
            for (item in list!!) {
                if (item.pkgName == bean.pkgName) {
                    if (list != null) {
                        list.remove(item)
                    }
                    break
                }
            }
            // SyncLocalTask reads the mode when it runs: game mode saves to the history games,
            // otherwise to the installed games.
            ThreadPool.execute(SyncLocalTask(list))

            for (item in list) {
                listData.add(DownloadGameItem(item))
            }
            page?.showDownloadGames(listData)
            Toast.makeText(
                context,
                ResourceHelper.context!!
                    .getString(R.string.casual_common_history_game_delete_success),
                Toast.LENGTH_SHORT
            ).show()
            EventDispatcher.getDefault().post(RefreshPageEvent.create(bean))
        }
    }


    /**
     * Removes the first match from the top list and saves it whenever the list was not empty, even
     * with no match.
     */
    private fun deleteGameItemInTop(bean: GameBean, list: MutableList<GameBean>?) {
        if (!ListUtils.isNullOrEmpty(list)) {
            for (item in list!!) {
                if (item.pkgName == bean.pkgName) {
                    if (list != null) {
                        list.remove(item)
                    }
                    break
                }
            }
            ThreadPool.execute(SaveHistoryTask(list))
        }
    }

    /**
     * The mode is read before any change and passed to the task, so a later mode switch does not
     * change where this save goes.
     */
    private fun deleteInstalledGames(bean: GameBean, list: MutableList<GameBean>?) {
        val isGameMode = GlobalSettings.isGameMode()
        if (!ListUtils.isNullOrEmpty(list)) {
            var sync = false
            for (item in list!!) {
                if (item.pkgName == bean.pkgName) {
                    sync = true
                    if (list != null) {
                        list.remove(item)
                    }
                    break
                }
            }
            // Saves only when an entry was removed.
            if (sync) {
                ThreadPool.execute(SyncInstalledTask(isGameMode, list))
            }
        }
    }

    /**
     * Always writes to the installed-games store.
     */
    class SyncHistoryTask(private val list: MutableList<GameBean>?) : Runnable {
        override fun run() {
            GlobalSettings.saveInstalledGames(DownloadBean(list))
        }
    }

    class SyncLocalTask(private val list: MutableList<GameBean>) : Runnable {
        override fun run() {
            if (GlobalSettings.isGameMode()) {
                GlobalSettings.saveHistoryGames(DownloadBean(list))
            } else {
                GlobalSettings.saveInstalledGames(DownloadBean(list))
            }
        }
    }

    /**
     * In game mode it writes the installed games, otherwise the history apps.
     */
    class SyncInstalledTask(private val isGameMode: Boolean, private val list: MutableList<GameBean>) :
        Runnable {
        override fun run() {
            if (isGameMode) {
                GlobalSettings.saveInstalledGames(DownloadBean(list))
            } else {
                GlobalSettings.saveHistoryApps(DownloadBean(list))
            }
        }
    }

    /**
     * Chooses between the two top-list stores by the mode at run time.
     */
    class SaveHistoryTask(private val list: MutableList<GameBean>) : Runnable {
        override fun run() {
            if (GlobalSettings.isGameMode()) {
                GlobalSettings.saveHistoryGamesInTop(DownloadBean(list))
            } else {
                GlobalSettings.saveHistoryAppsInTop(DownloadBean(list))
            }
        }
    }
    /**
     * Replaces the stored history games with the given list.
     */
    class ReloadHistoryTask(private val list: MutableList<GameBean>) : Runnable {
        override fun run() {
            GlobalSettings.saveHistoryGames(DownloadBean(list))
        }
    }
}
