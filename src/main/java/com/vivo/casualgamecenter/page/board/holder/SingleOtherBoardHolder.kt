/*
 * Renders one row of a ranked game board and keeps its action button in step with the game's
 * install and download state. onBindView looks up the child views once and, for an exposure
 * layout, registers a provider that builds report items from whichever item is bound at that
 * moment. onBindData fills in the text, picks the icon or text button from the game type and
 * download status, and wires clicks through GameViewClickManager. It also starts a per-bind
 * coroutine scope that collects package status changes into onPkgStateChanged, which updates the
 * button on the main thread. onViewRecycled cancels that scope.
 */
package com.vivo.casualgamecenter.page.board.holder

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.pm.PkgStatusData
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureRelativeLayout
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.casualgamecenter.core.widgets.GameViewClickManager
import com.vivo.game.account.GameListItem
import com.vivo.game.account.IViewType
import com.vivo.game.account.BaseGameReportHolder
import com.vivo.game.account.ClickParams
import com.vivo.game.account.ExposureItem
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.PanelReportInfo
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.SystemUtils2
import com.vivo.game.account.ViewProvider
import com.vivo.game.account.DrawableHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Every view reference stays null until onBindView runs, which is why every view access here uses
 * a safe call.
 */
class SingleOtherBoardHolder(
    parent: ViewGroup,
    layoutId: Int,
) : BaseGameReportHolder(parent, layoutId) {


    /**
     * Set on each bind; the exposure provider and onPkgStateChanged read it later to learn which
     * game the row shows now.
     */
    private var mSingleOtherBoardItem: GameListItem? = null

    private var mTvBoardNumber: TextView? = null
    private var mTvGameTitle: TextView? = null
    private var mTvGameLabel: TextView? = null
    private var mTvGameDescribe: TextView? = null
    private var mTvFastOpen: TextView? = null
    private var mGameIconView: GameIconView? = null
    private var mFastOpen: View? = null
    private var mIvFastOpen: ImageView? = null
    private var loadLabel: ImageView? = null
    /**
     * Replaced on each bind and cancelled on recycle, so only one package-status collection runs
     * per holder at a time.
     */
    private var mScope: CoroutineScope? = null

    override fun onViewRecycled() {
        super.onViewRecycled()
        mGameIconView?.unBind()
        // Stops the status collection so a recycled row no longer receives updates for its old
        // game.
        mScope?.cancel()
    }

    override fun onBindView(itemView: View) {
        mTvBoardNumber = itemView.findViewById(R.id.casual_board_item_number)
        mTvGameTitle = itemView.findViewById(R.id.casual_board_item_game_title)
        mTvGameLabel = itemView.findViewById(R.id.casual_board_item_game_type)
        mTvGameDescribe = itemView.findViewById(R.id.casual_board_item_game_describe)
        mGameIconView = itemView.findViewById(R.id.casual_board_item_game_icon)
        mFastOpen = itemView.findViewById(R.id.rl_fast_open)
        mIvFastOpen = itemView.findViewById(R.id.iv_fast_open)
        mTvFastOpen = itemView.findViewById(R.id.tv_fast_open)
        loadLabel = itemView.findViewById(R.id.iv_game_load_label)

        if (itemView is ExposureRelativeLayout) {
            itemView.setDataProvider(object : ViewProvider {
                override fun getItems(position: Int): List<JsonConvertible> {
                    // Without a game bean or package name nothing is reported, which also keeps the
                    // package name lookups below from failing on null.
                    mSingleOtherBoardItem?.gameBean?.pkgName ?: return emptyList()
                    // Game type 3 is reported as "0" and any other type, null included, as "1";
                    // for example a type 1 game gives "1".
                    val gameTypeFlag =
                        if (mSingleOtherBoardItem?.gameBean?.gameType != 3) "1" else "0"
                    val exposureItem =
                        ExposureItem(
                            mSingleOtherBoardItem?.gameBean!!.pkgName!!,
                            adapterPosition.toString(),
                            gameTypeFlag
                        )
                    val arrayList = ArrayList<JsonConvertible>()
                    arrayList.add(exposureItem)
                    return arrayList
                }

                override fun getLabel(position: Int): String? {
                    return mSingleOtherBoardItem?.gameBean?.pkgName
                }

                override fun getContainer(): ViewGroup? {
                    return null
                }

                // No panel info is reported until an item has been bound; after that the flag is
                // "1" in game mode and "0" otherwise.
                override fun getPanel(): ReportInfo? {
                    val isGameMode = if (GlobalSettings.isGameMode()) "1" else "0"
                    return mSingleOtherBoardItem?.let {
                        PanelReportInfo(isGameMode)
                    }
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindData(item: IViewType?, position: Int) {

        // A null item leaves the row showing whatever the previous bind set.
        item ?: return

        // The item must be a GameListItem whose gameBean and gameType are non-null; the cast and
        // the !! operators below throw otherwise.
        val singleOtherBoardItem = item as GameListItem
        mSingleOtherBoardItem = singleOtherBoardItem
        // Ranks are one-based, so position 0 shows "1".
        mTvBoardNumber?.text = "${position + 1}"
        mTvBoardNumber?.typeface = Typeface.createFromAsset(
            rootView.context.assets, "fonts/rom9-medium.ttf"
        )
        mTvGameTitle?.text = item.gameBean?.gameName
        mTvGameLabel?.text = item.gameBean?.getGameTypeLabel()
        mTvGameDescribe?.text = item.gameBean?.editorRecommend

        // The installed label shows only for installed games at bind time; the onNotInstalled
        // callback and status 500 can show it later without a rebind.
        if (singleOtherBoardItem.gameBean!!.isInstalled) {
            loadLabel?.visibility = View.VISIBLE
        } else {
            loadLabel?.visibility = View.GONE
        }


        // Type 1 always shows the fast-open icon. For type 3, status 501 shows the update text,
        // 200 and 500 show the icon, and 10, 40, 30, 50, 220, 230 and 0 show the text view with
        // whatever text it already holds. Any other type or status leaves both views as an earlier
        // bind set them.
        when (item.gameBean!!.gameType!!) {

            1 -> {
                mIvFastOpen?.visibility = View.VISIBLE
                mIvFastOpen?.background = DrawableHelper.getDrawable(
                    rootView.context, R.drawable.casual_widgets_item_fast_open_icon
                )
                mTvFastOpen?.visibility = View.GONE
            }

            3 -> {

                when (item.gameBean?.downloadStatus) {

                    200, 500, 501 -> {
                        if (item.gameBean != null && item.gameBean!!.downloadStatus == 501) {
                            mIvFastOpen?.visibility = View.GONE
                            mTvFastOpen?.visibility = View.VISIBLE
                            mTvFastOpen?.text = ResourceHelper.getString(R.string.update)
                        } else {
                            mIvFastOpen?.visibility = View.VISIBLE
                            mIvFastOpen?.background = DrawableHelper.getDrawable(
                                rootView.context, R.drawable.casual_widgets_item_fast_open_icon
                            )
                            mTvFastOpen?.visibility = View.GONE
                        }
                    }

                    10, 40, 30, 50, 220, 230, 0 -> {
                        mTvFastOpen?.visibility = View.VISIBLE
                        mIvFastOpen?.visibility = View.GONE
                    }
                }
            }
        }



        // The row, the icon and the fast-open area are passed as click targets; the callbacks
        // drive the icon's progress display and forward item exposure and clicks to this holder's
        // report calls.
        GameViewClickManager.bindClickListener(
            itemView.context, ClickParams.Builder().setPosition(position)
                .setGameBean(singleOtherBoardItem.gameBean).setCallbacks {
                    onNotInstalled {
                        loadLabel?.visibility = View.VISIBLE
                    }
                    onReportSource {
                        getPageName()
                    }
                    onPreClick {
                        mGameIconView?.showProgress()
                    }
                    onInstalled {
                        mGameIconView?.hideProgress()
                    }
                    onProgress { progress: Float ->
                        mGameIconView?.updateProgress(progress)
                    }
                    onItemShow { pos: Int, gameItem: GameBean? ->
                        reportExposure(pos, gameItem)
                    }
                    onItemClick { pos: Int, gameItem: GameBean? ->
                        reportClickStatus(pos, gameItem)
                    }
                }.build(), itemView, mGameIconView, mFastOpen
        )


        itemView.contentDescription = item.gameBean?.pkgName
        mGameIconView?.bind(position, singleOtherBoardItem.gameBean)
        // Cancelling first ends the collection from a previous bind before a new one starts on the
        // same holder.
        mScope?.cancel()
        // The scope has no dispatcher, so the flow is collected on Dispatchers.Default, and
        // onPkgStateChanged switches to the main thread itself.
        mScope = CoroutineScope(SupervisorJob())
        // A missing package name is observed as an empty string.
        PackageStatusManager.observePackageStatus(item.gameBean?.pkgName ?: "")
            .onEach {
                onPkgStateChanged(it, singleOtherBoardItem.gameBean!!)
            }.launchIn(mScope!!)
    }

    suspend fun onPkgStateChanged(statusData: PkgStatusData, gameItem: GameBean) {
        // Drops updates for a game this row no longer shows, for example after the holder has been
        // rebound to another package.
        if (gameItem.pkgName != mSingleOtherBoardItem?.gameBean?.pkgName) return
        withContext(Dispatchers.Main) {
            // Status 500 shows the installed label; nothing in this method hides it again.
            if (statusData.pkgStatus == 500) {
                loadLabel?.visibility = View.VISIBLE
            }
            // Writing the status back into the bean means a later onBindData for the same bean
            // picks the branch that matches the latest status.
            gameItem.downloadStatus = statusData.pkgStatus
            updateBtnText(statusData, gameItem)
        }
    }

    private fun updateBtnText(statusData: PkgStatusData, gameItem: GameBean) {
        // Statuses 10, 30 and 40 show a status text; every other status shows the fast-open icon
        when (statusData.pkgStatus) {
            10, 30, 40 -> {
                mTvFastOpen?.visibility = View.VISIBLE
                mIvFastOpen?.visibility = View.GONE
                // The text resource is chosen by SystemUtils2.getStatusTextRes from the status
                // code.
                mTvFastOpen?.text = ResourceHelper.getString4(SystemUtils2.getStatusTextRes(statusData.pkgStatus))
            }


            else -> {
                mIvFastOpen?.visibility = View.VISIBLE
                mIvFastOpen?.background = DrawableHelper.getDrawable(
                    rootView.context, R.drawable.casual_widgets_item_fast_open_icon
                )
                mTvFastOpen?.visibility = View.GONE
            }
        }
    }

    companion object {
        const val VIEW_TYPE = 1
    }
}
