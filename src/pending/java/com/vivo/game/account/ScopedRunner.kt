/*
 * Generic contract for running a suspending block with receiver Q and a parameter P, with a
 * ResultTarget typed to the block's result.
 */
package com.vivo.game.account

interface ScopedRunner<P, Q> {
    fun <R> run(channel: ResultTarget<R>,
                param: P,
                block: suspend Q.() -> R)
}
