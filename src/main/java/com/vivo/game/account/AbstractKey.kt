/*
 * Builds a coroutine context key that also matches its base key, flattening key chains so every
 * sub-key compares against the same top key.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

@SinceKotlin("1.3")
internal abstract class AbstractKey<B : Element, E : B>(
    baseKey: Key<B>,
    private val safeCast: (element: Element) -> E?
) : Key<E> {
    private val topKey: Key<*> = (baseKey as? AbstractKey<*, *>)?.topKey ?: baseKey

    fun tryCast(element: Element): E? = safeCast(element)
    fun isSubKey(key: Key<*>): Boolean = key === this || topKey === key
}
