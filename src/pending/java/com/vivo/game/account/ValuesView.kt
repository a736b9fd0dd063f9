/*
 * Exposes the values of backing as a mutable collection. Reads, clear and single removals go
 * straight to backing, and adding is rejected. Bulk removals call O00000o0 on backing before the
 * inherited implementation runs.
 */
package com.vivo.game.account

internal class ValuesView<V>(val backing: eb2<*, V>) : MutableCollection<V>, q82<V>() {
    override val size: Int get() = backing.size
    override fun contains(element: V): Boolean = backing.containsValue(element)
    override fun isEmpty(): Boolean = backing.isEmpty()
    override fun iterator(): MutableIterator<V> = backing.O0000Oo()
    /**
     * Values cannot be added without keys, so both add methods always throw.
     */
    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()
    override fun clear() = backing.clear()
    override fun remove(element: V): Boolean = backing.O00000o(element)

    override fun removeAll(elements: Collection<V>): Boolean {
        backing.O00000o0()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.O00000o0()
        return super.retainAll(elements)
    }
}
