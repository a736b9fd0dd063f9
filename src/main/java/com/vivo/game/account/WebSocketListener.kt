/*
 * Base WebSocket listener whose six callbacks all default to no-ops, so a subclass overrides only
 * the events it handles; onFailure may receive a null Response.
 */
package com.vivo.game.account

import okhttp3.Response
import okhttp3.WebSocket

import okio.ByteString

abstract class WebSocketListener {
    open fun onOpen(webSocket: WebSocket, response: Response) {}

    open fun onMessage(webSocket: WebSocket, text: String) {}

    open fun onMessage(webSocket: WebSocket, bytes: ByteString) {}

    open fun O000000o(webSocket: WebSocket, code: Int, reason: String) {}

    open fun O00000Oo(webSocket: WebSocket, code: Int, reason: String) {}

    open fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {}
}
