/*
 * Wraps a suspending function of one value run with a RestrictedScope receiver.
 */
package com.vivo.game.account

@y52
@SinceKotlin("1.4")
class RestrictedBlock<T, R>(
    val block: suspend RestrictedScope<T, R>.(value: T) -> R
)
