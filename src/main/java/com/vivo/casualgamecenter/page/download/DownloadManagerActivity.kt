/*
 * Shows the user's downloaded games, or apps when game mode is off, and lets them launch an entry,
 * continue its download, or delete it through a swiped-open button and a confirm dialog. bindView
 * finds the header and list, and init then configures the adapter, click handlers and exposure
 * tracking on that list; init relies on mRecyclerView already being set, or its null-safe calls
 * skip the list setup without error. Each onResume asks the presenter for data, which comes back
 * through showDownloadGames. GlobalSettings.isGameMode picks the layouts, title, presenter calls
 * and the "mode" report field throughout.
 */
package com.vivo.casualgamecenter.page.download

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.base.BaseIntentActivity
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.widgets.SwipeItemLayout
import com.vivo.casualgamecenter.widgets.header.HeaderTitleWithFaqView
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager
import com.vivo.game.account.CommonDialog
import com.vivo.game.account.DownloadGameAdapter
import com.vivo.game.account.ErrorLayout
import com.vivo.game.account.ExposureHelper
import com.vivo.game.account.ExposureManager
import com.vivo.game.account.GameStartHelper
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.IDownloadManagerView
import com.vivo.game.account.IViewType
import com.vivo.game.account.ListUtils
import com.vivo.game.account.Listener
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ReportSender
import com.vivo.game.account.DownloadGameItem
import com.vivo.game.download.GameDownloader
import com.vivo.ic.VLog
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class DownloadManagerActivity : BaseIntentActivity<DownloadManagerPresenter>(), IDownloadManagerView {

    private var mRecyclerView: RecyclerView? = null
    private var mHeaderTitleView: HeaderTitleWithFaqView? = null
    private var mAdapter: DownloadGameAdapter? = null
    /**
     * Obtained once per activity instance, keyed by TAG; onResume and onPause switch view-tree
     * tracking on and off, init attaches it to the list, showDownloadGames signals loaded data,
     * and onDestroy releases it.
     */
    private var mExposureManager: ExposureManager? = ExposureHelper.getPage(TAG)
    /**
     * Passes null rather than an empty list; showDownloadGames routes null and empty results here
     * as well.
     */
    override fun showEmptyDefault() {
        mAdapter?.setData(null)
    }

    private fun reportPageShow() {
        // A missing extra or intent becomes an empty string, so the report map never holds null.
        val sourcePage = intent?.getStringExtra("source_page") ?: ""
        val map = HashMap<String, String>()
        map["source_page"] = sourcePage
        // Game mode encodes as "1" and anything else as "0", the same encoding every report in
        // this class uses.
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.report("004|001|02|198", 1, map, null, false)
    }

    fun showDeleteTip() {
        // Only runs when sourceFrom is not "full"; that case is handled by showDeleteTipFirstIn,
        // so the two hints never both play and each saves its own shown flag.
        val fromSource = intent.getStringExtra("sourceFrom")
        if ("full" == fromSource) {
            return
        }
        // After 500 ms it calls scrollTo on the list, then closes every swiped row 1000 ms later,
        // so the hint stays visible for about a second; the shown flag is saved inside the delayed
        // block, so if it never runs the hint plays again next load.
        mRecyclerView?.postDelayed({
            // The field is re-read inside each delayed block because it is nullable and the block
            // runs later.
            mRecyclerView?.let {
                SwipeItemLayout.scrollTo(it, 0)
            }
            mRecyclerView?.postDelayed({
                mRecyclerView?.let {
                    SwipeItemLayout.closeAll(it)
                }
            }, 1000)
            GlobalSettings.saveShowHowToDelete()
        }, 500)

        val map = HashMap<String, String>()
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        // Sent right away, not inside the delayed block, so it is reported even when the hint
        // itself never gets to run.
        ReportSender.report("004|002|02|198", 1, map, null, false)
    }

    fun showDeleteTipFirstIn() {
        // Same animation and report as showDeleteTip, but only for the "full" source, and it
        // records showing through saveShowHowToDeleteFirstIn.
        val fromSource = intent.getStringExtra("sourceFrom")
        if ("full" == fromSource) {
            mRecyclerView?.postDelayed({
                mRecyclerView?.let {
                    SwipeItemLayout.scrollTo(it, 0)
                }
                mRecyclerView?.postDelayed({
                    mRecyclerView?.let {
                        SwipeItemLayout.closeAll(it)
                    }
                }, 1000)
                GlobalSettings.saveShowHowToDeleteFirstIn()
            }, 500)

            val map = HashMap<String, String>()
            map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
            ReportSender.report("004|002|02|198", 1, map, null, false)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        mExposureManager?.destroy()
    }

    override fun onPause() {
        super.onPause()
        mExposureManager?.trackViewTree(false)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means the list is rebuilt each time the user comes back to
        // this screen.
        if(GlobalSettings.isGameMode()){
            mPresenter?.getHistory()
        }else{
            mPresenter?.getHistoryApps()
        }
        mExposureManager?.trackViewTree(true)
    }

    override fun createPresenter(): DownloadManagerPresenter {
        return DownloadManagerPresenter(this,this)
    }

    override fun init() {
        reportPageShow()
        mAdapter = DownloadGameAdapter()
        mAdapter?.setLoadMoreEnable(true)
        mRecyclerView?.layoutManager = SuperLinearLayoutManager(this)
        // With no item animator, the clear-then-set in showDownloadGames redraws rows without
        // change animations.
        mRecyclerView?.itemAnimator = null
        // Swipe gestures on rows depend on this listener; scrollTo and closeAll elsewhere act on
        // the same list.
        mRecyclerView?.addOnItemTouchListener(SwipeItemLayout.TouchListener(this))
        mAdapter?.setLoadingView(R.layout.casual_widgets_view_list_loading, this)
        if (GlobalSettings.isGameMode()) {
            mAdapter?.setEmptyView(R.layout.casual_widgets_view_list_empty, this)
        } else {
            mAdapter?.setEmptyView(R.layout.casual_widgets_view_apps_empty, this)
        }

        // Retry calls the same mode-specific presenter method as onResume.
        mAdapter?.setErrorView(
            ErrorLayout.create(this, object : ErrorLayout.OnRetryListener {
                override fun onRetry() {
                    mAdapter?.onLoadMoreComplete()
                    if(GlobalSettings.isGameMode()){
                        mPresenter?.getHistory()  // Refresh the data after a retry
                    }else{
                        mPresenter?.getHistoryApps()
                    }
                }
            }).buildView()
        )
        mAdapter?.onLoadMoreComplete()

        mAdapter?.setOnItemClickListener(object : Listener.OnItemClickListener<IViewType> {
            override fun onItemClick(item: IViewType?, view: View, position: Int, viewType: Int) {
                val gameItem = item as DownloadGameItem?
                if (gameItem?.game != null) {
                    // Type 1 launches by package name, and pkgName!! throws if it is null; type 3
                    // goes to PackageStatusManager with the flag true only when downloadStatus is
                    // 501; any other type is only logged.
                    when (gameItem.game?.gameType) {
                        1 -> {
                            GameStartHelper.startGame(this@DownloadManagerActivity, gameItem.game?.pkgName!!, "jump_download", null)
                            // After launch, the bean is recorded in both the history list and the
                            // top-of-history list.
                            GameStartHelper.saveHistoryAfterInstall(gameItem.game)
                            GameStartHelper.saveHistoryInTopAfterInstall(gameItem.game)
                            reportGameClick(gameItem.game, position.toString())

                        }
                        3 -> {
                            PackageStatusManager.onDownloadBtnClick(
                                gameItem.game!!,
                                this@DownloadManagerActivity,
                                gameItem.game?.downloadStatus == 501
                            )
                            reportGameClick(gameItem.game, position.toString())
                        }
                        else -> VLog.d(
                            TAG,
                            "don't support this game type: ${gameItem.game?.gameType}"
                        )
                    }
                }
            }
        })

        mAdapter?.setOnItemChildClickListener(object  : Listener.OnItemChildClickListener<IViewType>{
            override fun onItemChildClick(
                item: IViewType?,
                parentView: View,
                view: View,
                position: Int,
                viewType: Int
            ) {
                val gameItem = item as DownloadGameItem?
                if (gameItem?.game != null) {
                    val gameBean = gameItem.game
                    gameBean?.let {
                        // Any Button child opens the delete confirmation; every other child view
                        // repeats the row-click behaviour above.
                        if (view is Button) {
                           showConfirmDialog(it, position)
                        } else {
                            when (it.gameType) {
                                1 -> {
                                    GameStartHelper.startGame(
                                        this@DownloadManagerActivity,
                                        it.pkgName!!,
                                        "jump_download",
                                        null
                                    )
                                    GameStartHelper.saveHistoryAfterInstall(it)
                                    GameStartHelper.saveHistoryInTopAfterInstall(gameItem.game)
                                    reportGameClick(it, position.toString())
                                }

                                3 -> {
                                    PackageStatusManager.onDownloadBtnClick(
                                        it,
                                        this@DownloadManagerActivity,
                                        gameItem.game?.downloadStatus == 501
                                    )
                                    reportGameClick(it, position.toString())
                                }

                                else -> VLog.d(TAG, "don't support this game type: ${gameItem.game?.gameType}")
                            }
                        }
                    }
                }
            }
        })

        mRecyclerView?.adapter = mAdapter
        // Called on each init regardless of whether list data has loaded yet.
        GameDownloader.startDownload()
        mExposureManager?.attachExposure(mRecyclerView)
    }

    override fun bindView() {
        mHeaderTitleView = findViewById(R.id.view_header)
        mRecyclerView = findViewById(R.id.rv_download_list)
        if (GlobalSettings.isGameMode()) {
            // The title string is chosen by mode only; the header view is not changed again after
            // bindView.
            mHeaderTitleView?.setTitleText("\u6211\u7684\u6e38\u620f")
        } else {
            mHeaderTitleView?.setTitleText("\u6211\u7684\u5e94\u7528")
        }
    }

    /**
     * Custom-reports the prefixed event id, then sends the event with package, position, app type,
     * click status and mode. For type 3 the click_status follows downloadStatus: 0 gives "1", 30
     * gives "3", 40 gives "2", 200 or 500 give "0", and anything else gives "1". For example, type
     * 3 with status 40 reports app_type "0" and click_status "2", while type 1 always reports
     * app_type "1" and click_status "0".
     */
    private fun reportGameClick(gameBean:GameBean?,positon:String){
        val map = HashMap<String, String?>()
        ReportConfig.customReport("jump_download" + "_" + "004|004|01|198")
        map["package"] = gameBean?.pkgName
        map["position"] = positon
        map["app_type"] = if (gameBean?.gameType == 3) "0" else "1"
        map["click_status"] = if (gameBean?.gameType == 3) when (gameBean.downloadStatus) {
            0 -> "1"
            30 -> "3"
            40 -> "2"
            200, 500 -> "0"
            else -> "1"
        } else "0"
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.reportEvent("004|004|01|198", 2, map)
    }

    override fun showDownloadGames(list: ArrayList<IViewType?>?) {
        if (ListUtils.isNullOrEmpty(list)) {
            showEmptyDefault()
            return
        }

        // Package names from both stored lists go into hash sets, so each list item needs one
        // lookup; null names are kept, since HashSet accepts null.
        val localPkgSet = HashSet<String?>()
        val installedNewGames = HashSet<String?>()

        // A list the store does not hold yet (a fresh install) counts as empty.
        val localGames = GlobalSettings.getHistoryGames().games.orEmpty()
        for (bean in localGames) {
            localPkgSet.add(bean.pkgName)
        }

        val installedNewGame = GlobalSettings.getInstalledGames().games.orEmpty()
        for (bean in installedNewGame) {
            installedNewGames.add(bean.pkgName)
        }
        // Every entry is cast to DownloadGameItem without a check; any other IViewType in
        // the list throws here. The flag is set only for type 3 (from the history list) and type 1
        // (from the installed list); beans of other types keep whatever isInstalled they had.
        list?.forEach { listItem ->
            val item = listItem as DownloadGameItem

            if(item.game.gameType == 3){
                item.game.isInstalled = localPkgSet.contains(item.game.pkgName)
            }else if(item.game.gameType == 1){
                item.game.isInstalled = installedNewGames.contains(item.game.pkgName)
            }

        }
        // Any row left swiped open is closed before new data arrives, so a recycled row does not
        // show stale delete buttons.
        mRecyclerView?.let {
            SwipeItemLayout.closeAll(it)
        }
        mAdapter?.setData(null)
        mAdapter?.setData(list)
        // Both flags are checked on every data load. With sourceFrom "full", showDeleteTip returns
        // at once and only the first-in hint plays and saves its flag. Any other source plays only
        // the plain hint.
        val isScrollReported = GlobalSettings.isShowHowToDelete()
        if(!isScrollReported){
            showDeleteTip()
        }
        val isFullSourceScrollReported = GlobalSettings.isShowHowToDeleteFirstIn()
        if(!isFullSourceScrollReported){
            showDeleteTipFirstIn()
        }
        // Called after the adapter has the new data so exposure is measured against the rows now
        // bound.
        mExposureManager?.loadDataFinish()
    }

    /**
     * clear_status is "0" only for type 3 with downloadStatus other than 500. For example, type 3
     * with status 500, or any type 1 entry, reports "1".
     */
    private fun reportGameClear(gameBean:GameBean,positon:Int){
        val map = HashMap<String, String?>()
        map["package"] = gameBean.pkgName
        map["position"] = positon.toString()
        map["app_type"] = if (gameBean.gameType == 3) "0" else "1"
        map["clear_status"] = if (gameBean.gameType == 3 && gameBean.downloadStatus != 500) "0" else "1"
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.reportEvent("004|004|132|198", 1, map)
    }

    /**
     * The title formats the game name into a string resource. Confirming reports the clear, then
     * deletes through the mode-specific presenter call. Cancelling closes every swiped row.
     * Tapping outside the dialog does not dismiss it.
     */
    private fun showConfirmDialog(gameBean: GameBean, position: Int) {
        CommonDialog.Builder(this)
            .setTitle(
                String.format(
                    resources.getString(R.string.casual_dialog_delete_download_game_title),
                    gameBean.gameName
                )
            )
            .setMessage(R.string.casual_dialog_delete_download_game_message)
            .setPositiveButton(
                R.string.casual_dialog_delete_download_game_confirm
            ) { dialog, which ->
                reportGameClear(gameBean,position)
                if(GlobalSettings.isGameMode()){
                    mPresenter?.deleteGameItem(gameBean)
                }else{
                    mPresenter?.deleteAppItem(gameBean)
                }
            }
            .setNegativeButton(
                R.string.casual_dialog_delete_download_game_cancel
            ) { _, _ ->
                mRecyclerView?.let {
                    SwipeItemLayout.closeAll(it)
                }
            }
            .setShouldCloseWhenClick(true)
            .create().apply {
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    override fun provideContentViewId(): Int {
        // The layout must contain view_header and rv_download_list, which bindView looks up.
        return R.layout.casual_download_manager_activity_layout
    }
}
