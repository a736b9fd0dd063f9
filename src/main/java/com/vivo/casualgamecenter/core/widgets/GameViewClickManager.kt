package com.vivo.casualgamecenter.core.widgets

/** The game buttons' click handler; the class stands in com.vivo.game.account. */
typealias GameViewClickManager = com.vivo.game.account.GameViewClickManager
