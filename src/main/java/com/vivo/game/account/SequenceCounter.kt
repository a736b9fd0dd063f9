/*
 * Hands out increasing numbers atomically from any thread; the field starts at 1 and is
 * incremented before return, so the first is 2.
 */
package com.vivo.game.account

import java.util.concurrent.atomic.AtomicLongFieldUpdater

class SequenceCounter {
    @Volatile
    private var number = 1L

    companion object {
        private val UPDATER =
            AtomicLongFieldUpdater.newUpdater(SequenceCounter::class.java, "number")
    }

    fun nextNumber(): Long {
        return UPDATER.incrementAndGet(this)
    }
}
