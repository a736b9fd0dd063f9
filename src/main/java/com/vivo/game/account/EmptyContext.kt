/*
 * A single coroutine context element that serves as its own key and carries no data.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext

public object EmptyContext : CoroutineContext.Element, CoroutineContext.Key<EmptyContext> {
    override val key: CoroutineContext.Key<*>
        get() = this
}
