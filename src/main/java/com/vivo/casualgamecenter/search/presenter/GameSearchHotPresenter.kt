/*
 * Builds the hot area over the given view. It creates the history presenter on the same view and
 * presenter, wires the change button, and sets up the hot games grid. showHotWords rebuilds the
 * word views on each call, and each word's tap goes back to the shared GameSearchPresenter tagged
 * SOURCE_HOT_WORD. showHotGames hands its list straight to the adapter.
 */
package com.vivo.casualgamecenter.search.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.casualgamecenter.search.data.HotWordBean
import com.vivo.casualgamecenter.widgets.recycler.SuperGridLayoutManager
import com.vivo.game.account.GameSearchPresenter
import com.vivo.game.account.GameWordHolder
import com.vivo.game.account.HotGameAdapter
import com.vivo.game.account.R

/**
 * The search page's hot area: the hot words (a tap searches the word, "change" asks for the next
 * page of words), the hot games and the search history (its own presenter).
 */
class GameSearchHotPresenter(
    private val mContext: Context,
    view: View,
    private val mPresenter: GameSearchPresenter
) {
    val historyPresenter = GameSearchHistoryPresenter(mContext, view, mPresenter)

    private val mHotWords: ViewGroup = view.requireViewById(R.id.search_hot_words)
    private val mHotGamesAdapter = HotGameAdapter("jump_search_hot")

    init {
        // The click only reads the presenter's hotWordsList property, so whatever the change does
        // happens in that getter.
        view.requireViewById<View>(R.id.search_hot_words_change).setOnClickListener { mPresenter.hotWordsList }
        val hotGames: RecyclerView = view.requireViewById(R.id.search_hot_games)
        // Four spans: each grid row holds four hot games.
        hotGames.layoutManager = SuperGridLayoutManager(mContext, 4)
        hotGames.adapter = mHotGamesAdapter
        // With no item animator, replacing the list through setData shows no change animations.
        hotGames.itemAnimator = null
    }

    fun showHotWords(hotWordList: List<HotWordBean?>, isCache: Boolean) {
        // Cleared first, so each call replaces the words shown before instead of adding to them;
        // an empty list leaves the area empty.
        mHotWords.removeAllViews()
        for (hotWord in hotWordList) {
            // Null entries are skipped, so a gap in the list makes no blank word.
            hotWord ?: continue
            val holder = GameWordHolder(mContext, mHotWords, hotWord)
            holder.wordView.setOnClickListener {
                // Each listener captures its own hotWord, so a tap searches that word's text.
                mPresenter.searchGame(hotWord.hotWord, GameSearchHeaderPresenter.SOURCE_HOT_WORD)
            }
            mHotWords.addView(holder.wordView)
        }
    }

    fun showHotGames(hotGameList: List<HotGameBean?>, isCache: Boolean) {
        mHotGamesAdapter.setData(hotGameList)
    }
}
