/*
 * Holds 65535, the highest valid TCP/UDP port number.
 */
package com.vivo.game.account

object PortLimits {
    const val MAX_PORT = 65535
}
