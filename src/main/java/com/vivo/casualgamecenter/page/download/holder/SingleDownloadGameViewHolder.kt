/*
 * Shows one game row in a download list and keeps that row in step with the game's install and
 * download state. The view references are looked up once in onBindView, which also attaches a
 * reporting provider to swipeable rows. onBindData fills the row each time it is bound, records
 * the item in downloadItem and picks a layout from the game type and status code. For type 3 games
 * that are not yet finished or need an update, it starts collecting PackageStatusManager's status
 * flow in downloadJob, and each emission reaches onPkgStateChanged, which moves UI work to the
 * main thread and hands off to updateProgress and updateBtnText. Async results (flow emissions and
 * play-time queries) are dropped unless downloadItem still holds the same package, and recycling
 * cancels the subscription.
 */
package com.vivo.casualgamecenter.page.download.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.pm.PkgStatusData
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureRelativeLayout
import com.vivo.casualgamecenter.core.widgets.SwipeItemLayout
import com.vivo.game.account.BaseViewHolder
import com.vivo.game.account.DownloadGameItem
import com.vivo.game.account.DrawableHelper
import com.vivo.game.account.ExposureItem
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.IViewType
import com.vivo.game.account.ImageLoaderHelper
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.ModeParams
import com.vivo.game.account.PlayTimeQuery
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.SystemUtils2
import com.vivo.game.account.ViewProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/**
 * The parent is dereferenced with !!, so building a holder with a null parent throws at
 * construction.
 */
