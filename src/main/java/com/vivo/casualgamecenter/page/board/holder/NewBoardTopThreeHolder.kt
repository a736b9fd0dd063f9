/*
 * Binds one of the top three rows of a game ranking board. onBindView looks up the child views
 * once. When the root is an ExposureConstraintLayout, it also installs a provider that reports the
 * bound game for exposure. onBindData styles the row by its position and fills in the game text,
 * the install label and the quick-open control. For a bean with a package name, it also wires
 * click handling, binds the icon and starts a new coroutine scope that watches that package's
 * status, applying changes through pkgStateChanged and updateFastOpenView. onViewRecycled unbinds
 * the icon and cancels that scope, so a reused holder stops getting the old game's updates.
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
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureConstraintLayout
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.game.account.BaseGameReportHolder
import com.vivo.game.account.ClickParams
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
import com.vivo.game.account.SystemUtils2
import com.vivo.game.account.ViewProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class NewBoardTopThreeHolder(parent: ViewGroup, layoutId: Int) :
    BaseGameReportHolder(parent, layoutId) {

    private var itemContainer: View? = null
    private var topThreeLayout: ConstraintLayout? = null
    private var describeText: TextView? = null
    private var sortNumber: ImageView? = null
    private var numberBg: ImageView? = null
    private var titleText: TextView? = null
    private var labelText: TextView? = null
    private var gameIconView: GameIconView? = null
    private var fastOpenView: View? = null
    private var fastOpenIcon: ImageView? = null
    private var fastOpenText: TextView? = null
    private var gameIconBg: ImageView? = null
    private var loadLabel: ImageView? = null
    /**
     * The currently bound row. The exposure provider callbacks and pkgStateChanged read it when
     * they run, not when they were created, so they always see the latest bind.
     */
    private var item: GameListItem? = null
    /**
     * Owns the package-status collection. It is replaced on each bind that has a package name and
     * cancelled on recycle.
     */
    private var job : CoroutineScope? = null

    override fun onViewRecycled() {
        super.onViewRecycled()
        gameIconView?.unBind()
        // Cancelling ends the status collection. Without it, a recycled holder could keep changing
        // views for a game it no longer shows.
        job?.cancel()
    }

    override fun onBindView(itemView: View) {
        topThreeLayout = itemView.findViewById(R.id.cl_top_three)
        itemContainer = itemView.findViewById(R.id.rl_item_container)
        numberBg = itemView.findViewById<ImageView?>(R.id.iv_number_bg)
        sortNumber = itemView.findViewById<ImageView?>(R.id.iv_sort_number)
        titleText = itemView.findViewById<TextView?>(R.id.casual_board_item_game_title)
        labelText = itemView.findViewById<TextView?>(R.id.casual_board_item_game_type)
        describeText = itemView.findViewById<TextView?>(R.id.casual_board_item_game_describe)
        gameIconView = itemView.findViewById<GameIconView?>(R.id.casual_board_item_game_icon)
        fastOpenView = itemView.findViewById(R.id.rl_fast_open)

        fastOpenIcon = itemView.findViewById(R.id.iv_fast_open)
        fastOpenText = itemView.findViewById(R.id.tv_fast_open)
        gameIconBg = itemView.findViewById(R.id.casual_board_game_icon_bg)
        loadLabel = itemView.findViewById(R.id.iv_game_load_label)
        // Only an exposure-aware root gets the provider; any other root is bound with no exposure
        // reporting.
        if (itemView is ExposureConstraintLayout) {
            itemView.setDataProvider(object : ViewProvider {
                // The label is the bound package name, or null when no item or no bean is bound.
                // The position argument is not used.
                override fun getLabel(position: Int): String? =
                    if (item == null || (item?.gameBean == null)) {
                        null
                    } else {
                        item!!.gameBean!!.pkgName
                    }
                override fun getPanel(): ReportInfo? {
                        // The game-mode flag goes into the panel report as "1" or "0". A panel is
                        // returned only once an item has been bound.
                        val isOpen = if (GlobalSettings.isGameMode()) {
                            "1"
                        } else {
                            "0"
                        }
                        return if (item == null) null else PanelReportInfo(isOpen)
                    }
                override fun getItems(position: Int): List<JsonConvertible> {
                    val list: MutableList<JsonConvertible> = java.util.ArrayList()
                    // Exposure reports only a bound item with a bean and a package name; otherwise
                    // an empty list is returned so nothing is logged for the row.
                    if ((item != null) && (item!!.gameBean != null) && (item!!.gameBean!!.pkgName != null)) {
                        // isUsual is "0" only when gameType is 3. Any other value, including a
                        // null type, gives "1"; for example, gameType 1 gives "1".
                        val isUsual =
                            if ((if (item == null) null else item!!.gameBean?.gameType) != 3) "1" else "0"
                        // adapterPosition is read when exposure is reported, so the record holds
                        // the row's position at that moment rather than at bind time.
                        val exposureItem = ExposureItem(
                            item!!.gameBean!!.pkgName!!,
                            adapterPosition.toString(), isUsual
                        )
                        list.add(exposureItem)
                        return list
                    }
                    return emptyList()
                }

                override fun getContainer(): ViewGroup? = null
            })
        }
    }

    override fun onBindData(data: IViewType?, position: Int) {
        // Null data returns at once, so the previous item and all view state stay as the last bind
        // left them.
        if (data == null) {
            return
        }
        // Any non-null data is expected to be a GameListItem; another type throws a
        // ClassCastException.
        item = data as GameListItem
        // Positions 0, 1 and 2 each set their own backgrounds, padding and badge margin. Any other
        // position skips styling, so the views keep whatever drawables they last had. Only row 0
        // has a top padding of 0; rows 1 and 2 use 30. setPadding and marginEnd take raw pixels,
        // not dp.
        when (position) {
            0 -> {
                topThreeLayout?.setPadding(48, 0, 48, 9)
                itemContainer?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_bg_new_board_number_1)
                // The params are changed and then assigned back to numberBg so the new marginEnd
                // takes effect. The cast expects numberBg to sit inside a ConstraintLayout.
                val params = numberBg?.layoutParams as ConstraintLayout.LayoutParams?
                params?.marginEnd = 256
                numberBg?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_bg_new_board_sort_number_1)
                numberBg?.layoutParams = params
                sortNumber?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_new_board_sort_number_1)
                gameIconBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_new_board_icon_number_1
                )
            }

            1 -> {
                topThreeLayout?.setPadding(48, 30, 48, 9)
                itemContainer?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_bg_new_board_number_2)
                val params = numberBg?.layoutParams as ConstraintLayout.LayoutParams?
                params?.marginEnd = 223
                numberBg?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_bg_new_board_sort_number_2)
                numberBg?.layoutParams = params
                sortNumber?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_new_board_sort_number_2)
                gameIconBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_new_board_icon_number_2
                )
            }

            2 -> {
                topThreeLayout?.setPadding(48, 30, 48, 9)
                itemContainer?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_bg_new_board_number_3)
                val params = numberBg?.layoutParams as ConstraintLayout.LayoutParams?
                params?.marginEnd = 224
                numberBg?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_bg_new_board_sort_number_3)
                numberBg?.layoutParams = params
                sortNumber?.background =
                    DrawableHelper.getDrawable(rootView.context, R.drawable.casual_new_board_sort_number_3)
                gameIconBg?.background = DrawableHelper.getDrawable(
                    rootView.context,
                    R.drawable.casual_bg_new_board_icon_number_3
                )
            }
        }
        titleText?.text = item?.gameBean?.gameName
        labelText?.text = item?.gameBean?.getGameTypeLabel()
        describeText?.text = item?.gameBean?.editorRecommend
        // Everything below needs a package name. A bean without one gets only its text: no click
        // handling, no icon binding and no status observation.
        if (item?.gameBean?.pkgName != null) {
            // The installed label shows only when isInstalled is true; a null value counts as
            // false.
            if (item!!.gameBean?.isInstalled == true) {
                loadLabel?.visibility = View.VISIBLE
            } else {
                loadLabel?.visibility = View.GONE
            }
            // Only gameType 1 and 3 change the quick-open control here. Other types leave it as a
            // previous bind left it.
            when (item!!.gameBean!!.gameType) {
                1 -> {
                    fastOpenIcon?.visibility = View.VISIBLE
                    fastOpenIcon?.background = DrawableHelper.getDrawable(
                        rootView
                            .context,
                        R.drawable.casual_widgets_item_fast_open_icon
                    )
                }

                3 -> {
                    val status = item?.gameBean?.downloadStatus
                    // Of these three statuses, 501 swaps the icon for the update text, while 200
                    // and 500 show the icon and hide the text.
                    if (status == 200
                        || status == 500
                        || status == 501) {
                        if (item?.gameBean?.downloadStatus == 501) {
                            fastOpenIcon?.visibility = View.GONE
                            fastOpenText?.visibility = View.VISIBLE
                            fastOpenText?.text = ResourceHelper.getString(R.string.update)
                        } else {
                            fastOpenIcon?.visibility = View.VISIBLE
                            fastOpenIcon?.background = DrawableHelper.getDrawable(
                                rootView
                                    .context, R.drawable.casual_widgets_item_fast_open_icon
                            )
                            fastOpenText?.visibility = View.GONE
                        }

                    } else if (status == 10 ||
                        status == 40 ||
                        status == 30 ||
                        status == 50 ||
                        status == 220 ||
                        status == 230 ||
                        status == 0
                    ) {
                        // For this second group of statuses, the text view is shown and the icon
                        // hidden, but no new text is set here.
                        fastOpenText?.visibility = View.VISIBLE
                        fastOpenIcon?.visibility = View.GONE

                    }
                }

                else -> {}
            }
            // The click callbacks drive the icon's progress display. onPreClick shows it,
            // onProgress advances it and onInstalled hides it. onNotInstalled reveals the load
            // label. Click and show events go to the base class's reporting methods, tagged with
            // getPageName as the source.
            GameViewClickManager.bindClickListener(
                itemView.context, ClickParams.Builder()
                    .setPosition(position)
                    .setGameBean(item!!.gameBean)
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
                        onItemClick { position, item ->
                            reportClickStatus(position, item)
                        }
                        onItemShow { position, item ->
                            reportExposure(position, item)
                        }
                    }
                    .build(),
                itemView, gameIconView, fastOpenView
            )
            // The package name becomes the accessibility description, so each row's description
            // differs by game.
            itemView.contentDescription = item!!.gameBean!!.pkgName
            gameIconView?.bind(position, item!!.gameBean)
            // Cancelling the old scope before making a new one keeps at most one collector per
            // holder. The new scope has no dispatcher, so collection runs on Dispatchers.Default.
            job?.cancel()
            job = CoroutineScope(SupervisorJob())
            // The lambda passes data.gameBean from this bind. pkgStateChanged compares it with the
            // item bound when the event arrives.
            PackageStatusManager.observePackageStatus(item?.gameBean?.pkgName?:"")
                .onEach { pkgStateChanged(it, data.gameBean!!)}.launchIn(job!!)
        }
    }

    /**
     * Drops any event whose bean's package differs from the current item's, for example a late
     * update for a game the holder showed before a rebind. Otherwise, on the main thread: status
     * 500 reveals the load label, the bean's downloadStatus is overwritten so later binds read the
     * new value, and the quick-open control is refreshed.
     */
    suspend fun pkgStateChanged(pkgStatusData: PkgStatusData, gameBean: GameBean) {
        if (gameBean.pkgName != item?.gameBean?.pkgName) {
            return
        }
        val action = {
            if (pkgStatusData.pkgStatus == 500) {
                loadLabel?.visibility = View.VISIBLE
            }
            gameBean.downloadStatus = pkgStatusData.pkgStatus
            updateFastOpenView(pkgStatusData, gameBean)
        }
        // View changes must run on the main thread, and the collector runs on Dispatchers.Default.
        withContext(Dispatchers.Main) {
            action.invoke()
        }
    }

    /**
     * Statuses 10, 30 and 40 show text resolved by SystemUtils2.getStatusTextRes and hide the
     * icon. Every other status, 500 for example, shows the quick-open icon and hides the text.
     */
    private fun updateFastOpenView(pkgStatusData: PkgStatusData, gameBean: GameBean) {
        when (pkgStatusData.pkgStatus) {
            10, 30, 40 -> {
                fastOpenText?.visibility = View.VISIBLE
                fastOpenIcon?.visibility = View.GONE
                fastOpenText?.text = ResourceHelper.getString4(SystemUtils2.getStatusTextRes(pkgStatusData.pkgStatus))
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
