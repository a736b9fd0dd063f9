/*
 * Exposes intercepted() as an extension delegating to wc2.O000000o.
 */
package com.vivo.game.account

public fun <T> ic2<T>.intercepted(): ic2<T> =
    wc2.O000000o(this)
