package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * What GameViewClickManager.bindClickListener needs of a game button: the game, its position in
 * the list and the hooks registered for it (the click builders build one).
 */
class ClickOptions(
    val gameBean: GameBean?,
    val position: Int,
    val callbacks: GameViewClickManager.Callbacks?
)
