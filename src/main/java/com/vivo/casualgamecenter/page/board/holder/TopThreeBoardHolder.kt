/*
 * Renders one of the top three entries of a game board list and keeps its launch button in step
 * with the package's install status. onBindView looks up the child views and, when the root is an
 * ExposureConstraintLayout, attaches an exposure provider that reads whichever item is bound at
 * the time it is asked. onBindData styles the row by its position, fills the text, wires click
 * handling through GameViewClickManager and starts a coroutine that observes the package's status.
 * Status updates arrive in onPkgStateChanged, which drops stale ones, writes the new status into
 * the GameBean and redraws the button on the main thread. The item and scope fields are the shared
 * state: a non-null bind replaces both, and onViewRecycled cancels the scope.
 */
package com.vivo.casualgamecenter.page.board.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.pm.PkgStatusData
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureConstraintLayout
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.casualgamecenter.core.widgets.GameViewClickManager
import com.vivo.game.account.GameListItem
import com.vivo.game.account.IViewType
import com.vivo.game.account.BaseGameReportHolder
import com.vivo.game.account.ClickParams
import com.vivo.game.account.SystemUtils2
import com.vivo.game.account.DrawableHelper
import com.vivo.game.account.ExposureItem
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.PanelReportInfo
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.ViewProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class TopThreeBoardHolder(
    parent: ViewGroup,
    layoutId: Int
) : BaseGameReportHolder(parent, layoutId) {
    private var topThreeLayout: ConstraintLayout? = null
    private var itemContainer: View? = null
    private var numberBg: ImageView? = null
    private var sortNumber: ImageView? = null
    private var gameIconView: GameIconView? = null
    private var gameIconBg: ImageView? = null
    private var loadLabel: ImageView? = null
    private var gameTitle: TextView? = null
    private var gameTypeLabel: TextView? = null
    private var gameDescribe: TextView? = null
    private var fastOpenContainer: View? = null
    private var fastOpenIcon: ImageView? = null
    private var fastOpenText: TextView? = null
    /**
     * Owns the package-status collection for the current bind; it is replaced in onBindData and
     * cancelled there and in onViewRecycled, so an earlier item's flow stops feeding this view.
     */
    private var scope: CoroutineScope? = null
    /**
     * Last bound item, read later by the exposure provider and by onPkgStateChanged to discard
     * updates for a package the holder no longer shows.
     */
    private var item: GameListItem? = null

    /**
     * Stops the status collection and releases the icon's binding, so a recycled view does not
     * keep reacting to its previous game.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        gameIconView?.unBind()
        scope?.cancel()
    }

    override fun onBindView(itemView: View) {
        topThreeLayout = itemView.findViewById(R.id.cl_top_three)
        itemContainer = itemView.findViewById(R.id.rl_item_container)
        numberBg = itemView.findViewById(R.id.iv_number_bg)
        sortNumber = itemView.findViewById(R.id.iv_sort_number)
        gameTitle = itemView.findViewById(R.id.casual_board_item_game_title)
        gameTypeLabel = itemView.findViewById(R.id.casual_board_item_game_type)
        gameDescribe = itemView.findViewById(R.id.casual_board_item_game_describe)
        gameIconView = itemView.findViewById(R.id.casual_board_item_game_icon)
        fastOpenContainer = itemView.findViewById(R.id.rl_fast_open)
        fastOpenIcon = itemView.findViewById(R.id.iv_fast_open)
        fastOpenText = itemView.findViewById(R.id.tv_fast_open)
        gameIconBg = itemView.findViewById(R.id.casual_board_game_icon_bg)
        loadLabel = itemView.findViewById(R.id.iv_game_load_label)

        // The exposure provider is attached only when the root view has this type; with any other
        // root no exposure data is supplied.
        if (itemView is ExposureConstraintLayout) {
            itemView.setDataProvider(object : ViewProvider {
                override fun getItems(index: Int): List<JsonConvertible> {
                    // Returns no exposure items until data with a package name is bound. Otherwise
                    // it reports one item whose origin flag is "0" for game type 3 and "1" for all
                    // other types.
                    return if (item == null || item?.gameBean?.pkgName == null) {
                        emptyList<JsonConvertible>()
                    } else ArrayList<JsonConvertible>().apply {
                        val isOrigin =
                            if (item?.gameBean?.gameType == 3) "0" else "1"
                        // position here is the holder's own position property, not the index
                        // parameter of getItems.
                        ExposureItem(
                            item!!.gameBean!!.pkgName!!,
                            position.toString(),
                            isOrigin
                        ).also {
                            add(it)
                        }
                    }
                }

                // Unlike getItems, this returns null only when the item or its GameBean is
                // missing; a bean with a null pkgName gives a null label too.
                override fun getLabel(index: Int): String? {
                    return if (item == null || item?.gameBean == null) {
                        null
                    } else {
                        item!!.gameBean!!.pkgName
                    }
                }

                override fun getContainer(): ViewGroup? {
                    return null
                }

                // A panel is reported only once an item is bound; its id is "1" in game mode and
                // "0" otherwise.
                override fun getPanel(): ReportInfo? {
                    val uniqueId = if (GlobalSettings.isGameMode()) "1" else "0"
                    val ele = if (item == null) null else PanelReportInfo(uniqueId)
                    return ele
                }
            })
        }
    }

    override fun onBindData(viewData: IViewType?, position: Int) {
        if (viewData == null) return

        // The cast throws if a view type other than GameListItem is bound to this holder.
        val gameItem = viewData as GameListItem
        item = gameItem

        // Positions 0 to 2 each get their own drawables, top padding and badge margin in pixels:
        // position 0 uses top padding 0 and marginEnd 256, while 1 and 2 use top padding 30 and
        // marginEnd 223 and 224. Any other position leaves the styling the recycled view last had.
        when (position) {
            0 ->{
                topThreeLayout?.setPadding(48, 0, 48, 9)
                itemContainer?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_number_1
                )
                // The params are changed in place and then assigned back to numberBg, which makes
                // the view request a new layout with the new margin.
                val params = numberBg?.layoutParams as ConstraintLayout.LayoutParams?
                params?.marginEnd = 256
                numberBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_sort_number_1
                )
                numberBg?.layoutParams = params
                sortNumber?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_hot_board_sort_number_1
                )
                gameIconBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_icon_number_1
                )
            }
            1 -> {
                topThreeLayout?.setPadding(48, 30, 48, 9)
                itemContainer?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_number_2
                )
                val params = numberBg?.layoutParams as ConstraintLayout.LayoutParams?
                params?.marginEnd = 223
                numberBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_sort_number_2
                )
                numberBg?.layoutParams = params
                sortNumber?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_hot_board_sort_number_2
                )
                gameIconBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_icon_number_2
                )
            }
            2 -> {
                topThreeLayout?.setPadding(48, 30, 48, 9)
                itemContainer?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_number_3
                )
                val params = numberBg?.layoutParams as ConstraintLayout.LayoutParams?
                params?.marginEnd = 224
                numberBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_sort_number_3
                )
                numberBg?.layoutParams = params
                sortNumber?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_hot_board_sort_number_3
                )
                gameIconBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_hot_board_icon_number_3
                )
            }
        }

        gameTitle?.text = gameItem.gameBean?.gameName
        gameTypeLabel?.text = gameItem.gameBean?.getGameTypeLabel()
        gameDescribe?.text = gameItem.gameBean?.editorRecommend
        // The non-null assertion throws if the item has no GameBean, although the text lines above
        // accept a null bean.
        if (gameItem.gameBean!!.isInstalled) {
            loadLabel?.visibility = View.VISIBLE
        } else {
            loadLabel?.visibility = View.GONE
        }

        // Only game types 3 and 1 set up the button here; any other type leaves the button as the
        // recycled view had it.
        when (gameItem.gameBean!!.gameType) {
            3 -> {
                val downloadStatus = gameItem.gameBean?.downloadStatus
                when (downloadStatus) {
                    // Statuses 200 and 500 show the fast-open icon and hide the text.
                    200,
                    500,
                    501 -> {
                        // 501 shows the update text instead of the fast open icon
                        if (gameItem.gameBean?.downloadStatus == 501) {
                            fastOpenIcon?.visibility = View.GONE
                            fastOpenText?.visibility = View.VISIBLE
                            fastOpenText?.text = ResourceHelper.getString(R.string.update)
                        } else {
                            fastOpenIcon?.visibility = View.VISIBLE
                            fastOpenIcon?.background = DrawableHelper.getDrawable(
                                rootView.context,
                                R.drawable.casual_widgets_item_fast_open_icon
                            )
                            fastOpenText?.visibility = View.GONE
                        }

                    }
                    // These statuses show the text view but keep whatever text it already holds,
                    // since its text is set only in the 501 branch and in updateFastOpenButton. A
                    // status not listed falls to the empty branch and changes nothing.
                    10,
                    40,
                    30,
                    50,
                    220,
                    230,
                    0 -> {
                        fastOpenText?.visibility = View.VISIBLE
                        fastOpenIcon?.visibility = View.GONE
                    }
                    else -> {}
                }
            }
            // Type 1 shows the icon but does not hide the text view, so text shown for an earlier
            // bind stays visible.
            1 -> {
                fastOpenIcon?.visibility = View.VISIBLE
                fastOpenIcon?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_widgets_item_fast_open_icon
                )
            }
        }

        // The callbacks registered here drive the icon's progress display and send exposure and
        // click reports back to this holder's report methods; the root view, the icon and the
        // fast-open container are handed to the manager with them.
        GameViewClickManager.bindClickListener(
            itemView.context,
            ClickParams.Builder()
                .setPosition(position)
                .setGameBean(gameItem.gameBean)
                .configure {
                    onNotInstalled {
                        loadLabel?.visibility = View.VISIBLE
                    }
                    onReportSource {
                        getPageName()
                    }
                    onPreClick {
                        gameIconView?.showProgress()
                    }
                    onInstalled {
                        gameIconView?.hideProgress()
                    }
                    onProgress {
                        gameIconView?.updateProgress(it)
                    }
                    onItemShow { position, gameBean ->
                        this@TopThreeBoardHolder.reportExposure(position, gameBean)
                    }
                    onItemClick { position, gameBean ->
                        this@TopThreeBoardHolder.reportClickStatus(position, gameBean)
                    }
                }
                .build(),
            itemView, gameIconView, fastOpenContainer
        )

        itemView.contentDescription = gameItem.gameBean?.pkgName
        gameIconView?.bind(position, gameItem.gameBean)

        // The old scope is cancelled before a new one is made, so rebinding this holder to another
        // game stops the previous observer. With SupervisorJob a failing child does not cancel the
        // scope; no dispatcher is given, so collection runs on Dispatchers.Default and
        // onPkgStateChanged switches to Main for view work.
        scope?.cancel()
        scope = CoroutineScope(SupervisorJob())
        // Each emitted status is passed with the GameBean captured at bind time, which
        // onPkgStateChanged compares against the item bound now.
        PackageStatusManager.observePackageStatus(gameItem.gameBean?.pkgName ?: "")
            .onEach { onPkgStateChanged(it, gameItem.gameBean!!) }
            .launchIn(scope!!)
    }

    /**
     * The package-name check runs on the collector's thread; only the view and bean updates move
     * to the main thread. For example, when a holder rebound from game A to game B still gets an
     * emission from A's flow, A differs from B and the update is dropped.
     */
    suspend fun onPkgStateChanged(statusData: PkgStatusData, gameItem: GameBean) {
        // Ignore updates for a package this holder no longer shows
        if (gameItem.pkgName != item?.gameBean?.pkgName) {
            return
        }

        withContext(Dispatchers.Main) {
            // Status 500 reveals the load label; no status hides it in this method.
            if (statusData.pkgStatus == 500) {
                loadLabel?.visibility = View.VISIBLE
            }
            // Writing the status into the bean means a later onBindData with the same bean chooses
            // its button state from this value.
            gameItem.downloadStatus = statusData.pkgStatus
            updateFastOpenButton(statusData, gameItem)
        }
    }

    /**
     * Statuses 10, 30 and 40 show the text that SystemUtils2 maps for that status; every other
     * status, 501 and 0 included, shows the icon and hides the text, unlike the bind-time mapping
     * in onBindData, where 501 shows the update text and 0 shows the text view.
     */
    private fun updateFastOpenButton(statusData: PkgStatusData, gameBean: GameBean) {
        when (statusData.pkgStatus) {
            10,
            30,
            40 -> {
                fastOpenText?.visibility = View.VISIBLE
                fastOpenIcon?.visibility = View.GONE
                fastOpenText?.text = ResourceHelper.getString4(SystemUtils2.getStatusTextRes(statusData.pkgStatus))
            }
            else -> {
                fastOpenIcon?.visibility = View.VISIBLE
                fastOpenIcon?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_widgets_item_fast_open_icon
                )
                fastOpenText?.visibility = View.GONE
            }
        }
    }
}
