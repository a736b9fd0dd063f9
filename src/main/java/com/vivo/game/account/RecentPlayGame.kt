/*
 * Pairs a game bean with a selection flag that starts unchecked.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

data class RecentPlayGame(
    var gameBean: GameBean,
    var checked: Boolean = false,
)
