package com.vivo.casualgamecenter.search.data

import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * The search server's answer: the suggestions (quickgames) of a typed word, or one page of the
 * results (games) with its currentPage and hasNext.
 */
class GameSearchResultListBean {
    var quickgames: List<GameBean>? = null
    var games: List<GameBean>? = null
    /**
     * Starts at 1, so an answer without currentPage reads as the first page.
     */
    var currentPage: Int = 1
    var hasNext: Boolean = false
}
