package com.vivo.game.account

/** Switches the downloader's detailed logs. */
object LogConfig {
    @JvmField
    val DEBUG = true

    @JvmField
    val enabled = true
}
