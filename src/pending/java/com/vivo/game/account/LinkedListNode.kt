/*
 * Node of a concurrent doubly linked list. _next is set only by CAS from null, either to a
 * successor or to the CLOSED marker. _prev is a volatile back link that unlink and clearPrev
 * overwrite directly. Subclasses define isRemoved, and a removed non-tail node calls unlink to
 * join its nearest live neighbours, retrying until both are seen live. next reports CLOSED as
 * null, while nextOrElse hands it to a callback.
 */
package com.vivo.game.account

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal abstract class LinkedListNode<N : LinkedListNode<N>>(prev: N?)
{
    @Volatile
    @JvmField
    var _next: Any? = null

    @Volatile
    @JvmField
    var _prev: Any? = prev

    private val nextValue: Any? get() = _next

    abstract val isRemoved: Boolean

    /**
     * Unlike next, reaching CLOSED calls onClosed, which must throw or otherwise not return.
     */
    inline fun nextOrElse(onClosed: () -> Nothing): N?
    {
        val next = nextValue
        if (next === CLOSED)
        {
            onClosed()
        }
        return next as N?
    }

    val prev: N?
        get()
        {
            return _prev as N?
        }

    val next: N?
        get()
        {
            val next = nextValue
            if (next === CLOSED)
            {
                return null
            }
            return next as N?
        }
    val isTail: Boolean get() = next == null

    /**
     * Succeeds only while _next is still null, so a node that already has a successor or is closed
     * cannot be linked again.
     */
    fun casNext(next: N): Boolean = NEXT_UPDATER.compareAndSet(this, null, next)

    fun makeClosed(): Boolean = NEXT_UPDATER.compareAndSet(this, null, CLOSED)

    fun clearPrev()
    {
        // lazySet is an ordered write that other threads may see later than a volatile write.
        PREV_UPDATER.lazySet(this, null)
    }

    // Links the nearest alive neighbours around this removed node, retrying while they get removed concurrently
    fun unlink()
    {
        assert { isRemoved }
        assert { !isTail }


        while (true)
        {

            val prev = findPrev()
            val next = findNextLive()

            // These are plain writes, not CAS. The removal checks below redo the splice if either
            // neighbour was removed in the meantime.
            next._prev = prev

            if (prev != null)
            {
                prev._next = next
            }

            if (next.isRemoved)
            {
                continue
            }


            if (prev != null && prev.isRemoved)
            {
                continue
            }
            return
        }
    }

    private fun findPrev(): N?
    {
        var p = prev
        while (p != null)
        { // rollback to prev alive node
            if (!p.isRemoved) return p
            // Walks _prev past removed nodes, and returns null if no live node remains before this
            // one.
            p = p._prev as N?
        }
        return null
    }


    private fun findNextLive(): N
    {
        assert { !isTail } // should never try to find live node on tail


        // Each next!! assumes a live node is met before the tail; a null or CLOSED next throws.
        var n = next!!
        while (n.isRemoved)
        {
            n = n.next!!
        }
        return n
    }

    companion object
    {

        // AtomicReferenceFieldUpdater needs volatile fields reachable by name, which is why _next
        // and _prev are @Volatile and @JvmField.
        @JvmField
        val NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java as Class<Any>, "_next")

        @JvmField
        val PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java as Class<Any>, "_prev")
    }
}
