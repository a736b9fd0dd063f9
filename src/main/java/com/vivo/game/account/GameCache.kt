package com.vivo.game.account

/** Written for AppInstaller's install reports: when each package's install started. */
object GameCache {
    /**
     * Keyed by package name. A new start replaces the earlier one.
     */
    val installStartTimes = HashMap<String, Long>()

    /** True when the duration can't be an install's (the clock went back): it is not reported. */
    fun shouldReport(eventId: String, costTime: Long): Boolean = costTime < 0
}
