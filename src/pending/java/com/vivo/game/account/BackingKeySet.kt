/*
 * A live key view over a BuilderMap. Size, lookup, iteration and removal all go straight to the
 * backing map, so changes made through either one show in the other.
 */
package com.vivo.game.account

class BackingKeySet<E : Any?>(
    private val backing: BuilderMap<E, *>
) : BaseMutableSet<E>(), MutableSet<E> {
    override val size: Int
        get() = backing.size

    override fun clear() {
        backing.clear()
    }

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<E> {
        return backing.keysIterator()
    }

    /**
     * Adding is rejected because a key alone cannot supply the value the map entry needs.
     */
    override fun add(element: E): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun contains(element: E): Boolean = backing.containsKey(element)

    /**
     * A negative index from removeKey means the key was absent, so the result is false.
     */
    override fun remove(element: E): Boolean {
        return backing.removeKey(element) >= 0
    }

    /**
     * ensureMutable runs before the inherited bulk removal, so the map is checked before any
     * element is removed.
     */
    override fun removeAll(elements: Collection<E>): Boolean {
        backing.ensureMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.ensureMutable()
        return super.retainAll(elements)
    }
}
