package com.vivo.casualgamecenter.page.board.bean

import com.vivo.casualgamecenter.core.bean.GameBean

/** A leaderboard (rankList answer, also its stored copy): the games in rank order. */
class BoardGameBean(var games: MutableList<GameBean>? = null)
