/*
 * View holder for a top header row. It paints the header background and title image according to
 * the global game/study mode flag, and turns taps on the title, exchange, download and search
 * views into navigation. onBindView looks the views up and registers the holder as their click
 * listener. Until it runs, the nullable fields make the bind and click wiring do nothing. onClick
 * reads the same mode flag, opens the main page for the other mode and closes the current
 * activity.
 */
package com.vivo.casualgamecenter.page.top.holder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.page.top.item.HeaderSearchItem
import com.vivo.game.account.BaseViewHolder
import com.vivo.game.account.IViewType
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.VRouter
import androidx.core.content.res.ResourcesCompat
import com.vivo.game.account.MainHandler

internal class TopSearchViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<HeaderSearchItem>(parent, layoutId), View.OnClickListener {

    // ui
    private var searchHolderLayout: RelativeLayout? = null
    private var gameTitleIcon: ImageView? = null
    private var exchangeIcon: ImageView? = null
    private var downloadIcon: ImageView? = null

    private var searchInputText: TextView? = null
    private var searchInputArea: RelativeLayout? = null

    public override fun onBindData(item: IViewType?, position: Int) {
        if (item == null) {
            return
        }
        // The unchecked cast throws ClassCastException if any other IViewType reaches this holder.
        val data = item as HeaderSearchItem

        // The background and title image are chosen freshly on each bind, so a recycled holder
        // follows the current mode.
        if (GlobalSettings.isGameMode()) {
            searchHolderLayout?.background = ResourcesCompat.getDrawable(rootView.context.resources,
                    R.drawable.casual_bg_game_top_header_search, null)
            gameTitleIcon?.background = ResourcesCompat.getDrawable(rootView.context.resources,
                    R.drawable.casual_title_top_game_mode, null)
        } else {
            searchHolderLayout?.background = ResourcesCompat.getDrawable(rootView.context.resources,
                    R.drawable.casual_bg_study_top_header_search, null)
            // In study mode the search entry area is hidden.
            searchInputArea?.visibility = View.GONE
            gameTitleIcon?.background = ResourcesCompat.getDrawable(rootView.context.resources,
                    R.drawable.casual_title_top_study_mode, null)
        }
    }

    public override fun onBindView(itemView: View) {
        searchHolderLayout = itemView.findViewById(R.id.rl_top_search_holder)
        gameTitleIcon = itemView.findViewById(R.id.iv_game_title)
        exchangeIcon = itemView.findViewById(R.id.iv_exchange)
        downloadIcon = itemView.findViewById(R.id.iv_download)

        searchInputText = itemView.findViewById(R.id.game_search_header_input_box)
        searchInputArea = itemView.findViewById(R.id.game_search_input_area)

        // All five views share this one listener, and onClick tells them apart by view id.
        gameTitleIcon?.setOnClickListener(this)
        exchangeIcon?.setOnClickListener(this)
        downloadIcon?.setOnClickListener(this)
        searchInputText?.setOnClickListener(this)
        searchInputArea?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and ends in the empty else.
        val id = v?.id
        when {
            // 切换学习模式/ 游戏模式
            id == R.id.iv_game_title || id == R.id.iv_exchange -> {
                val context = rootView.context
                // The mode is read before the posted write below, so the branch reflects the mode
                // in effect at the moment of the tap.
                if (GlobalSettings.isGameMode()) {
                    // 切换学习模式
                    MainHandler.getInstance().post(Runnable { GlobalSettings.saveIsGameMode(false) })
                    VRouter.navigation(context, "/mainstudy")
                } else {
                    // 切换游戏模式
                    MainHandler.getInstance().post(Runnable { GlobalSettings.saveIsGameMode(true) })
                    VRouter.navigation(context, "/maingame")
                }
                // Only an Activity context is finished, closing the old mode's page after the
                // other mode's page has been requested.
                if (context is Activity) {
                    context.finish()
                }
            }
            id == R.id.iv_download -> {
                // The download and search routes both tag the intent with source_page "0".
                VRouter.navigation(rootView.context, "/download") {
                    configureIntent { intent ->
                        intent.putExtra("source_page", "0")
                    }
                }
            }
            id == R.id.game_search_header_input_box || id == R.id.game_search_input_area -> {
                VRouter.navigation(rootView.context, "/search") {
                    configureIntent { intent ->
                        intent.putExtra("source_page", "0")
                    }
                }
            }
            else -> {}
        }
    }

    companion object {
        const val TAG = "GameSearchHeader"
    }
}
