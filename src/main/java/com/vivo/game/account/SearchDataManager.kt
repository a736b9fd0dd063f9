package com.vivo.game.account

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.casualgamecenter.search.data.HotWordBean

/**
 * The search page's stored data in the MMKV store: the last hot words and hot games (shown when
 * the server can't be reached) and the search history (newest first, at most MAX_HISTORY words).
 */
object SearchDataManager {
    private const val KEY_HOT_WORDS = "search_hot_words"
    private const val KEY_HOT_GAMES = "search_hot_games"
    private const val KEY_HISTORY = "search_history_words"
    const val MAX_HISTORY = 10

    fun setHotWords(list: List<HotWordBean>?) = save(KEY_HOT_WORDS, list)

    /**
     * The anonymous TypeToken keeps the element type, so Gson builds beans rather than maps.
     */
    fun getHotWords(): List<HotWordBean> = load(KEY_HOT_WORDS, object : TypeToken<List<HotWordBean>>() {})

    fun setHotGames(list: List<HotGameBean>?) = save(KEY_HOT_GAMES, list)

    fun getHotGames(): List<HotGameBean> = load(KEY_HOT_GAMES, object : TypeToken<List<HotGameBean>>() {})

    fun getHistoryWords(): List<String> = load(KEY_HISTORY, object : TypeToken<List<String>>() {})

    /** Puts the word first (once) and drops the oldest beyond MAX_HISTORY; returns the new list. */
    fun addHistoryWord(word: String): List<String> {
        val words = ArrayList(getHistoryWords())
        // Drops an earlier equal entry, so a repeated search moves to the front instead of
        // appearing twice.
        words.remove(word)
        words.add(0, word)
        // With 10 stored words, adding an 11th keeps the newest 10 and drops the oldest.
        val kept = words.take(MAX_HISTORY)
        save(KEY_HISTORY, kept)
        return kept
    }

    fun clearHistoryWords() = MmkvStore.remove(KEY_HISTORY)

    private fun save(key: String, list: List<*>?) {
        // A null list removes the key, so the next load reads an empty list.
        if (list == null) MmkvStore.remove(key) else MmkvStore.putString(key, Gson().toJson(list))
    }

    private fun <T> load(key: String, type: TypeToken<List<T>>): List<T> {
        val json = MmkvStore.getString(key)
        // A missing or empty stored value reads as an empty list.
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            // Unreadable JSON also gives an empty list, not an exception. Gson returns null for
            // the text "null", which is caught by the elvis.
            Gson().fromJson(json, type.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
