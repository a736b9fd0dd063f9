package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/** Installed games whose completed dialog has not been shown yet; the newest is first. */
object InstalledGameQueue {
    var games: MutableList<GameBean>? = ArrayList()

    /** A completion waits in the queue while earlier ones are still waiting. */
    fun shouldCache(): Boolean = !games.isNullOrEmpty()

    fun getCacheList(): MutableList<GameBean>? = games

    fun pendingInstalls(): List<GameBean>? = games
}

typealias InstalledGameCache = InstalledGameQueue
typealias InstallTracker = InstalledGameQueue
