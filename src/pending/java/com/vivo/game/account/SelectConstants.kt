/*
 * Declares two marker objects built by sx2, exposed to Java as static fields.
 */
package com.vivo.game.account

// Marker objects

@JvmField
val NO_DECISION: Any = sx2("NO_DECISION")

@JvmField
val RETRY_ATOMIC: Any = sx2("RETRY_ATOMIC")
