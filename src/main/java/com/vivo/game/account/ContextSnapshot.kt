/*
 * Records thread context elements with a value for each in parallel arrays of a fixed size, so
 * that restore can hand every value back to its element, last pushed first.
 */
package com.vivo.game.account

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

class ContextSnapshot(
    @JvmField val callerContext: CoroutineContext,
    size : Int
) {



    private val values = arrayOfNulls<Any>(size)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(size)
    private var index = 0

    /**
     * The value and element share one slot, and index then moves on; pushing more than size
     * entries throws ArrayIndexOutOfBoundsException.
     */
    fun push(element : ThreadContextElement<*>, value : Any?) {
        values[index] = value
        elements[index++] = element as ThreadContextElement<Any?>
    }

    // Restores the saved elements in reverse order
    fun restore(context : CoroutineContext) {
        var i : Int = elements.size
        while (--i >= 0) {
            elements[i]!!.restoreThreadContext(context, values[i])
        }
    }
}
