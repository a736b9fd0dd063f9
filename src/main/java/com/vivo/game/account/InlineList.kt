/*
 * Stores zero, one or many elements in a single Any? holder: null for none, the element itself for
 * one, and an ArrayList once a second element arrives. add2 returns the holder to keep, which the
 * caller must store. forEach unpacks either shape.
 */
package com.vivo.game.account

@JvmInline
internal value class InlineList<E>(private val holder: Any? = null) {
    companion object {
        fun <E : Any> box(holder: Any?): InlineList<E> {
            return InlineList(holder)
        }
        internal fun unbox(holder: Any?): Any? {
            return holder
        }
        fun <E : Any> add2(holder: Any?, element: E): Any? {
            // A list element would be indistinguishable from the bucket.
            assert(element !is List<*>)
            return if (holder == null) {
                unbox(element)
            } else if (holder is java.util.ArrayList<*>) {
                (holder as java.util.ArrayList<E>).add(element)
                unbox(holder)
            } else {
                // If the holder is A and the element is B, the result is the bucket [A, B].
                val newBucket = java.util.ArrayList<E>(4)
                newBucket.add(holder as E)
                newBucket.add(element)
                unbox(newBucket)
            }
        }
        // Visits the elements from last to first
        inline fun <E : Any> forEach(holder: Any?, action: (E) -> Unit) {
            if (holder == null) return
            if (holder !is java.util.ArrayList<*>) {
                action(holder as E)
            } else {
                val list = holder as java.util.ArrayList<E>
                for (i in list.indices.reversed()) {
                    action(list[i])
                }
            }
        }
    }
}
