/*
 * Binds a search-list row from a SingleGameItem. onBindView looks up the views once, and
 * onBindData fills them. onBindData then hands the row and its button to GameViewClickManager,
 * with a callback listener built around this holder. That listener reaches back through the public
 * getters and buildReportMap. The bound item is kept so the report can carry the searched word.
 */
package com.vivo.casualgamecenter.search.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.item.SingleGameItem
import com.vivo.casualgamecenter.core.widgets.GameIconView
import com.vivo.game.account.BaseViewHolder
import com.vivo.game.account.ClickOptions
import com.vivo.game.account.GameViewClickManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.IViewType
import com.vivo.game.account.R

/**
 * A game row of the search list (a suggestion or a result): icon, name, players and the button
 * that opens or downloads the game through GameViewClickManager.
 */
class SingleLineViewHolder(itemView: View) : BaseViewHolder<SingleGameItem>(itemView) {

    constructor(parent: android.view.ViewGroup, layoutId: Int) :
        this(android.view.LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    // Found by onBindView, which the base runs before this class's initializers: no initial values here.
    private lateinit var mIconView: GameIconView
    private lateinit var mTitle: TextView
    private lateinit var mPlayCount: TextView
    private lateinit var mButton: TextView
    private lateinit var mPlaceholder: View
    /**
     * The last bound item. buildReportMap reads its searched word, so onBindData must have run
     * first.
     */
    private var mItem: SingleGameItem? = null

    override fun onBindView(itemView: View) {
        mIconView = itemView.requireViewById<GameIconView>(R.id.giv_game_icon)
        mTitle = itemView.requireViewById<TextView>(R.id.tv_game_title)
        mPlayCount = itemView.requireViewById<TextView>(R.id.tv_play_count)
        mButton = itemView.requireViewById<TextView>(R.id.tv_game_button)
        mPlaceholder = itemView.requireViewById<View>(R.id.search_game_installed)
    }

    override fun onBindData(item: IViewType?, position: Int) {
        mItem = item as? SingleGameItem
        // A null item, or one without a game, leaves the views as the previous binding left them,
        // though mItem is already replaced.
        val game = mItem?.gameBean ?: return
        mTitle.text = game.gameName
        mPlayCount.text = game.playCountDesc
        mButton.setText(if (game.isInstalled) R.string.casual_search_open else R.string.casual_search_get)
        mPlaceholder.visibility = if (game.isInstalled) View.VISIBLE else View.GONE
        mIconView.bind(position, game)
        val callbacks = GameViewClickManager.Callbacks()
        callbacks.registerListener(SingleLineViewHolderOnBindData1(this))
        // Both the row and its button are passed to the click manager along with the listener.
        GameViewClickManager.bindClickListener(itemView.context, ClickOptions(game, position, callbacks), itemView, mButton)
    }

    fun getPlaceholderView(): View? = mPlaceholder

    fun getGameIconView(): GameIconView? = mIconView

    /** Before a game opens from the search page, its keyboard is put away. */
    fun jumpToSearch(context: Context) {
        // Only an activity has a focused view whose window token can close the keyboard; any other
        // context does nothing.
        val focus = (context as? Activity)?.currentFocus ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    /**
     * Every key is present even when its value is null. mode is "1" in game mode and "0"
     * otherwise, and search_word is null for rows without a searched word.
     */
    fun buildReportMap(position: Int, game: GameBean?): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        map["package"] = game?.pkgName
        map["position"] = position.toString()
        map["search_word"] = mItem?.searchWordItem?.searchWord
        map["gameps"] = game?.gameps
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        return map
    }
}
