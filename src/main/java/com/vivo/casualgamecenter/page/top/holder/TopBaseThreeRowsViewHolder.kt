/*
 * Binds one list row that shows three games side by side and supplies the row's exposure-report
 * data. onBindView finds the three game sub-views, wraps each in an inner ViewHolder and registers
 * a ViewProvider. onBindData then stores the item and its bean and binds each game at positions 0,
 * 1 and 2. onBindView must run first, because onBindData works only through the holders it
 * creates. The provider reads the stored bean when it is called, so reports follow whatever was
 * bound last, and recycling cancels each holder's package-status observation.
 */
package com.vivo.casualgamecenter.page.top.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureRelativeLayout
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean
import com.vivo.game.account.BaseViewHolder
import com.vivo.game.account.ClickParams
import com.vivo.game.account.GameReportInfo
import com.vivo.game.account.GameViewClickManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.IViewType
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.ListReportInfo
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.ReportSender
import com.vivo.game.account.TopBaseThreeItem
import com.vivo.game.account.ViewProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class TopBaseThreeRowsViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<TopBaseThreeItem>(parent, layoutId) {

    companion object {
        const val TAG = "TopBaseThreeRowsViewHolder"
    }

    /**
     * Set by onBindData and read later by the exposure provider; both stay null until the first
     * bind.
     */
    private var mTopBaseThreeItem: TopBaseThreeItem? = null
    private var mTopBaseThreeBean: TopThreeGameBean? = null
    private var mFirstGameHolder: ViewHolder? = null
    private var mSecondGameHolder: ViewHolder? = null
    private var mThirdGameHolder: ViewHolder? = null
    private var mFirstGameView: View? = null
    private var mSecondGameView: View? = null
    private var mThirdGameView: View? = null
    private var spaceView: View? = null

    override fun onBindView(itemView: View) {
        mFirstGameView = itemView.findViewById(R.id.first_item_of_three)
        mSecondGameView = itemView.findViewById(R.id.second_item_of_three)
        mThirdGameView = itemView.findViewById(R.id.third_item_of_three)
        spaceView = itemView.findViewById(R.id.space)

        // A slot whose view is missing gets no holder, so every later call on that slot is skipped
        // by the safe calls.
        mFirstGameView?.let { mFirstGameHolder = ViewHolder(it) }
        mSecondGameView?.let { mSecondGameHolder = ViewHolder(it) }
        mThirdGameView?.let { mThirdGameHolder = ViewHolder(it) }

        // Exposure data is supplied only when the row's root layout is an ExposureRelativeLayout.
        if (itemView is ExposureRelativeLayout) {
            itemView.setDataProvider(object : ViewProvider {
                override fun getPanel(): ReportInfo? {
                        // For example, topPageModule 4 in game mode gives moduleId "1" and mode
                        // "1"; any other module value gives "0".
                        val moduleId = if (GlobalSettings.getGlobalConfig().topPageModule == 4) "1" else "0"
                        val mode = if (GlobalSettings.isGameMode()) "1" else "0"
                        // Returns null until an item has been bound, so no panel is reported
                        // before then.
                        return mTopBaseThreeItem?.let { ListReportInfo(moduleId, mode) }
                }
                override fun getContainer(): ViewGroup? = null

                override fun getItems(position: Int): MutableList<JsonConvertible?> {
                    val reportList = mutableListOf<JsonConvertible?>()
                    // Returns an empty list if no bean is bound; otherwise one entry per game,
                    // with positions "0" to "2" matching the positions used in onBindData.
                    mTopBaseThreeBean?.let { bean ->
                        val firstGame = bean.firstGame
                        // gameType 3 maps to app type "0" and every other value maps to "1", the
                        // same rule that buildParams uses.
                        val firstAppType = if (firstGame.gameType != 3) "1" else "0"
                        reportList.add(GameReportInfo(firstGame.pkgName, "0", firstGame.gameps ?: "", firstAppType))
                        val secondGame = bean.secondGame
                        val secondAppType = if (secondGame.gameType != 3) "1" else "0"
                        reportList.add(GameReportInfo(secondGame.pkgName, "1", secondGame.gameps ?: "", secondAppType))
                        val thirdGame = bean.thirdGame
                        val thirdAppType = if (thirdGame.gameType != 3) "1" else "0"
                        reportList.add(GameReportInfo(thirdGame.pkgName, "2", thirdGame.gameps ?: "", thirdAppType))
                    }
                    return reportList
                }

                override fun getLabel(position: Int): String? = null
            })
        }
    }

    override fun onBindData(item: IViewType?, position: Int) {
        item ?: return
        // The spacer is hidden only for the first row of the list.
        spaceView?.visibility = if (position == 0) View.GONE else View.VISIBLE
        // The item must be a TopBaseThreeItem; any other type throws ClassCastException at this
        // cast.
        mTopBaseThreeItem = item as TopBaseThreeItem
        mTopBaseThreeBean = mTopBaseThreeItem?.threeGameBean
        mTopBaseThreeBean?.let { threeBean ->
            mFirstGameHolder?.bindData(0, threeBean.firstGame)
            mSecondGameHolder?.bindData(1, threeBean.secondGame)
            mThirdGameHolder?.bindData(2, threeBean.thirdGame)
        }
    }

    /**
     * Builds the parameters shared by the show report and the click report. For example, gameType
     * 3 with a null recommendFlag, outside game mode and with topPageModule 4 gives app_type "0",
     * is_rec null, mode "0" and module_id "1".
     */
    private fun buildParams(position: Int, gameBean: GameBean?): HashMap<String, String?> {
        val params = hashMapOf<String, String?>()
        params["package"] = gameBean?.pkgName
        params["position"] = position.toString()
        params["app_type"] = if(gameBean?.gameType == 3) "0" else "1"
        params["is_rec"] = gameBean?.recommendFlag?.toString() ?: null
        params["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        params["module_id"] = if (GlobalSettings.getGlobalConfig().topPageModule == 4) "1" else "0"
        return params
    }

    /**
     * Cancels each holder's status scope, so a recycled row stops reacting to the package it
     * showed before.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        mFirstGameHolder?.unBind()
        mSecondGameHolder?.unBind()
        mThirdGameHolder?.unBind()
    }

    inner class ViewHolder(private val itemView: View) {
        /**
         * Each game sub-view must contain all four of these ids; the non-null assertions throw
         * when a holder is built without one.
         */
        private val gameName: TextView = itemView.findViewById(R.id.tv_game_title)!!
        private val playCount: TextView = itemView.findViewById(R.id.tv_play_count)!!
        private val loadLabel: ImageView = itemView.findViewById(R.id.iv_game_load_label)!!
        private val gameIconView: GameIconView = itemView.findViewById(R.id.giv_game_icon)!!

        /**
         * Recreated on every bindData call so that each binding has its own package-status
         * collector.
         */
        private var mScope: CoroutineScope? = null

        fun bindData(position: Int, gameData: GameBean?) {
            gameData ?: return
            // A game with no package name leaves the views unchanged from any earlier binding.
            gameData.pkgName ?: return
            if (gameData.isInstalled) {
                this.loadLabel.visibility = View.VISIBLE
            } else {
                this.loadLabel.visibility = View.GONE
            }
            val context = this.itemView.context
            // Clicks are wired on both the whole game view and its icon view, with report and
            // progress callbacks attached.
            GameViewClickManager.bindClickListener(
                context,
                ClickParams.Builder()
                    .position(position)
                    .gameBean(gameData)
                    .configure {
                        // Shows the load label again when the click manager finds the game not
                        // installed.
                        onNotInstalled {
                            this@ViewHolder.loadLabel.visibility = View.VISIBLE
                        }
                        onReportSource {
                            if (GlobalSettings.isGameMode()) "top_game_list_three" else "jump_mainstudy"
                        }
                        onPreClick {
                            this@ViewHolder.gameIconView.showProgress()
                        }
                        onInstalled {
                            this@ViewHolder.gameIconView.hideProgress()
                        }
                        onProgress {
                            this@ViewHolder.gameIconView.updateProgress(it)
                        }
                        // A show report always sends click_status "0".
                        onItemShow { p, b ->
                            val params = buildParams(p, b)
                            params["click_status"] = "0"
                            ReportSender.report("001|004|01|198", 2, params)
                        }
                        onItemClick { p, b ->
                            val params = buildParams(p, b)
                            ReportConfig.report("top_game_list_three_001|004|01|198")
                            // For example, downloadStatus 40 maps to "2" and 30 maps to "3", while
                            // a null status or any unlisted value falls to "1", the same as 0 and
                            // 501.
                            val status = b?.downloadStatus
                            // map the download status to the reported click status
                            val clickStatus = when (status) {
                                200,500 -> "0"
                                0,501 -> "1"
                                40 -> "2"
                                30 -> "3"
                                else -> "1"
                            }
                            params["click_status"] = clickStatus
                            ReportSender.report("001|004|01|198", 2, params)
                        }
                    }
                    .build(),
                this@ViewHolder.itemView,
                this@ViewHolder.gameIconView,
            )
            this.itemView.contentDescription = gameData.pkgName
            this.gameIconView.bind(position, gameData)
            this.gameName.text = gameData.gameName
            // The label template depends on game mode, and playCountDesc fills its format
            // argument.
            this.playCount.text = if (GlobalSettings.isGameMode()) {
                String.format(context.resources.getString(R.string.casual_play_count), gameData.playCountDesc)
            } else {
                String.format(context.resources.getString(R.string.casual_study_play_count), gameData.playCountDesc)
            }
            // Cancelling the previous scope first keeps a rebound holder from observing its old
            // package. The SupervisorJob keeps a failing child from cancelling the scope.
            mScope?.cancel()
            mScope = CoroutineScope(SupervisorJob())
            PackageStatusManager.observePackageStatus(gameData.pkgName?:"")
                .onEach { statusData ->
                    withContext(Dispatchers.Main) {
                        // Status 500 only ever makes the label visible; this observer never hides
                        // it.
                        if(statusData.pkgStatus == 500) {
                           loadLabel.visibility = View.VISIBLE
                        }
                    }
                }.launchIn(scope = mScope!!)
        }

        fun unBind() {
            // Called from onViewRecycled; releases the icon view and stops the status collector
            // for this slot.
            gameIconView.unBind()
            mScope?.cancel()
        }
    }
}
