/*
 * Holds the random-play entry: binding the view finds the image and adds a press-scale effect.
 * Each data bind sets a click listener that launches a random game and reports a statistics event
 * carrying the current game mode.
 */
package com.vivo.game.account

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vivo.casualgamecenter.R

class TopRandomPlayViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<RandomPlayItem>(parent, layoutId) {
    private var mRandomPlay: ImageView? = null
    override fun onBindData(item: IViewType?, position: Int) {
        // A new listener replaces the old one on every bind; the item and position are not used,
        // so every bound row acts the same.
        mRandomPlay?.setOnClickListener {
            RandomGameLauncher.launchRandomGame(
                rootView.context,
                "m_random_game",
                null
            )
            val map = HashMap<String, String?>()
            map["mode"] = if (BasePreferencesManager.isGameMode()) "1" else "0"
            StatisticsReporter2.report(
                "001|005|01|198",
                2,
                map
            )
        }
    }

    override fun onBindView(itemView: View) {
        mRandomPlay = itemView.findViewById(R.id.iv_random_play)
        mRandomPlay?.let { ScaleByPressHelper.attach(it) }
    }
}
