/*
 * Queue front end that holds the current LockFreeQueueCore in _cur, starting with a capacity of 8.
 * Each mutating call retries in a loop. When the core reports it is frozen, the caller CASes _cur
 * from that core to cur.next() and tries again, so whichever thread wins the swap moves every
 * thread on. size, isEmpty, isClosed and map look only at the current core.
 */
package com.vivo.game.account

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public open class LockFreeQueue<E : Any>(singleConsumer: Boolean) {
    companion object {
        val CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, "_cur")
    }

    @Volatile
    private var _cur: Any = LockFreeQueueCore<E>(
        8,
        singleConsumer
    )

    public val isEmpty: Boolean get() = _cur.run { this as LockFreeQueueCore<E> }.isEmpty
    public fun addLast(element: E): Boolean {
        while (true) { // lock-free loop on cur
            val cur = _cur.run { this as LockFreeQueueCore<E> }
            // Result codes as handled here: 0 means added, 2 means closed (returns false), and 1
            // means frozen (move _cur forward and retry).
            when (cur.addLast(element)) {
                0 -> return true // added
                2 -> return false // closed
                // A failed CAS is ignored, because it means another thread already moved _cur past
                // this core.
                1 -> CUR_UPDATER.compareAndSet(
                    this,
                    cur,
                    cur.next()
                ) // frozen: move to next
            }
        }
    }

    public fun removeFirstOrNull(): E? {
        while (true) { // lock-free loop on cur
            val cur = _cur.run { this as LockFreeQueueCore<E> }
            val result = cur.removeFirstOrNull()
            // The frozen marker is the only result that causes a retry. Anything else, including
            // null for an empty queue, is returned.
            if (result !== LockFreeQueueCore.REMOVE_FROZEN_MARKER) return result as E?
            CUR_UPDATER.compareAndSet(
                this,
                cur,
                cur.next()
            ) // move to next
        }
    }

    public fun close() {
        while (true) { // lock-free loop on cur
            val cur = _cur.run { this as LockFreeQueueCore<E> }
            if (cur.close()) return // closed this copy
            CUR_UPDATER.compareAndSet(
                this,
                cur,
                cur.next()
            ) // move to next
        }
    }

    public val size: Int get() = _cur.run { this as LockFreeQueueCore<E> }.size
    public val isClosed: Boolean get() = _cur.run { this as LockFreeQueueCore<E> }.isClosed

    public fun <R> map(transform: (E) -> R): List<R> =
        _cur.run { this as LockFreeQueueCore<E> }.map(transform)
}
