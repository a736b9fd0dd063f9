/*
 * Supplies EmptyCoroutineContext on every read and holds no state of its own.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object EmptyContextProvider : ContextProvider {
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext
}
