package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/** A row of the classify page: up to three games of one category, the lineIndex-th row of its list. */
class LineThreeGame(
    private val games: List<GameBean?>,
    val typeId: String,
    val typeName: String,
    val lineIndex: Int
) : IViewType {
    /**
     * This must match the adapter's type, or the row is bound by the wrong holder.
     */
    override val itemViewType: Int
        get() = SubClassifyAdapter.TYPE_LINE_THREE_GAMES

    /**
     * A row can hold fewer than three games, and an entry can be null. An index past the end gives
     * null instead of throwing.
     */
    fun getGame(index: Int): GameBean? = games.getOrNull(index)
}
