/*
 * Presents the keys of a backing map as a mutable set and passes each operation to that map. Bulk
 * changes check the map's mutability first and then reuse the base set logic.
 */
package com.vivo.game.account

/**
 * A mutable set view over the keys of a [BackingMap].
 */
internal class KeySet<E>(
  @JvmField val backing: BackingMap<E, *>
) : BaseMutableSet<E>(), MutableSet<E> {

  constructor() : this(BackingMap<E, Nothing>())

  constructor(initialCapacity: Int) : this(BackingMap<E, Nothing>(initialCapacity))

  override val size: Int
    get() = backing.size

  /**
   * Builds the backing map and returns this same object typed as a read-only Set, not a copy.
   */
  fun asReadOnly(): Set<E> {
    backing.build()
    return this
  }

  /**
   * Returns true only when addKey gives a non-negative result.
   */
  override fun add(element: E): Boolean {
    return backing.addKey(element) >= 0
  }

  override fun addAll(elements: Collection<E>): Boolean {
    backing.checkIsMutable()
    return super<BaseMutableSet>.addAll(elements)
  }

  override fun clear() {
    backing.clear()
  }

  override fun contains(element: E): Boolean = backing.containsKey(element)

  override fun isEmpty(): Boolean = backing.isEmpty()

  override fun iterator() = backing.keysIterator()

  override fun remove(element: E): Boolean {
    return backing.removeKey(element) >= 0
  }

  override fun removeAll(elements: Collection<E>): Boolean {
    backing.checkIsMutable()
    return super<BaseMutableSet>.removeAll(elements)
  }

  override fun retainAll(elements: Collection<E>): Boolean {
    backing.checkIsMutable()
    return super<BaseMutableSet>.retainAll(elements)
  }
}
