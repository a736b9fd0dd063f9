/*
 * Lets a coroutine carry its own value for a ThreadLocal. Whenever the coroutine runs on a thread,
 * updateThreadContext saves that thread's current value and installs this one.
 * restoreThreadContext then puts the saved value back when the coroutine suspends or finishes.
 */
package com.vivo.game.account

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Context element that sets [threadLocal] to [value] while a coroutine runs
 */
public class ThreadLocalElement<T>(
    public val value: T,
    private val threadLocal: ThreadLocal<T>
) : ThreadContextElement<T> {
    override val key: CoroutineContext.Key<*> = ThreadLocalKey(threadLocal)

    override fun updateThreadContext(context: CoroutineContext): T {
        val oldState = threadLocal.get()
        threadLocal.set(value)
        return oldState
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: T) {
        threadLocal.set(oldState)
    }

    /**
     * get and minusKey only match this element's own key, as a single-element context.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        if (this.key == key) this as E else null

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (this.key == key) EmptyCoroutineContext else this

    public override fun toString(): String = "ThreadLocal(value=$value, threadLocal = $threadLocal)"
}
