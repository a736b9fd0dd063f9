package com.vivo.game.account

/**
 * A map wrapper that provides a default value for all missing keys.
 */
class WithDefaultMap<K, V>(
    override val map: MutableMap<K, V>,
    private val default: (K) -> V
) : MutableMapView<K, V> {

    /**
     * Equality and hash delegate to the wrapped map, so a wrapper equals its own map.
     */
    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()

    override val size: Int
        get() = map.size

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun containsKey(key: K): Boolean = map.containsKey(key)

    override fun containsValue(value: V): Boolean = map.containsValue(value)

    /**
     * Plain get never applies the default; only getValue does.
     */
    override fun get(key: K): V? = map.get(key)

    override val keys: MutableSet<K>
        get() = map.keys

    override val values: MutableCollection<V>
        get() = map.values

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = map.entries

    override fun put(key: K, value: V): V? = map.put(key, value)

    override fun remove(key: K): V? = map.remove(key)

    override fun putAll(from: Map<out K, V>) {
        map.putAll(from)
    }

    override fun clear() {
        map.clear()
    }

    /**
     * Example: for {a=null}, getValue(a) returns null and getValue(b) returns default(b), which is
     * not stored.
     */
    override fun getValue(key: K): V {
        val value = map[key]
        // The default is only used when the key is really missing, not for a stored null
        @Suppress("UNCHECKED_CAST")
        return if (value == null && !map.containsKey(key)) default(key) else value as V
    }
}
