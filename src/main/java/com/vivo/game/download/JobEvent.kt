package com.vivo.game.download

/**
 * A change made to a job: 0 added, 1 deleted, 2 paused, 3 continued, 10 download started,
 * 11 downloaded, 12 download failed, 13 download retried, 14 stopped, 33 install retried.
 */
data class JobEvent(val type: Int, val pkgName: String)
