/*
 * Coroutine context key identified by a ThreadLocal; as a data class, keys built over the same
 * ThreadLocal are equal.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext

internal data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<ThreadLocalElement<*>>
