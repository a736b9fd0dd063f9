/*
 * Contract for objects that expose an okio Sink as their loader and a load action.
 */
package com.vivo.game.account

import okio.Sink as StreamSink

interface Loadable {
    fun getLoader(): StreamSink
    fun load()
}
