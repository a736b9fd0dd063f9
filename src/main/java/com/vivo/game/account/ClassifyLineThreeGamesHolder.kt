/*
 * Binds one row of up to three games into three fixed column views. onBindView looks the columns
 * up once, onBindData fills each column from the row, and onViewRecycled unbinds them, so
 * onBindView has to run before the other two.
 */
package com.vivo.game.account

import android.view.View
import android.view.ViewGroup
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.page.classify.sub.holder.SingleColumnView

/** Shows a LineThreeGame: one SingleColumnView per game; a short last row leaves its other cells empty. */
class ClassifyLineThreeGamesHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<LineThreeGame>(parent, layoutId) {
    private lateinit var mColumns: List<SingleColumnView>

    override fun onBindView(itemView: View) {
        mColumns = listOf(
            itemView.findViewById<SingleColumnView>(R.id.column_first)!!,
            itemView.findViewById<SingleColumnView>(R.id.column_second)!!,
            itemView.findViewById<SingleColumnView>(R.id.column_third)!!
        )
    }

    override fun onBindData(item: IViewType?, position: Int) {
        // An item that is not a LineThreeGame leaves the columns showing whatever they held
        // before.
        val line = item as? LineThreeGame ?: return
        // Example: in row lineIndex 2, the second column (index 1) gets position 2 * 3 + 1 = 7.
        mColumns.forEachIndexed { index, column ->
            val game = line.getGame(index)
            // INVISIBLE rather than GONE keeps an empty cell's space, so the filled cells stay in
            // their grid places.
            column.visibility = if (game == null) View.INVISIBLE else View.VISIBLE
            // the game's place in its category's list
            column.setData(line, line.lineIndex * 3 + index, game)
        }
    }

    override fun onViewRecycled() {
        mColumns.forEach { it.unBind() }
    }
}
