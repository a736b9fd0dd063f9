/*
 * Exposes an integer mask paired with an integer value.
 */
package com.vivo.game.account

interface MaskedValue {
    val mask: Int
    val value: Int
}
