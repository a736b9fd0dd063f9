/*
 * Keeps key-value entries in insertion order on a doubly linked list of Node objects, with a
 * linear lookup by key, and hands out iterators that stay usable while entries are removed. Every
 * iterator is registered as a RemovalListener in a weak map, so remove can warn each live one
 * about the node before unlinking it, and iterators nobody holds drop out by themselves.
 * ForwardIterator and DescendingIterator share BaseIterator and stop at the node that was last
 * when they were made. AscendingIterator follows the live head and next links, so it also reaches
 * later additions.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class SafeLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * Weak keys let iterators that are no longer referenced be garbage-collected without an
     * explicit unregister step.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    public int count = 0;

    /**
     * Linear scan from head using equals on the stored key, returning null when nothing matches.
     */
    public Node<K, V> findNode(K key) {
        for (Node<K, V> current = head; current != null; current = current.next) {
            if (current.key.equals(key)) {
                return current;
            }
        }
        return null;
    }


    /**
     * Keeps an existing value unchanged and returns it; otherwise appends a new tail node and
     * returns null.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.value;
        }
        addNode(key, v);
        return null;
    }



    public Map.Entry<K, V> newestEntry() {
        return tail;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }
    /**
     * Equal only when both hold equal entries (key and value) in the same order; sizes are
     * compared first to exit early.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeLinkedMap)) {
            return false;
        }
        SafeLinkedMap map = (SafeLinkedMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }
    /**
     * Summing makes the hash independent of order, and equal maps hold equal entries, so it stays
     * consistent with equals.
     */
    public int hashCode() {
        int result = 0;
        for (Map.Entry<K, V> entry : this) {
            result += entry.hashCode();
        }
        return result;
    }   @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Bounded by the tail at this moment, so entries appended later are not visited.
        ForwardIterator<K, V> iterator = new ForwardIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }
    public V remove(@NonNull K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        // Listeners are told before unlinking, so they can still follow the removed node's prev
        // and next links to step past it.
        count--;
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> iter : iterators.keySet()) {
                iter.nodeRemoved(toRemove);
            }
        }

        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }

        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }
    public int size() {
        return count;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
    /**
     * Appends without checking for an existing key; putIfAbsent does that check. On an empty list
     * the node becomes both head and tail.
     */
    public Node<K, V> addNode(@NonNull K key, @NonNull V v) {
        Node<K, V> newNode = new Node<>(key, v);
        count++;
        if (tail == null) {
            tail = newNode;
            head = tail;
            return newNode;
        }

        tail.next = newNode;
        newNode.prev = tail;
        tail = newNode;
        return newNode;
    }

    // Unlike iterator(), this one also reaches entries added after it was created.
    public SafeLinkedMap<K, V>.AscendingIterator ascendingIterator() {
        AscendingIterator iterator = new AscendingIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> oldestEntry() {
        return head;
    }

    
    public interface RemovalListener<K, V> {
        void nodeRemoved(@NonNull Node<K, V> node);
    }

    
    /**
     * Non-static so it reads the enclosing map's head; atStart means the next next() returns
     * whatever head is at that moment.
     */
    public class AscendingIterator implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        public boolean atStart = true;
        public Node<K, V> current;


        @Override
        public void nodeRemoved(@NonNull Node<K, V> node) {
            // Stepping back to the predecessor makes the following next() land on the removed
            // node's successor.
            if (node == current) {
                current = current.prev;
                // if current is start of order, we should respond to it next time calling current.next
                atStart = (current == null);
            }
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }
            // Uses the live next link, so a node appended after current is still seen.
            return (current != null) && (current.next != null);
        }

        @Override
        public Map.Entry<K, V> next() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                current = (current != null) ? current.next : null;
            }
            return current;
        }
    }

    public static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        public DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        /**
         * Walks from tail to head, so moving on follows prev and an end node that is removed
         * retreats along next.
         */
        @Override
        public Node<K, V> forward(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        public Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }
    }

    
    public static class ForwardIterator<K, V> extends BaseIterator<K, V> {

        public ForwardIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        public Node<K, V> backward(Node<K, V> entry) {
            return entry.prev;
        }
    }
    /**
     * Immutable entry: key and value are final and setValue throws. equals compares key and value,
     * and hashCode XORs their hashes, matching the Map.Entry convention.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        public final K key;
        @NonNull
        public final V value;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node e = (Node) obj;
            return key.equals(e.key) && value.equals(e.value);
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }

        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }


    
    /**
     * current is the node next() returns next; expectedEnd is the last node to visit.
     */
    public static abstract class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        public Node<K, V> expectedEnd;
        public Node<K, V> current;

        public BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.expectedEnd = expectedEnd;
            this.current = start;
        }




        @Override
        public void nodeRemoved(@NonNull Node<K, V> entry) {
            // Removing a node that is both current and the end finishes the iteration.
            if (expectedEnd == entry && entry == current) {
                current = null;
                expectedEnd = null;
            }

            // The end moves one step back toward the start. Example: forward over A,B,C at current
            // B; removing C makes B the end, so next() returns B and then hasNext() is false.
            if (expectedEnd == entry) {
                expectedEnd = backward(expectedEnd);
            }

            // The removed node's forward link is still intact here, because remove notifies before
            // unlinking.
            if (current == entry) {
                current = nextNode();
            }
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Map.Entry<K, V> result = current;
            current = nextNode();
            return result;
        }

        private Node<K, V> nextNode() {
            // Returns null after the end node has been handed out, and when the iterator was made
            // on an empty map or its end was cleared.
            if (current == expectedEnd || expectedEnd == null) {
                return null;
            }
            return forward(current);
        }

        public abstract Node<K, V> forward(Node<K, V> entry);

        public abstract Node<K, V> backward(Node<K, V> entry);
    }
}
