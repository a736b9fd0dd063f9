package com.vivo.casualgamecenter.page.top.data

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.utils.NotProguard

/** One page of the top feed (api/playStation/topPage); page 1 also carries the recently played games. */
@NotProguard
class TopBean {
    var pageNum: Int = 0
    /**
     * Stays false when the answer omits hasNext, which ends paging.
     */
    var hasNext: Boolean = false
    var games: List<GameBean>? = null
    var recentLikeGameList: List<GameBean>? = null
}
