/*
 * Binds one list row that shows four games, each drawn by its own inner holder. onBindView must
 * run first: it finds the four child views, wraps each one found in an inner ViewHolder, and
 * registers an exposure data provider when the root view is an ExposureRelativeLayout. onBindData
 * then stores the item and hands each game to its holder with a fixed position of 0 to 3, and the
 * exposure provider reads those stored beans later. Each inner holder wires click and report
 * callbacks, fills in the texts, and runs a coroutine that watches package status until
 * onViewRecycled unbinds it.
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
import com.vivo.casualgamecenter.page.top.data.TopFourGameBean
import com.vivo.game.account.BaseViewHolder
import com.vivo.game.account.GameViewClickManager
import com.vivo.game.account.GameClickParams
import com.vivo.game.account.GameReportInfo
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.IViewType
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.ListReportInfo
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.ReportKeyRecorder
import com.vivo.game.account.ReportSender
import com.vivo.game.account.TopBaseFourItem
import com.vivo.game.account.ViewProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/*
 *@Description 通用的四各格子的处理逻辑
 */
class TopBaseFourRowsViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<TopBaseFourItem>(parent, layoutId) {

    companion object {
        const val TAG = "TopBaseFourRowsViewHolder"
    }

    /**
     * Set in onBindView; a view stays null if the layout lacks its id, and then its inner holder
     * is never created.
     */
    private var firstGameView: View? = null
    private var thirdGameView: View? = null
    private var fourthGameView: View? = null
    private var secondGameView: View? = null
    private var spaceView: View? = null

    /**
     * A null holder makes the matching bindData and unBind calls no-ops through the safe calls.
     */
    private var mFirstGameHolder: ViewHolder? = null
    private var mSecondGameHolder: ViewHolder? = null
    private var mThirdGameHolder: ViewHolder? = null
    private var mFourthGameHolder: ViewHolder? = null

    /**
     * Both beans are set in onBindData and read later by the exposure provider, so until the first
     * bind getPanel returns null and getItems returns an empty list.
     */
    private var topFourGameBean: TopFourGameBean? = null
    private var topBaseFourItem: TopBaseFourItem? = null

