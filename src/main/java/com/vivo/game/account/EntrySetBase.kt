package com.vivo.game.account

// A base for abstract sets whose membership is determined by a function
abstract class EntrySetBase<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    protected abstract fun matchesEntry(entry: Map.Entry<K, V>): Boolean

    /**
     * Final, so in every subclass membership is decided only by matchesEntry.
     */
    final override fun contains(element: E): Boolean {
        return matchesEntry(element)
    }
}
