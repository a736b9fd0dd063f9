/*
 * Reports whether the given handler is an instance of the reified type T.
 */
package com.vivo.game.account

inline fun <reified T> acceptsThrowable(vf: TestBody<Throwable?, UnitObject?>): Boolean {
    return vf is T
}