    inner class ViewHolder(itemView: View) {
        private val itemView = itemView
        /**
         * The !! throws a NullPointerException during construction if the child layout lacks any
         * of these four ids.
         */
        private val gameName: TextView = itemView.findViewById(R.id.tv_game_title)!!
        private val playCount: TextView = itemView.findViewById(R.id.tv_play_count)!!
        private val loadLabel: ImageView = itemView.findViewById(R.id.iv_game_load_label)!!
        private val gameIconView: GameIconView = itemView.findViewById(R.id.giv_game_icon)!!
        /**
         * Holds the scope for the package-status observer; it is replaced on every bind and
         * cancelled in unBind.
         */
        private var job: CoroutineScope? = null

        /**
         * Does nothing unless both gameData and its pkgName are non-null, so in that case the
         * views keep what they showed before.
         */
        fun bindData(position: Int, gameData: GameBean?) {
            gameData?.pkgName?.let {
                if (gameData.isInstalled) {
                    loadLabel.visibility = View.VISIBLE
                } else {
                    loadLabel.visibility = View.GONE
                }
                val clickParams = GameClickParams.Builder()
                        .setPosition(position)
                        .setGameBean(gameData)
                        .callbacks {
                            // The report source depends on the global game mode:
                            // "top_game_list_four" in game mode, "jump_mainstudy" otherwise.
                            onReportSource {
                                if (GlobalSettings.isGameMode()) "top_game_list_four" else "jump_mainstudy"
                            }

                            onNotInstalled {
                                loadLabel.visibility = View.VISIBLE
                            }

                            onPreClick {
                                gameIconView.showProgress()
                            }

                            onInstalled {
                                gameIconView.hideProgress()
                            }
                            onProgress { progress ->
                                gameIconView.updateProgress(progress)
                            }
                            // The exposure report always sends click_status "0", whatever the
                            // download status is.
                            onItemShow { position, data ->
                                val params = buildParams(position, data)
                                params["click_status"] = "0"
                                ReportSender.report(
                                        "001|004|01|198",
                                        2,
                                        params
                                )
                            }
                            // Records the source and event key, then reports the click with a
                            // status taken from downloadStatus.
                            onItemClick { position, data ->
                                val params = buildParams(position, data)
                                ReportKeyRecorder.recordKey("top_game_list_four" + "_" + "001|004|01|198")
                                // For example, downloadStatus 40 gives "2" and 30 gives "3"; 200
                                // or 500 give "0"; 0, 501, null or any other value give "1".
                                val clickStatus = when (data?.downloadStatus) {
                                    200, 500 -> {
                                        "0"
                                    }
                                    0, 501 -> {
                                        "1"
                                    }
                                    40 -> {
                                        "2"
                                    }
                                    30 -> {
                                        "3"
                                    }
                                    else -> {
                                        "1"
                                    }
                                }
                                params["click_status"] = clickStatus
                                ReportSender.report(
                                        "001|004|01|198",
                                        2,
                                        params
                                )

                            }
                        }.build()

                // Clicks on both the whole item and the icon go through the same params and
                // callbacks.
                GameViewClickManager.bindClickListener(itemView.context, clickParams, itemView, gameIconView)

                // The package name becomes the accessibility description of the item.
                itemView.contentDescription = it

                gameIconView.bind(position, gameData)

                gameName.text = gameData.gameName

                // The play-count format string is chosen by mode, and playCountDesc is inserted
                // into it.
                if (GlobalSettings.isGameMode()) {
                    playCount.text = String.format(itemView.context.resources.getString(R.string.casual_play_count), gameData.playCountDesc)
                } else {
                    playCount.text = String.format(itemView.context.resources.getString(R.string.casual_study_play_count), gameData.playCountDesc)
                }
                // The previous scope is cancelled first, so a reused holder stops reacting to the
                // package it showed before.
                job?.cancel()
                // A scope with no dispatcher runs collection on Dispatchers.Default, which is why
                // the view update below switches to Main. SupervisorJob keeps a failed child from
                // cancelling the scope.
                job = CoroutineScope(SupervisorJob())
                PackageStatusManager.observePackageStatus(gameData.pkgName ?: "")
                        .onEach {
                            withContext(Dispatchers.Main) {
                                // Only status 500 changes the label, and only to visible; nothing
                                // in this observer hides it.
                                if (it.pkgStatus == 500) {
                                    loadLabel.visibility = View.VISIBLE
                                }
                            }
                        }.launchIn(job!!)
            }
        }

        /**
         * For example, gameType 3 gives app_type "0" and any other value, including a null game,
         * gives "1". A null recommendFlag becomes the text "null".
         */
        private fun buildParams(position: Int, data: GameBean?): HashMap<String, String?> {
            val params = hashMapOf<String, String?>()
            params["package"] = data?.pkgName
            params["position"] = position.toString()
            params["app_type"] = if (data?.gameType != 3) "1" else "0"
            params["is_rec"] = data?.recommendFlag.toString()
            params["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
            // module_id is "1" only when the configured topPageModule equals 4.
            params["module_id"] = if (GlobalSettings.getGlobalConfig().topPageModule == 4) "1" else "0"
            return params
        }

        /**
         * The job reference is kept after cancel; the next bindData cancels it again before
         * replacing it.
         */
        fun unBind() {
            gameIconView.unBind()
            job?.cancel()
        }
    }

    /**
     * Stops all four icons and status observers when the row leaves the screen.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        mFirstGameHolder?.unBind()
        mSecondGameHolder?.unBind()
        mThirdGameHolder?.unBind()
        mFourthGameHolder?.unBind()
    }

    override fun onBindView(view: View) {
        firstGameView = view.findViewById<View>(R.id.first_item_of_four)
        secondGameView = view.findViewById<View>(R.id.second_item_of_four)
        thirdGameView = view.findViewById<View>(R.id.third_item_of_four)
        fourthGameView = view.findViewById<View>(R.id.fourth_item_of_four)
        spaceView = view.findViewById(R.id.space)
        firstGameView?.let {
            mFirstGameHolder = ViewHolder(it)
        }
        secondGameView?.let {
            mSecondGameHolder = ViewHolder(it)
        }
        thirdGameView?.let {
            mThirdGameHolder = ViewHolder(it)
        }
        fourthGameView?.let {
            mFourthGameHolder = ViewHolder(it)
        }
        // 如果父类不是 ExposureRelativeLayout，子类也不用设置额外的曝光
        if (view is ExposureRelativeLayout) {
            view.setDataProvider(object : ViewProvider {
                override fun getPanel(): ReportInfo? {
                    // A panel is reported only after an item has been bound. Its two flags follow
                    // the same rules as module_id and mode in buildParams.
                    return if (topBaseFourItem != null) {
                        return ListReportInfo(
                                if (GlobalSettings.getGlobalConfig().topPageModule == 4) "1" else "0",
                                if (GlobalSettings.isGameMode()) "1" else "0"
                        )
                    } else {
                        null
                    }
                }

                override fun getItems(pageNo: Int): List<JsonConvertible>? {
                    val items = mutableListOf<JsonConvertible>()
                    // Adds one entry per game, with positions "0" to "3" matching the positions
                    // passed to bindData; a null gameps is sent as an empty string.
                    topFourGameBean?.apply {
                        val firstGameType = if (firstGame.gameType != 3) "1" else "0"
                        items.add(GameReportInfo(firstGame.pkgName, "0", firstGame.gameps ?: "", firstGameType))

                        val secondGameType = if (secondGame.gameType != 3) "1" else "0"
                        items.add(GameReportInfo(secondGame.pkgName, "1", secondGame.gameps ?: "", secondGameType))

                        val thirdGameType = if (thirdGame.gameType != 3) "1" else "0"
                        items.add(GameReportInfo(thirdGame.pkgName, "2", thirdGame.gameps ?: "", thirdGameType))

                        val fourthGameType = if (fourthGame.gameType != 3) "1" else "0"
                        items.add(GameReportInfo(fourthGame.pkgName, "3", fourthGame.gameps ?: "", fourthGameType))
                    }

                    return items
                }

                // No label or container is supplied to the exposure view.
                override fun getLabel(pageNo: Int): String? {
                    return null
                }

                override fun getContainer(): ViewGroup? {
                    return null
                }
            })
        }
    }

    override fun onBindData(data: IViewType?, position: Int) {
        // A null item returns early; a non-null item of another type throws a ClassCastException
        // at the cast.
        val bean = data as TopBaseFourItem?
        if (bean == null) {
            return
        }
        // The spacer is hidden only for the first row of the list.
        spaceView?.visibility = if (position == 0) View.GONE else View.VISIBLE
        topBaseFourItem = bean
        topFourGameBean = topBaseFourItem?.topFourGameBean
        // The four games are bound only when topFourGameBean is non-null; otherwise the holders
        // keep their earlier content.
        topFourGameBean?.let {
            mFirstGameHolder?.bindData(0, it.firstGame)
            mSecondGameHolder?.bindData(1, topFourGameBean?.secondGame)
            mThirdGameHolder?.bindData(2, topFourGameBean?.thirdGame)
            mFourthGameHolder?.bindData(3, topFourGameBean?.fourthGame)
        }
    }
}
