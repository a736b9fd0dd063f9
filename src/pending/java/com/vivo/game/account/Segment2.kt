package com.vivo.game.account

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * startingPointers is stored shifted into the upper 16 bits. For example, 1 gives 65536.
 */
abstract class Segment2<S : Segment2<S>>(val id: Long, prev: S?, startingPointers: Int) :
    LinkedListNode<S>(prev) {

    /**
     * Number of cleaned slots in the lower 16 bits and of pointers to this segment in the upper 16 bits.
     */
    @Volatile
    @JvmField
    var cleanedAndPointers = startingPointers shl 16

    @Suppress("KDocMissingDocumentation")
    abstract val maxSlots: Int

    /**
     * The segment is removed if all slots are cleaned and there is no pointer to this segment.
     * Note, the tail segment can't be removed.
     */
    override val isRemoved: Boolean
        get() = cleanedAndPointers == maxSlots && !isTail

    companion object {
        @JvmField
        val POINTERS_UPDATER: AtomicIntegerFieldUpdater<Segment2<*>> =
            AtomicIntegerFieldUpdater.newUpdater(Segment2::class.java, "cleanedAndPointers")
    }

    /**
     * 65536 is one pointer (1 shl 16). Returns true when this drop leaves the count equal to
     * maxSlots on a non-tail segment.
     */
    fun tryDecrementPointers(): Boolean =
        POINTERS_UPDATER.addAndGet(this, -65536) == maxSlots && !isTail

    /**
     * Adds one to the lower bits and removes the segment once it counts as removed.
     */
    fun incrementPointers() {
        // Removes only when this increment makes the whole value equal maxSlots. That requires no
        // pointers left.
        if (POINTERS_UPDATER.incrementAndGet(this) == maxSlots && !isTail) {
            remove()
        }
    }



    /**
     * Tries to increment the number of pointers, returns `false` if this segment is removed.
     */
    fun tryIncrementPointers(): Boolean {
        while (true) {
            val p = cleanedAndPointers
            // A removed segment never gains pointers again. A failed compareAndSet retries with a
            // fresh value.
            if (p == maxSlots && !isTail) return false
            if (POINTERS_UPDATER.compareAndSet(this, p, p + 65536)) return true
        }
    }

}
