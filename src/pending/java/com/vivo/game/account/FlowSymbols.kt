/*
 * Declares a shared REMOVE_PREPARED marker object and a do-nothing function.
 */
package com.vivo.game.account

@JvmField
internal val REMOVE_PREPARED: Any = Empty("REMOVE_PREPARED")

fun noop() {}
