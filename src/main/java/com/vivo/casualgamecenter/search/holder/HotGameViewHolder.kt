package com.vivo.casualgamecenter.search.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.gson.Gson
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.game.account.BaseViewHolder
import com.vivo.game.account.ClickOptions
import com.vivo.game.account.GameViewClickManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.HotGameAdapter
import com.vivo.game.account.IViewType
import com.vivo.game.account.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A hot game of the search page (or of its default page): icon and name; a tap opens or downloads
 * the game through GameViewClickManager.
 */
class HotGameViewHolder(itemView: View) : BaseViewHolder<HotGameBean>(itemView) {

    constructor(parent: android.view.ViewGroup, layoutId: Int) :
        this(android.view.LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    // Found by onBindView, which the base runs before this class's initializers: no initial values here.
    private lateinit var mIconView: GameIconView
    private lateinit var mTitle: TextView
    private lateinit var mPlaceholder: View
    private var mStatusScope: CoroutineScope? = null

    /** The jump source of the list this row is in (hot games or the default page). */
    val sourcePage: String
        get() = (bindingAdapter as? HotGameAdapter)?.sourcePage ?: ""

    override fun onBindView(itemView: View) {
        // requireViewById throws when an id is missing, so a wrong layout fails at bind.
        mIconView = itemView.requireViewById<GameIconView>(R.id.giv_game_icon)
        mTitle = itemView.requireViewById<TextView>(R.id.tv_game_title)
        mPlaceholder = itemView.requireViewById<View>(R.id.search_game_installed)
    }

    override fun onBindData(item: IViewType?, position: Int) {
        // Items of other types leave the row as it was last bound.
        val hotGame = item as? HotGameBean ?: return
        // The hot game's fields are a GameBean's, under the same names.
        val game = Gson().fromJson(Gson().toJson(hotGame), GameBean::class.java)
        mTitle.text = game.gameName
        mPlaceholder.visibility = if (game.isInstalled) View.VISIBLE else View.GONE
        mIconView.bind(position, game)
        // The game's status follows the hub: once installed its label shows.
        mStatusScope?.cancel()
        // Cancelling the last scope first stops a reused row from following the game it showed
        // before.
        mStatusScope = CoroutineScope(SupervisorJob())
        PackageStatusManager.observePackageStatus(game.pkgName ?: "")
            .onEach { HotGameViewHolderOnBindData2(this).invoke(it) }
            .launchIn(mStatusScope!!)
        // New callbacks each bind, so the lambdas act on this holder's current row.
        val callbacks = GameViewClickManager.Callbacks()
        callbacks.registerListener(HotGameViewHolderOnBindData1(this))
        GameViewClickManager.bindClickListener(itemView.context, ClickOptions(game, position, callbacks), itemView)
    }

    override fun onViewRecycled() {
        // Stops the status updates once the row is recycled.
        mStatusScope?.cancel()
    }

    fun getPlaceholderView(): View? = mPlaceholder

    fun getGameIconView(): GameIconView? = mIconView

    /** Before a game opens from the search page, its keyboard is put away. */
    fun jumpToSearch(context: Context) {
        // Nothing to hide unless the context is an Activity with a focused view.
        val focus = (context as? Activity)?.currentFocus ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    /** The default page reports its games as 007, the hot games as 005|004. */
    fun eventId(suffix: String): String =
        if (sourcePage == "jump_search_defaultpage") "007|001|$suffix|198" else "005|004|$suffix|198"

    /**
     * Shared by the report lambdas; mode is "1" in game mode, else "0"; a null game leaves package
     * and gameps null.
     */
    fun buildReportMap(position: Int, game: GameBean?): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        map["package"] = game?.pkgName
        map["position"] = position.toString()
        map["gameps"] = game?.gameps
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        return map
    }
}
