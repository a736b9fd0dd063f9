/*
 * Lazily filters a wrapped iterable, yielding only the elements whose predicate result equals
 * sendWhen, so passing false selects the rejected elements. Each iterator looks one element ahead.
 * Both hasNext and next call calcNext when the state is unknown, and calcNext caches the next
 * match. Next then resets the state so the following call searches again.
 */
package com.vivo.game.account

internal class FilteringSequence<T : Any?> : CustomIterable<T> {
    private val sequence: CustomIterable<T>
    private val sendWhen: Boolean
    private val predicate: TestBody<T?, Boolean>

    constructor(sequence: CustomIterable<T>, sendWhen: Boolean = true, predicate: TestBody<T?, Boolean>) {
        this.sequence = sequence
        this.sendWhen = sendWhen
        this.predicate = predicate
    }

    public override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            val iterator: Iterator<T> = sequence.iterator()
            var state = -1 // -1 for unknown, 0 for done, 1 for continue
            var nextItem: T? = null
            private fun calcNext() {
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // For example, with sendWhen false and an "is even" predicate, input 1, 2, 3
                    // yields 1 and then 3.
                    if (predicate.invoke(next) == sendWhen) {
                        nextItem = next
                        state = 1
                        return
                    }
                }
                state = 0
            }

            public override operator fun hasNext(): Boolean {
                if (state == -1) calcNext()
                return state == 1
            }

            public override operator fun next(): T {
                if (state == -1) calcNext()
                // The source ran out without another match.
                if (state == 0) throw NoSuchElementException()
                val result = nextItem
                // Drop the cached reference so the returned item isn't kept by the iterator.
                nextItem = null
                // Repeated hasNext calls before this don't advance, because only a reset here
                // triggers a new search.
                state = -1
                @Suppress("UNCHECKED_CAST")
                return result as T
            }
        }
    }
}
