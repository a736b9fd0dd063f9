/*
 * Renders one game row in a classify sub-list. setData fills in the name, icon, play-count text
 * and a load label from a GameBean. It also wires click and exposure callbacks through
 * GameViewClickManager and starts a coroutine that watches the package status. onFinishInflate
 * must run first so the child view fields are resolved; before that, every update is a null-safe
 * no-op. Each setData replaces the previous observation scope, and unBind cancels it along with
 * the icon binding, so a recycled row stops reacting to its old game.
 */
package com.vivo.casualgamecenter.page.classify.sub.holder

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.game.account.GameClickConfig
import com.vivo.game.account.GameViewClickManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.LineThreeGame
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.StatisticsReporter2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SingleColumnView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mTvGameName: TextView? = null
    private var mTvPlayCount: TextView? = null
    private var loadLabel: ImageView? = null
    /**
     * Kept as a field so that buildParams, called later from the report callbacks, reads the tab
     * of the most recent setData.
     */
    private var mLineThreeGame: LineThreeGame? = null
    private var mGameIconView: GameIconView? = null
    /**
     * Owns the package-status collection for the currently bound game; it is replaced on each
     * setData and cancelled in unBind.
     */
    private var mScope: CoroutineScope? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTvGameName = findViewById(R.id.tv_game_name)
        mTvPlayCount = findViewById(R.id.tv_play_count)
        mGameIconView = findViewById(R.id.giv_icon)
        loadLabel = findViewById(R.id.iv_game_load_label)
    }

    fun unBind() {
        mGameIconView?.unBind()
        // The field keeps the cancelled scope; the next setData cancels it again, which has no
        // effect, and then replaces it.
        mScope?.cancel()
    }

    fun setData(lineThreeGame: LineThreeGame?, position: Int, gameBean: GameBean?) {
        // A null bean returns early, so the row keeps its previous texts, click binding and status
        // observer.
        if (gameBean == null) {
            return
        }
        mLineThreeGame = lineThreeGame
        // This sets the starting state only; the onNotInstalled callback and the status flow can
        // later make the label visible, but nothing here hides it again.
        if (gameBean.isInstalled) {
            loadLabel?.visibility = VISIBLE
        } else {
            loadLabel?.visibility = GONE
        }

        GameViewClickManager.bindClickListener(
            context,
            GameClickConfig.Builder()
                .position(position)
                .gameBean(gameBean)
                .callbacks {
                    onNotInstalled {
                        loadLabel?.visibility = VISIBLE
                    }
                    onReportSource { "top_game_list_four" }
                    onPreClick {
                        mGameIconView?.showProgress()
                    }
                    onInstalled {
                        mGameIconView?.hideProgress()
                    }
                    onProgress { progress ->
                        mGameIconView?.updateProgress(progress)
                    }
                    // Exposure reports always send click_status "0", whatever the download status
                    // is.
                    onItemShow { position: Int, gameBean: GameBean? ->
                        buildParams(position, gameBean).apply {
                            put("click_status", "0")
                        }.also {
                            StatisticsReporter2.reportEvent("002|003|01|198", 2, it)
                        }
                    }
                    onItemClick { position: Int, gameBean: GameBean? ->
                        buildParams(position, gameBean).apply {
                            ReportConfig.report("select_classify" + "_" + "002|003|01|198")
                            // Reported click status derived from the game's download status
                            put("click_status", when(gameBean?.downloadStatus) {
                                200, 500 ->
                                    "0"
                                0, 501 ->
                                    "1"
                                40 ->
                                    "2"
                                30 ->
                                    "3"
                                else -> "1"
                            })
                        }.also {
                            StatisticsReporter2.reportEvent("002|003|01|198", 2, it)
                        }
                    }
                }
                .build(),
            this,
            mGameIconView
        )

        contentDescription = gameBean.pkgName
        mGameIconView?.bind(position, gameBean)
        mTvGameName?.text = gameBean.gameName
        // GlobalSettings is read at bind time, so a mode switch changes this text only on the next
        // setData.
        mTvPlayCount?.text = if (GlobalSettings.isGameMode()) {
            String.format(ResourceHelper.getString(R.string.casual_play_count), gameBean.playCountDesc)
        } else {
            String.format(ResourceHelper.getString(R.string.casual_study_play_count), gameBean.playCountDesc)
        }

        // Observe the package status and show the load label once the status becomes 500
        mScope?.cancel()
        // The scope has no dispatcher, so launchIn collects on Dispatchers.Default;
        // withContext(Main) is needed because views may only be touched on the main thread.
        mScope = CoroutineScope(SupervisorJob()).also {
            PackageStatusManager.observePackageStatus(gameBean.pkgName ?: "").onEach {
                withContext(Dispatchers.Main) {
                    if (it.pkgStatus == 500) {
                        loadLabel?.visibility = VISIBLE
                    }
                }
            }.launchIn(it)
        }
    }

    /**
     * Values may be null: a null bean puts null for package, and the tab keys are absent when no
     * LineThreeGame was set.
     */
    private fun buildParams(position: Int, gameBean: GameBean?): HashMap<String, String?> {
        return hashMapOf<String, String?>().apply {
            put("package", gameBean?.pkgName)
            put("position", position.toString())
            mLineThreeGame?.let {
                put("tab_id", it.typeId)
                put("tab_name", it.typeName)
            }
            // A gameType of 3 maps to "0"; any other value, including a null bean, maps to "1".
            put("app_type", (if (gameBean?.gameType == 3) "0" else "1"))
            // The mode is read when the report is built, so it reflects the mode at event time
            // rather than at bind time.
            put("mode", if (GlobalSettings.isGameMode()) "1" else "0")
        }
    }
}
