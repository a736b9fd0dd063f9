/*
 * Shows a horizontally scrolling list of recently played games as one row of the top page, and
 * supplies exposure reporting data from the same list. onBindView finds the child views and
 * registers a reporting provider. It also sets up the horizontal layout and item spacing, wires
 * the "get more" button to the download route and picks a background by game mode. onBindData
 * stores the HistoryItem and installs a new adapter. The provider reads that stored item only when
 * asked, so it reports nothing until data has been bound.
 */
package com.vivo.casualgamecenter.page.top.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.utils.exposure.widget.ExposureConstraintLayout
import com.vivo.casualgamecenter.page.top.adapter.HistoryAdapter
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager
import com.vivo.game.account.BaseViewHolder
import com.vivo.game.account.ListUtils
import com.vivo.game.account.GameReportItem
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.HistoryItem
import com.vivo.game.account.IViewType
import com.vivo.game.account.JsonConvertible
import com.vivo.game.account.ModeReportInfo
import com.vivo.game.account.ReportInfo
import com.vivo.game.account.ResourceHelper
import androidx.core.content.res.ResourcesCompat
import com.vivo.game.account.VRouter
import com.vivo.game.account.HistoryItemDecoration
import com.vivo.game.account.ViewProvider
import com.vivo.game.account.DisplayHelper

import java.util.ArrayList

class TopHistoryViewHolder (parent: ViewGroup, layoutId: Int): BaseViewHolder<HistoryItem>(parent, layoutId) {
    private var mRlHistoryHolder: RelativeLayout? = null
    private var mGetMore: ImageView? = null
    private var mRecycler: RecyclerView? = null
    /**
     * Set only in onBindData and read later by the exposure provider, which treats null as nothing
     * to report.
     */
    private var mHistoryItem: HistoryItem? = null
    override fun onBindView(itemView: View) {
        mRlHistoryHolder = itemView.findViewById(R.id.rl_history_holder)
        mGetMore = itemView.findViewById(R.id.iv_get_more)
        mRecycler = itemView.findViewById(R.id.rv_history)
        if (itemView is ExposureConstraintLayout) {
            // Supplies exposure reporting data for the history list
            itemView.bindDataProvider(object: ViewProvider {
                override fun getContainer(): ViewGroup? {
                    return mRecycler
                }

                override fun getPanel(): ReportInfo? {
                    // The mode flag is "1" in game mode and "0" otherwise, and it is read each
                    // time the panel is requested rather than fixed at bind time.
                    val mode = if (GlobalSettings.isGameMode()) "1" else "0"
                    return if (mHistoryItem == null) {
                        null
                    } else ModeReportInfo(mode)
                }

                override fun getLabel(position: Int): String? {
                    if (mHistoryItem == null || ListUtils.isNullOrEmpty(mHistoryItem?.gameList)) {
                        return null
                    }
                    val allLocalGames: List<GameBean> = mHistoryItem!!.gameList!!
                    // The label is the package name plus the index. For example, package "a.b" at
                    // position 3 gives "a.b3", and a null package gives just "3". A position at or
                    // past the list size gives null.
                    return if (position >= allLocalGames.size) null else (allLocalGames[position].pkgName ?: "") + position
                }

                override fun getItems(position: Int): MutableList<JsonConvertible>? {
                    if (mHistoryItem == null) {
                        return null
                    }
                    // Builds one report item for every game in the list, whatever position is
                    // passed, using the list index as text. A null gameList yields an empty list
                    // rather than null.
                    val allLocalGames: List<GameBean> = mHistoryItem?.gameList ?: ArrayList()
                    val items: MutableList<JsonConvertible> = ArrayList()
                    for (i in allLocalGames.indices) {
                        val bean: GameBean = allLocalGames[i]
                        items.add(
                            GameReportItem(
                                bean.pkgName ?: "",
                                Integer.toString(i),
                                "",
                                bean.gameps
                            )
                        )
                    }
                    return items
                }

            }, true)
        }
        val linearLayoutManager = SuperLinearLayoutManager(rootView.context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycler?.layoutManager = linearLayoutManager
        // The width passed to the decoration is the screen width minus 32dp. For example, a 1080px
        // screen at 3x density gives 1080 - 96 = 984px.
        val recyclerViewWidth = DisplayHelper.getScreenWidth() - ResourceHelper.dpToPx(
            rootView.context, 32f
        )
        mRecycler?.addItemDecoration(
            HistoryItemDecoration(
                recyclerViewWidth,
                ResourceHelper.dpToPx(rootView.context, 62f),
                ResourceHelper.dpToPx(rootView.context, 16f),
                ResourceHelper.dpToPx(rootView.context, 16f)
            )
        )
        // Opens the "/download" route with the extra source_page set to "1".
        mGetMore?.setOnClickListener {
            VRouter.navigation(
                rootView.context,
                "/download"
            ) {
                configureIntent { intent ->
                    intent.putExtra(
                        "source_page", "1"
                    )
                }
            }
        }
        // The background is chosen here, in onBindView, so it reflects the mode at the time this
        // method runs, not at each onBindData call.
        if (GlobalSettings.isGameMode()) {
            mRlHistoryHolder?.background = ResourcesCompat.getDrawable(
                rootView.context.resources, R.drawable.casual_bg_game_top_header_history, null
            )
        } else {
            mRlHistoryHolder?.background = ResourcesCompat.getDrawable(
                rootView.context.resources, R.drawable.casual_bg_study_top_header_history, null
            )
        }
    }

    override fun onBindData(item: IViewType?, position: Int) {
        // A null item returns early and leaves the previous item and adapter in place. A non-null
        // item of another type makes the cast throw.
        val pbItem = item as HistoryItem? ?: return
        mHistoryItem = (pbItem)
        // A new adapter is created on every bind, so the list is rebuilt from pbItem.gameList each
        // time.
        mRecycler?.adapter = (HistoryAdapter(rootView.context, pbItem.gameList))
    }

    companion object {
        const val TAG = "TopHistoryViewHolder"
    }

}
