package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/** Installed games whose completed dialog has not been shown yet; the newest is first. */
object InstalledGameQueue {
    /**
     * This is a public var and may be set to null, so read it once and check it before use.
     */
    var games: MutableList<GameBean>? = ArrayList()

    /**
     * Whether a completion is held back although a screen is visible. Each dialog takes the head of
     * the queue (the game it shows) and announces the next, so nothing is held back: holding one
     * while others wait would queue the announced head again and never show it.
     */
    fun shouldCache(): Boolean = false

    /**
     * Returns the live list, not a copy, so changes made through it show in games.
     */
    fun getCacheList(): MutableList<GameBean>? = games

    /**
     * This is the same list as getCacheList, viewed read-only; the queue can still change under
     * it.
     */
    fun pendingInstalls(): List<GameBean>? = games
}

/**
 * The three names refer to one object, so all of them share the same queue.
 */
typealias InstalledGameCache = InstalledGameQueue
typealias InstallTracker = InstalledGameQueue
