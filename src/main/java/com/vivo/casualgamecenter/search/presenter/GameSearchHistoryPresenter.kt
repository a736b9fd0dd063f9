package com.vivo.casualgamecenter.search.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.vivo.game.account.GameSearchPresenter
import com.vivo.game.account.GameWordHolder
import com.vivo.game.account.R
import com.vivo.game.account.SearchDataManager

/**
 * The search history of the hot area: the stored words, newest first (a tap searches the word
 * again), and the button that clears them. The area is hidden while there is none.
 */
class GameSearchHistoryPresenter(
    private val mContext: Context,
    view: View,
    private val mPresenter: GameSearchPresenter
) {
    private val mHistoryArea: View = view.requireViewById(R.id.search_history_area)
    private val mHistoryWords: ViewGroup = view.requireViewById(R.id.search_history_words)

    /**
     * Empties the store first and then the shown list, which also hides the area.
     */
    init {
        view.requireViewById<View>(R.id.search_history_clear).setOnClickListener {
            SearchDataManager.clearHistoryWords()
            showHistoryWords(emptyList())
        }
    }

    /**
     * true: the hot area is (re)shown, so the history is read again from the store; false: the hot
     * data arrived, the history shown stays.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            showHistoryWords(SearchDataManager.getHistoryWords())
        }
    }

    fun addHistoryWord(historyWord: String?) {
        // Blank words are neither stored nor shown.
        if (historyWord.isNullOrBlank()) {
            return
        }
        // Shows the list the store gives back after the add, so the order on screen is the store's
        // order.
        showHistoryWords(SearchDataManager.addHistoryWord(historyWord))
    }

    private fun showHistoryWords(words: List<String>) {
        // Rebuilt from scratch on every change, so the views always match the given words.
        mHistoryWords.removeAllViews()
        for (word in words) {
            val holder = GameWordHolder(mContext, mHistoryWords, word)
            holder.wordView.setOnClickListener {
                mPresenter.searchGame(word, GameSearchHeaderPresenter.SOURCE_HISTORY)
            }
            mHistoryWords.addView(holder.wordView)
        }
        // An empty list hides the area, and the presenter is told whether any history is showing.
        mHistoryArea.visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
        mPresenter.setHistoryShowing(words.isNotEmpty())
    }
}
