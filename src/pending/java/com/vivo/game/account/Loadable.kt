package com.vivo.game.account

/**
 * Couples the StreamSink accessor with the load() call.
 */
interface Loadable {
    fun getLoader(): StreamSink
    fun load()
}
