/*
 * Describes a live connection: its route, socket, protocol and a handshake that may be null.
 */
package com.vivo.game.account

import java.net.Socket

import okhttp3.Handshake
import okhttp3.Protocol

interface ConnectionInfo {

    fun route(): okhttp3.Route

    fun socket(): Socket
    fun handshake(): Handshake?
    fun protocol(): Protocol
}
