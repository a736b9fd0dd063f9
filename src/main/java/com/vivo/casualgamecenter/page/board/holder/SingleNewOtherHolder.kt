/*
 * Renders one ranked game row: rank number, title, type label, editor text, a load label and a
 * fast-open control that shows either an icon or a text button. onBindView looks up the views once
 * per holder and attaches an exposure data provider. onBindData fills the views from the item's
 * GameBean, wires clicks through GameViewClickManager, and starts collecting package status
 * updates for the item's package name. Each update goes through onPkgStateChanged, which stores
 * the status in the bean and picks the fast-open control again through updateBtnText. mScope is
 * replaced on every bind and cancelled on recycle, so the holder collects only the flow of the
 * item it last bound.
 */
package com.vivo.casualgamecenter.page.board.holder

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureRelativeLayout
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.game.account.BaseGameReportHolder
import com.vivo.game.account.ClickParams
import com.vivo.game.account.SystemUtils2
import com.vivo.game.account.DrawableHelper
import com.vivo.game.account.ExposureItem
import com.vivo.game.account.GameViewClickManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.IViewType
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.PkgStatusData
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.PanelReportInfo
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.GameListItem
import com.vivo.game.account.ViewProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class SingleNewOtherHolder(
    parent: ViewGroup,
    layoutId: Int
) : BaseGameReportHolder(parent, layoutId) {
    companion object {
        const val VIEW_TYPE = 1
    }

    private var mTvBoardNumber: TextView? = null
    private var mTvGameTitle: TextView? = null
    private var mTvGameLabel: TextView? = null
    private var mTvGameDescribe: TextView? = null
    private var loadLabel: ImageView? = null
    private var mGameIconView: GameIconView? = null
    private var mFastOpen: View? = null
    private var mIvFastOpen: ImageView? = null
    private var mTvFastOpen: TextView? = null
    /**
     * Last bound item, null until the first bind; the exposure provider reads it, and
     * onPkgStateChanged compares against it to drop updates for another package.
     */
    private var mSingleOtherBoardItem: GameListItem? = null
    /**
     * Owns the package status collection for the current bind; it is cancelled and rebuilt in
     * onBindData and cancelled in onViewRecycled.
     */
    private var mScope: CoroutineScope? = null
    
    /**
     * Unbinds the icon and stops the status collection, so a recycled row no longer reacts to its
     * old package.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        mGameIconView?.unBind()
        mScope?.cancel()
    }

    override fun onBindData(item: IViewType?, position: Int) {
        // A null item returns early and leaves the previous row content on screen.
        if (item == null) return
        // The cast is unchecked, so any other IViewType throws ClassCastException.
        val singleOtherBoardItem = item as GameListItem
        mSingleOtherBoardItem = singleOtherBoardItem
        // Rank is one-based: adapter position 0 shows "1".
        val rank = position + 1
        mTvBoardNumber?.text = "$rank"
        // The typeface is created from the asset again on every bind.
        mTvBoardNumber?.typeface = Typeface.createFromAsset(rootView.context.assets, "fonts/rom9-medium.ttf")
        mTvGameTitle?.text = singleOtherBoardItem.gameBean?.gameName
        mTvGameLabel?.text = singleOtherBoardItem.gameBean?.getGameTypeLabel()
        mTvGameDescribe?.text = singleOtherBoardItem.gameBean?.editorRecommend
        // gameBean must be non-null for every bound GameListItem; the force unwraps here and
        // below throw otherwise.
        if (singleOtherBoardItem.gameBean!!.isInstalled) {
            loadLabel?.visibility = View.VISIBLE
        } else {
            loadLabel?.visibility = View.GONE
        }
        //快捷打开按钮
        when (singleOtherBoardItem.gameBean!!.gameType) {
            // Game type 1 always shows the icon and hides the text button, whatever its download
            // status.
            1 -> {
                mIvFastOpen?.visibility = View.VISIBLE
                mIvFastOpen?.setBackground(DrawableHelper.getDrawable(rootView.context,R.drawable.casual_widgets_item_fast_open_icon))
                mTvFastOpen?.visibility = View.GONE
            }
            // Type 3 picks between the text button and the icon from the cached download status;
            // any status outside the listed ones shows the fast open icon.
            3 -> {
                val downloadStatus = singleOtherBoardItem.gameBean?.downloadStatus
                // these download states show the text button instead of the icon
                if (downloadStatus == 10
                    || downloadStatus == 40
                    || downloadStatus == 30
                    || downloadStatus == 50
                    || downloadStatus == 220
                    || downloadStatus == 230
                    || downloadStatus == 0
                ) {
                    mTvFastOpen?.visibility = View.VISIBLE
                    mIvFastOpen?.visibility = View.GONE
                } else if (downloadStatus == 200 || downloadStatus == 500 || downloadStatus == 501) {
                    // status 501 shows the update text, the others the fast open icon
                    if (singleOtherBoardItem.gameBean != null && singleOtherBoardItem.gameBean!!.downloadStatus == 501) {
                        mIvFastOpen?.visibility = View.GONE
                        mTvFastOpen?.visibility = View.VISIBLE
                        mTvFastOpen?.text =ResourceHelper.getString(R.string.update)
                    } else {
                        mIvFastOpen?.visibility = View.VISIBLE
                        mIvFastOpen?.background = DrawableHelper.getDrawable(rootView.context,R.drawable.casual_widgets_item_fast_open_icon)
                        mTvFastOpen?.visibility = View.GONE
                    }
                } else {
                    mIvFastOpen?.visibility = View.VISIBLE
                    mIvFastOpen?.background = DrawableHelper.getDrawable(rootView.context,R.drawable.casual_widgets_item_fast_open_icon)
                    mTvFastOpen?.visibility = View.GONE
                }
            }
            else -> {
                mIvFastOpen?.visibility = View.VISIBLE
                mIvFastOpen?.background = DrawableHelper.getDrawable(rootView.context,R.drawable.casual_widgets_item_fast_open_icon)
                mTvFastOpen?.visibility = View.GONE
            }
        }

        // The builder callbacks drive the icon's progress display and the load label; item click
        // and item show go to the base class reporting methods.
        GameViewClickManager.bindClickListener(
            itemView.context,
            ClickParams.Builder()
                .setPosition(position)
                .setGameBean(singleOtherBoardItem.gameBean)
                .configure {
                    onNotInstalled { loadLabel?.visibility = View.VISIBLE }
                    onReportSource { getPageName() }
                    onPreClick { mGameIconView?.showProgress() }
                    onInstalled { mGameIconView?.hideProgress() }
                    onProgress { progress -> mGameIconView?.updateProgress(progress) }
                    onItemClick { pos, game -> reportClickStatus(pos, game) }
                    onItemShow { pos, game -> reportExposure(pos, game) }
                }
                .build(),
            itemView,
            mGameIconView,
            mFastOpen
        )
        // The content description is the package name, or null when the bean has none.
        itemView.contentDescription =  singleOtherBoardItem.gameBean?.pkgName

        mGameIconView?.bind(position, singleOtherBoardItem.gameBean)
        // The previous collection is cancelled before the new scope is built, so an earlier bind's
        // flow cannot update this row.
        mScope?.cancel()
        mScope = CoroutineScope(SupervisorJob())
        // The lambda casts the captured item again, so each emission pairs the status with this
        // bind's bean.
        PackageStatusManager.observePackageStatus(singleOtherBoardItem.gameBean?.pkgName?:"").onEach { statusData ->
            onPkgStateChanged(statusData, (item as GameListItem).gameBean!!)
        }.launchIn(mScope!!)
    }

    /**
     * Runs the view lookups once per holder; a missing id leaves its field null, and the safe
     * calls in the other methods then skip that view.
     */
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
        // The exposure provider is attached only when the root view is an ExposureRelativeLayout.
        if (itemView is ExposureRelativeLayout) {
            itemView.setDataProvider(object : ViewProvider {
                override fun getContainer(): ViewGroup? {
                    return null
                }

                override fun getPanel(): ReportInfo? {
                    // The game mode flag is the string "1" or "0".
                    val gameMode = if (GlobalSettings.isGameMode()) "1" else "0"
                    // No panel info is returned before the first bind.
                    return if (mSingleOtherBoardItem == null) {
                        null
                    } else PanelReportInfo(gameMode)
                }

                override fun getItems(position: Int): List<JsonConvertible> {
                    // An empty list is returned when the item, its bean or its package name is
                    // missing.
                    if (mSingleOtherBoardItem == null || mSingleOtherBoardItem!!.gameBean  == null || mSingleOtherBoardItem!!.gameBean!!.pkgName == null) return emptyList()
                    val gameType = mSingleOtherBoardItem?.gameBean?.gameType
                    // Any game type other than 3, null included, gives "1": type 1 gives "1", type
                    // 3 gives "0".
                    val isLegal = if (gameType == null || gameType != 3) "1" else "0"
                    val exposureItems = ArrayList<JsonConvertible>()
                    // Position comes from adapterPosition, not the position argument.
                    exposureItems.add(ExposureItem(mSingleOtherBoardItem!!.gameBean!!.pkgName!!, adapterPosition.toString(), isLegal))
                    return exposureItems
                }

                override fun getLabel(position: Int): String? {
                    // The label is the bound package name, or null when there is no bean.
                    return if (mSingleOtherBoardItem?.gameBean == null) null else mSingleOtherBoardItem?.gameBean!!.pkgName
                }
            })
        }
    }

    /**
     * Returns without changes when the bean's package name differs from the currently bound one,
     * for example an emission that arrives after the holder has been rebound. The view updates run
     * on the main dispatcher, since the collection scope has no dispatcher of its own.
     */
    suspend fun onPkgStateChanged(statusData: PkgStatusData, gameItem: GameBean) {
        if (gameItem.pkgName != mSingleOtherBoardItem?.gameBean?.pkgName) return
        withContext(Dispatchers.Main) {
            // Status 500 shows the load label; no status hides it here.
            if (statusData.pkgStatus == 500) {
                loadLabel?.visibility = View.VISIBLE
            }
            // The status is written into the bean, so a later bind of the same bean picks the
            // fast-open control from it in the type 3 branch.
            gameItem.downloadStatus = statusData.pkgStatus
            updateBtnText(statusData, gameItem)
        }
    }
    /**
     * Picks the control from the status alone, without the game type check that onBindData uses.
     * Statuses 10, 30 and 40 show the text button with a text looked up for that status; every
     * other status shows the icon.
     */
    private fun updateBtnText(statusData: PkgStatusData, gameBean: GameBean) {
        when (statusData.pkgStatus) {
            10, 30, 40 -> {
                mTvFastOpen?.visibility = View.VISIBLE
                mIvFastOpen?.visibility = View.GONE
                mTvFastOpen?.text = ResourceHelper.getString4(SystemUtils2.getStatusTextRes(statusData.pkgStatus))
            }
            else -> {
                mIvFastOpen?.visibility = View.VISIBLE
                mIvFastOpen?.background = DrawableHelper.getDrawable(rootView.context,R.drawable.casual_widgets_item_fast_open_icon)
                mTvFastOpen?.visibility = View.GONE
            }
        }
    }

}
