/*
 * Puts a HashMap index from key to node on top of SafeLinkedMap, so findNode is a hash lookup.
 * putIfAbsent and remove keep the index in step with the linked nodes, while contains and
 * findEntry read only the index.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class EntryIndexMap<K, V> extends SafeLinkedMap<K, V> {
    public HashMap<K, Node<K, V>> entryTable = new HashMap();

    public EntryIndexMap() {
    }

    @Override
    public Node<K, V> findNode(K key) {
        return this.entryTable.get(key);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        // An existing key keeps its old value, which is returned; null means the pair was added.
        Node<K, V> entry = this.findNode(key);
        if (entry != null) {
            return entry.value;
        } else {
            // The node from addNode is indexed so later findNode calls see it.
            this.entryTable.put(key, this.addNode(key, value));
            return null;
        }
    }

    public boolean contains(K key) {
        return this.entryTable.containsKey(key);
    }

    @Override
    public V remove(@NonNull K key) {
        // Unlinks through the parent first, then drops the key from the index.
        V v = super.remove(key);
        this.entryTable.remove(key);
        return v;
    }

    public Map.Entry<K, V> findEntry(K key) {
        // Yields the prev link of the key's node, or null when the key is not indexed.
        return this.contains(key) ? this.entryTable.get(key).prev : null;
    }
}