class SingleDownloadGameViewHolder constructor(parent: ViewGroup?, layoutId: Int) :
    BaseViewHolder<DownloadGameItem>(parent!!, layoutId) {

    private var gameIcon: ImageView? = null
    private var downloadItemLayout: ExposureRelativeLayout? = null
    private var gamePlayInfoLayout: LinearLayout? = null
    private var fastOpenLayout: View? = null
    private var gameTitle: TextView? = null
    private var fastOpenIcon: ImageView? = null
    private var fastOpenText: TextView? = null
    private var playInfo1: TextView? = null
    private var dividingLine: View? = null
    private var playInfo2: TextView? = null
    private var downloadInfoLayout: LinearLayout? = null
    private var downloadProgressText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var downloadingTips: TextView? = null
    private var speedText: TextView? = null
    private var deleteButton: Button? = null

    /**
     * The item bound most recently. The reporting provider and the async callbacks compare their
     * package with this item's package to tell whether the row still shows the same game.
     */
    private var downloadItem: DownloadGameItem? = null

    /**
     * 下载状态 Flow 订阅的协程作用域
     */
    private var downloadJob: CoroutineScope? = null

    /**
     * Cancels the status subscription's scope, so a recycled row stops getting updates for its old
     * package. A new subscription is only made in onBindData, for type 3 games.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        downloadJob?.cancel()
    }

    /**
     * Runs once per created view, before any data is bound. It caches the child views and
     * registers the clickable ones, so onBindData only has to change text and visibility.
     */
    override fun onBindView(itemView: View) {
        downloadItemLayout = itemView.findViewById(R.id.rl_exposure_download_item)
        gameIcon = itemView.findViewById(R.id.iv_game_icon)
        gameTitle = itemView.findViewById(R.id.tv_game_title)
        fastOpenLayout = itemView.findViewById(R.id.rl_fast_open)
        fastOpenIcon = itemView.findViewById(R.id.iv_fast_open)
        fastOpenText = itemView.findViewById(R.id.tv_fast_open)
        gamePlayInfoLayout = itemView.findViewById(R.id.lly_game_play_info)
        dividingLine = itemView.findViewById(R.id.dividing_line)
        playInfo1 = itemView.findViewById(R.id.tv_game_play_info_1)
        playInfo2 = itemView.findViewById(R.id.tv_game_play_info_2)
        downloadInfoLayout = itemView.findViewById(R.id.lly_game_download_info)
        progressBar = itemView.findViewById(R.id.progress_bar)
        downloadProgressText = itemView.findViewById(R.id.tv_game_download_progress)
        downloadingTips = itemView.findViewById(R.id.tv_downloading_tips)
        speedText = itemView.findViewById(R.id.tv_speed)
        deleteButton = itemView.findViewById(R.id.btn_delete)
        // The row, the fast-open area and the delete button go through addClickableView. The base
        // class is what turns their clicks into events.
        downloadItemLayout?.let { addClickableView(it) }
        fastOpenLayout?.let { addClickableView(it) }
        deleteButton?.let { addClickableView(it) }
        // The progress bar starts at 0 until a status emission sets a real value.
        updateProgress(0f)
        // 注入 ViewProvider 以支持上报
        if (itemView is SwipeItemLayout) {
            // The provider reads downloadItem when each callback runs, not when it is created, so
            // reports follow whatever item the row shows at that moment.
            itemView.setDataProvider(object : ViewProvider {
                override fun getLabel(position: Int): String? {
                    // The label is the bound game's package name, or null while no game is bound.
                    return if (downloadItem == null || downloadItem?.game == null) {
                        null
                    } else {
                        downloadItem?.game?.pkgName
                    }
                }

                override fun getPanel(): ReportInfo? {
                    // The mode flag is "1" in game mode and "0" otherwise. It is sent inside
                    // ModeParams only after an item has been bound.
                    val mode = if (GlobalSettings.isGameMode()) "1" else "0"
                    return if (downloadItem == null) {
                        null
                    } else {
                        ModeParams(mode)
                    }
                }

                // Returns an empty list, not null, when nothing is bound, so no exposure is
                // reported for an empty row.
                override fun getItems(position: Int): List<JsonConvertible>? {
                    if (downloadItem == null || downloadItem?.game == null) {
                        return emptyList()
                    }
                    // The third field is "0" for gameType 3 and "1" for any other type. For
                    // example, a type 1 game at adapter position 4 gives ExposureItem(pkgName,
                    // "4", "1"). pkgName is dereferenced with !!, so a game with no package name
                    // throws here.
                    val isGame = if (downloadItem?.game?.gameType == 3) "0" else "1"
                    val exposureItem = ExposureItem(
                        downloadItem?.game!!.pkgName!!,
                        bindingAdapterPosition.toString(),
                        isGame
                    )
                    return arrayListOf(exposureItem)
                }

                // No container is given for reporting; the provider only supplies label, panel and
                // items.
                override fun getContainer(): ViewGroup? {
                    return null
                }
            })
        }
    }

    /**
     * Rebinds the row from scratch. Anything that is not null-cast to a DownloadGameItem, or that
     * has no game, leaves the views as they were.
     */
    override fun onBindData(item: IViewType?, position: Int) {
        val item = item as DownloadGameItem? ?: return
        // Hides the download block first. Only the type 3 in-progress branch turns it back on.
        downloadInfoLayout?.visibility = View.GONE
        val isNormalMode = GlobalSettings.isGameMode()
        // Must be set before any async work starts, because the play-time callback and
        // onPkgStateChanged compare against this item.
        downloadItem = item
        val gameBean = downloadItem?.game ?: return
        itemView.contentDescription = gameBean.pkgName
        gameIcon?.let {
            ImageLoaderHelper.loadIcon(
                it,
                item.game?.icon,
                R.drawable.casual_widgets_default_game_icon,
                R.drawable.casual_widgets_mask_game_icon
            )
        }
        gameTitle?.text = item.game?.gameName
        // The tag holds the package this row shows. Later visibility changes for the download
        // block check it before showing anything.
        downloadInfoLayout?.tag = gameBean.pkgName
        // 501：需要更新；500：已安装
        if (PackageStatusManager.needUpdateGame(gameBean) != null) {
            gameBean.downloadStatus = 501
        } else if (PackageStatusManager.isInstalled(gameBean)) {
            gameBean.downloadStatus = 500
        }
        // Type 1 rows always show play info with a fast-open icon. Type 3 rows depend on the
        // download status. Other types get nothing set beyond the icon and title.
        when (gameBean.gameType) {
            1 -> {
                gamePlayInfoLayout?.visibility = View.VISIBLE
                downloadInfoLayout?.visibility = View.GONE
                // Game mode and the other mode differ only in the drawable used for the fast-open
                // icon.
                if (isNormalMode) {
                    fastOpenIcon?.visibility = View.VISIBLE
                    fastOpenIcon?.background = DrawableHelper.getDrawable(
                        rootView.context, R.drawable.casual_widgets_item_fast_open_icon
                    )
                } else {
                    fastOpenIcon?.visibility = View.VISIBLE
                    fastOpenIcon?.background = DrawableHelper.getDrawable(
                        rootView.context,
                        R.drawable.casual_widgets_item_study_fast_open
                    )
                }
                fastOpenText?.visibility = View.GONE
                // Uses the play count text when present. Otherwise it falls back to the game's
                // type label.
                if (!TextUtils.isEmpty(gameBean.playCountDesc)) {
                    playInfo1?.text = if (GlobalSettings.isGameMode()) {
                        String.format(
                            rootView.context.resources.getString(R.string.casual_play_count),
                            gameBean.playCountDesc
                        )
                    } else {
                        String.format(
                            rootView.context.resources.getString(R.string.casual_study_play_count),
                            gameBean.playCountDesc
                        )
                    }
                } else {
                    playInfo1?.text = gameBean.getGameTypeLabel()
                }

                // The callback writes into this holder's views only while the bound package still
                // matches. If the row has been rebound by the time the result arrives, the text is
                // not written.
                PlayTimeQuery(speedText?.context).query(gameBean.pkgName, object : PlayTimeQuery.Callback {
                    override fun onResult(totalTime: Long?) {
                        val resultMessage = "onresult $totalTime ${gameBean.pkgName}"
                        if (totalTime != null && totalTime > 0) {
                            // Converts milliseconds to whole minutes, for example 150000 ms /
                            // 60000 = 2 minutes. A positive value below 60000 gives 0, which the
                            // type 3 branches treat as no play time.
                            val time = totalTime.toInt() / (1000 * 60)
                            gameBean.totalTime = time
                            // The minutes are saved to the bean even if the row has since been
                            // rebound. Only the text write is skipped then.
                            if (downloadItem?.game?.pkgName == gameBean.pkgName) playInfo1?.let {
                                it.text = String.format(
                                    rootView.context.resources.getString(R.string.casual_total_play_time), gameBean.totalTime
                                )
                            }
                        }
                    }
                })

                // A size of 0 leaves the size text as it was and hides the divider instead. The
                // divider is not shown again in this method when a later bind has a size.
                if (item.game?.size != 0L) {
                    playInfo2?.text = SystemUtils2.formatSize(rootView.context, item.game!!.size)
                } else {
                    dividingLine?.visibility = View.GONE
                }
            }

            // Type 3 rows follow live package status. The flow is only subscribed while work is
            // pending, that is with a status below 200 or needing an update (501).
            3 -> {
                if ((gameBean.downloadStatus < 200) || gameBean.downloadStatus == 501) {
                    gameBean.pkgName?.let { pkgName ->
                        downloadJob?.cancel()

                        // The scope has no dispatcher, so the collection runs on
                        // Dispatchers.Default. That is why onPkgStateChanged switches to the main
                        // thread before touching views. SupervisorJob stops a failing child from
                        // cancelling the scope.
                        val newDownloadJob = CoroutineScope(SupervisorJob())
                        downloadJob = newDownloadJob

                        PackageStatusManager.observePackageStatus(pkgName)
                            .onEach { statusData ->
                                onPkgStateChanged(statusData, gameBean)
                            }
                            .launchIn(newDownloadJob)
                    }
                }
                // Picks the starting layout from the status set above. Later flow emissions can
                // change it through onPkgStateChanged.
                when (gameBean.downloadStatus) {
                    0, 10, 30, 40, 50, 220, 230 -> {
                        gamePlayInfoLayout?.visibility = View.GONE
                        // The tag was set to this package earlier in this bind, so on this path
                        // the download block is shown.
                        if (downloadInfoLayout?.tag == gameBean.pkgName) {
                            downloadInfoLayout?.visibility = View.VISIBLE
                            fastOpenText?.visibility = View.VISIBLE
                            fastOpenIcon?.visibility = View.GONE
                        }
                        // Shows zero of the total size. The size is multiplied by 1024 before
                        // formatting, so a size of 2048 is formatted as 2097152.
                        downloadProgressText?.text = String.format(
                            rootView.context.getString(R.string.casual_history_game_size),
                            SystemUtils2.formatSize(rootView.context, 0.toLong()),
                            SystemUtils2.formatSize(rootView.context, (item.game!!.size * 1024))
                        )
                    }

                    // Finished states (200, installed 500 and needs-update 501) show play info
                    // instead of download progress. Only 501 swaps the icon for the update label.
                    200, 500, 501 -> {
                        gamePlayInfoLayout?.visibility = View.VISIBLE
                        downloadInfoLayout?.visibility = View.GONE
                        if (gameBean.downloadStatus == 501) {
                            fastOpenIcon?.visibility = View.GONE
                            fastOpenText?.visibility = View.VISIBLE
                            fastOpenText?.text = ResourceHelper.getString4(R.string.update)
                        } else {
                            if (isNormalMode) {
                                fastOpenIcon?.visibility = View.VISIBLE
                                fastOpenIcon?.background = DrawableHelper.getDrawable(
                                    rootView.context, R.drawable.casual_widgets_item_fast_open_icon
                                )
                            } else {
                                fastOpenIcon?.visibility = View.VISIBLE
                                fastOpenIcon?.background = DrawableHelper.getDrawable(
                                    rootView.context,
                                    R.drawable.casual_widgets_item_study_fast_open
                                )
                            }
                            fastOpenText?.visibility = View.GONE
                        }
                        // Shows recorded play minutes when there are any, and falls back to the
                        // play count otherwise.
                        if (gameBean.totalTime != 0) {
                            playInfo1?.text = String.format(
                                rootView.context.resources.getString(R.string.casual_total_play_time),gameBean.totalTime
                            )
                        } else {
                            playInfo1?.text = if (GlobalSettings.isGameMode()) {
                                String.format(
                                    rootView.context.resources.getString(R.string.casual_play_count),gameBean.playCountDesc
                                )
                            } else {
                                String.format(
                                    rootView.context.resources.getString(R.string.casual_study_play_count),gameBean.playCountDesc
                                )
                            }
                        }
                        // Formats the game size as size * 1024, the same scaling used in the
                        // in-progress branch.
                        playInfo2?.text = SystemUtils2.formatSize(rootView.context, (item.game!!.size * 1024))
                    }

                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Called for each status emission from the flow started in onPkgStateChanged's caller, on the
     * collecting coroutine. It computes progress off the main thread, then updates the views
     * there.
     */
    suspend fun onPkgStateChanged(
        statusData: PkgStatusData,
        gameItem: GameBean
    ) {
        val pkgName = gameItem.pkgName
        // Ignores emissions for a package the row no longer shows. gameItem is the bean captured
        // when the flow was started.
        if (pkgName != downloadItem?.game?.pkgName) return

        val downloadInfo = statusData.downloadData
        // Statuses 200–499 and 501 count as complete (1f). Otherwise progress is
        // currentBytes/totalBytes, for example 30 of 120 bytes gives 0.25. With no download data,
        // or a total of 0, it is 0f.
        val progress: Float = if (statusData.pkgStatus in 200 until 500 || statusData.pkgStatus == 501) {
            1f
        } else {
            if (downloadInfo != null && downloadInfo.totalBytes > 0) {
                (downloadInfo.currentBytes.toFloat() / downloadInfo.totalBytes.toFloat())
            } else {
                0f
            }
        }

        // The view changes below must run on the main thread, since the flow is collected on a
        // background dispatcher.
        withContext(Dispatchers.Main) {
            // A row already marked as needing an update (501) ignores statuses 0 and 500, so its
            // update label is not overwritten. In that case neither the bean nor any view changes.
            if (gameItem.downloadStatus == 501 && (statusData.pkgStatus == 0 || statusData.pkgStatus == 500)) {
                return@withContext
            }
            // Stores the latest status on the shared bean, so the next onBindData starts from it.
            gameItem.downloadStatus = statusData.pkgStatus
            updateProgress(progress)
            updateBtnText(statusData, gameItem)
            // Download speed is shown only for status 30 with download data. Every other case
            // clears the text.
            if (downloadInfo != null && statusData.pkgStatus == 30) {
                speedText?.text = SystemUtils2.formatSpeed(rootView.context, downloadInfo.speed)
            } else {
                speedText?.text = ""
            }
            // The size text is only refreshed when a positive total is known, so emissions without
            // byte counts leave the last shown value.
            if (downloadInfo != null && downloadInfo.totalBytes > 0) {
                if (downloadInfo.currentBytes == 0L) {
                    downloadProgressText?.text = String.format(
                        rootView.context.getString(R.string.casual_history_game_size),
                        SystemUtils2.formatSize(rootView.context, downloadInfo.currentBytes),
                        SystemUtils2.formatSize(rootView.context, downloadInfo.totalBytes)
                    )
                } else {
                    downloadProgressText?.text = String.format(
                        rootView.context.getString(R.string.casual_history_game_size),
                        SystemUtils2.formatSize(rootView.context, downloadInfo.currentBytes),
                        SystemUtils2.formatSize(rootView.context, downloadInfo.totalBytes)
                    )
                }
            }
        }
    }

    /**
     * Scales a 0–1 fraction to the bar's 0–100 range, truncating: 0.257f becomes 25.
     */
    private fun updateProgress(progress: Float) {
        progressBar?.progress = (progress * 100).toInt()
    }

    /**
     * Sets the action area, the download-versus-play layout and the tip text for one status. It is
     * only called from onPkgStateChanged on the main thread.
     */
    private fun updateBtnText(statusData: PkgStatusData, gameItem: GameBean) {
        when (statusData.pkgStatus) {
            // These statuses show a text label from SystemUtils2.getStatusTextRes instead of the
            // fast-open icon. Every other status gets the mode-specific icon.
            10, 30, 40, 50, 230 -> {
                fastOpenText?.visibility = View.VISIBLE
                fastOpenIcon?.visibility = View.GONE
                fastOpenText?.text = ResourceHelper.getString4(SystemUtils2.getStatusTextRes(statusData.pkgStatus))
            }
            else -> {
                if (GlobalSettings.isGameMode()) {
                    fastOpenIcon?.visibility = View.VISIBLE
                    fastOpenIcon?.background = DrawableHelper.getDrawable(
                        rootView.context, R.drawable.casual_widgets_item_fast_open_icon
                    )
                } else {
                    fastOpenIcon?.visibility = View.VISIBLE
                    fastOpenIcon?.background = DrawableHelper.getDrawable(
                        rootView.context, R.drawable.casual_widgets_item_study_fast_open
                    )
                }
                fastOpenText?.visibility = View.GONE
            }
        }

        // Installed (500) switches the row back to play info, using play minutes if known and the
        // play count otherwise.
        if (statusData.pkgStatus == 500) {
            downloadingTips?.visibility = View.GONE
            gamePlayInfoLayout?.visibility = View.VISIBLE
            downloadInfoLayout?.visibility = View.GONE
            if (gameItem.totalTime != 0) {
                playInfo1?.text = String.format(
                    rootView.context.resources.getString(R.string.casual_total_play_time), gameItem.totalTime
                )
            } else {
                playInfo1?.text = if (GlobalSettings.isGameMode()) {
                    String.format(
                        rootView.context.resources.getString(R.string.casual_play_count),
                        gameItem.playCountDesc
                    )
                } else {
                    String.format(
                        rootView.context.resources.getString(R.string.casual_study_play_count),
                        gameItem.playCountDesc
                    )
                }
            }
            playInfo2?.text = SystemUtils2.formatSize(rootView.context, gameItem.size * 1024)

        } else if (downloadInfoLayout?.tag == gameItem.pkgName) {
            downloadingTips?.visibility = View.VISIBLE
            gamePlayInfoLayout?.visibility = View.GONE
            downloadInfoLayout?.visibility = View.VISIBLE
        }
        // The tip text is set for every status, including 500, where the tip view has just been
        // hidden.
        downloadingTips?.text = SystemUtils2.getStatusTip(statusData.pkgStatus)
    }
}
