/*
 * Inflates one search word item and fills it from either a hot-word bean or a plain history
 * string. Both constructors run the same steps: inflate, look up the title and flag views in
 * onBindView, then fill them in onBindData. onBindData dereferences those views with !!, so it
 * must only run after onBindView.
 */
package com.vivo.game.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vivo.casualgamecenter.search.data.HotWordBean

class GameWordHolder {
    var wordView: View
        private set

    private var hotWordText: TextView? = null
    private var hotFlagView: ImageView? = null

    constructor(context: Context?, view: ViewGroup?, hotWord: HotWordBean) {
        // attachToRoot is false, so the parent only supplies layout params; the caller must add
        // wordView to a parent itself.
        val root = LayoutInflater.from(context).inflate(R.layout.casual_search_hot_word_item, view, false)
        wordView = root
        onBindView(wordView)
        onBindData(hotWord)
    }

    constructor(context: Context?, view: ViewGroup?, historyWord: String?) {
        val root = LayoutInflater.from(context).inflate(R.layout.casual_search_hot_word_item, view, false)
        wordView = root
        onBindView(wordView)
        onBindData(historyWord)
    }


    fun onBindData(hotWord: HotWordBean) {
        // Only a hotFlag of exactly 1 shows the flag; any other value uses GONE, so the image
        // takes no space.
        if (hotWord.hotFlag == HOT_FLAG) {
            hotFlagView!!.visibility = View.VISIBLE
        } else {
            hotFlagView!!.visibility = View.GONE
        }
        hotWordText!!.text = hotWord.hotWord
    }

    fun onBindData(historyWord: String?) {
        // History words never show the hot flag.
        hotFlagView!!.visibility = View.GONE
        hotWordText!!.text = historyWord
    }

    fun onBindView(hotWordView : View) {
        hotWordText = hotWordView.findViewById(R.id.game_search_recommend_title)
        hotFlagView = hotWordView.findViewById(R.id.game_search_recommend_img)
    }

    companion object {
        private const val HOT_FLAG = 1
    }
}
