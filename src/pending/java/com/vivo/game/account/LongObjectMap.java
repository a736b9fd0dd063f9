/*
 * Map from primitive long keys to objects, stored in two parallel arrays sorted by key and located
 * by binary search. Removals only mark the slot with the DELETED sentinel and set needsCompaction.
 * Index-based accessors and indexOfKey call compact first, so indices refer to the packed layout.
 * get and getOrDefault search the raw arrays and skip sentinel slots instead. insert reuses a
 * sentinel slot at the insertion point, compacts only when the arrays are full, and otherwise
 * grows them through ContainerArrays.idealArraySize.
 */
package com.vivo.game.account;

public class LongObjectMap<E> implements Cloneable {
    /**
     * Sentinel for a removed entry. It is compared by identity, so no caller value can ever be
     * mistaken for it.
     */
    public static final Object DELETED = new Object();
    /**
     * True when some slot below size holds DELETED, meaning index positions and size count removed
     * entries until compact runs.
     */
    public boolean needsCompaction;
    public long[] keys;
    public int size;
    public Object[] values;

    public LongObjectMap() {
        this(10);
    }

    /**
     * A capacity of 0 uses the shared empty arrays, so the first insert or append has to allocate.
     * Any other capacity is first passed through idealArraySize.
     */
    public LongObjectMap(int initialCapacity) {
        this.needsCompaction = false;
        if (initialCapacity == 0) {
            this.keys = ContainerArrays.EMPTY_LONGS;
            this.values = ContainerArrays.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerArrays.idealArraySize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }

    }

    /**
     * Slides live entries left over DELETED slots, keeping key order. Example: keys [1,2,3] with
     * values [a,DELETED,c] and size 3 become keys [1,3] with values [a,c] and size 2. The key left
     * at index 2 is simply ignored beyond size.
     */
    private void compact() {
        int n = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;
        int i = 0;
        int j;
        Object o;
        for (j = 0; i < n; ++i) {
            o = values[i];
            if (o != DELETED) {
                if (i != j) {
                    keys[j] = keys[i];
                    values[j] = o;
                    // Nulls the vacated value slot so the moved object is no longer held twice.
                    values[i] = null;
                }

                ++j;
            }
        }

        this.needsCompaction = false;
        this.size = j;
    }

    public int size() {
        if (this.needsCompaction) {
            this.compact();
        }

        return this.size;
    }

    public long keyAt(int index) {
        if (this.needsCompaction) {
            this.compact();
        }

        return this.keys[index];
    }

    public E valueAt(int index) {
        if (this.needsCompaction) {
            this.compact();
        }

        return (E) this.values[index];
    }

    public void setValueAt(int index, E value) {
        if (this.needsCompaction) {
            this.compact();
        }

        this.values[index] = value;
    }

    /**
     * Compares with equals, or by identity when oldValue is null, before swapping in newValue. A
     * missing key returns false without inserting.
     */
    public boolean replace(long key, E oldValue, E newValue) {
        int index = this.indexOfKey(key);
        if (index >= 0) {
            Object curValue = this.values[index];
            if (curValue == oldValue || oldValue != null && oldValue.equals(curValue)) {
                this.values[index] = newValue;
                return true;
            }
        }

        return false;
    }

    public E getOrDefault(long key, E valueIfKeyNotFound) {
        // Searches without compacting, which works because DELETED slots keep their keys and so
        // the order stays sorted. A hit on a DELETED slot counts as absent.
        int i = ContainerArrays.binarySearch(this.keys, this.size, key);
        if (i >= 0 && this.values[i] != DELETED) {
            return (E) this.values[i];
        } else {
            return valueIfKeyNotFound;
        }
    }

    @Nullable
    public E get(long key) {
        return this.getOrDefault(key, null);
    }

    /**
     * Lazy removal: the entry is only marked, so size still counts it until the next compacting
     * call.
     */
    public void delete(long key) {
        int i = ContainerArrays.binarySearch(this.keys, this.size, key);
        if (i >= 0 && (this.values[i] != DELETED)) {
            this.values[i] = DELETED;
            this.needsCompaction = true;
        }

    }

    @Deprecated
    public void remove(long key) {
        this.delete(key);
    }

    @Nullable
    public E put(long key, E value) {
        int i = this.indexOfKey(key);
        Object old;
        if (i >= 0) {
            old = this.values[i];
            this.values[i] = value;
            return (E) old;
        } else {
            this.insert(key, value);
            return null;
        }
    }

    /**
     * Goes through the source map's compacting accessors, so only its live entries are copied.
     * Each one is inserted, overwriting existing keys.
     */
    public void putAll(@NonNull LongObjectMap<? extends E> map) {
        int size = map.size();

        for (int i = 0; i < size; ++i) {
            this.insert(map.keyAt(i), map.valueAt(i));
        }

    }

    @Nullable
    public E putIfAbsent(long key, E value) {
        // A key whose stored value is null counts as absent, so putIfAbsent replaces that null
        // with value.
        Object mapValue = this.get(key);
        if (mapValue == null) {
            this.insert(key, value);
        }

        return (E) mapValue;
    }

    /**
     * Uses the raw index without compacting first. Callers should take the index from a compacted
     * view, as removeEntry does through indexOfKey.
     */
    public void removeAt(int index) {
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.needsCompaction = true;
        }

    }

    public boolean removeEntry(long k, Object v) {
        int i = this.indexOfKey(k);
        if (i >= 0) {
            Object value = this.valueAt(i);
            if (v == value || v != null && v.equals(value)) {
                this.removeAt(i);
                return true;
            }
        }

        return false;
    }

    public boolean isEmpty() {
        return this.size() == 0;
    }

    public int indexOfKey(long key) {
        if (this.needsCompaction) {
            this.compact();
        }

        return ContainerArrays.binarySearch(this.keys, this.size, key);
    }

    /**
     * Matches by identity only, unlike replace and removeEntry, which also accept equal objects.
     */
    public int indexOfValue(E value) {
        if (this.needsCompaction) {
            this.compact();
        }

        for (int i = 0; i < this.size; ++i) {
            if (this.values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    public boolean containsKey(long key) {
        return this.indexOfKey(key) >= 0;
    }

    public boolean containsValue(E value) {
        return this.indexOfValue(value) >= 0;
    }

    /**
     * Only the values are nulled, for garbage collection. Keys stay in the arrays but lie beyond
     * size, so they are ignored.
     */
    public void clear() {
        int n = this.size;
        Object[] values = this.values;

        for (int i = 0; i < n; ++i) {
            values[i] = null;
        }

        this.size = 0;
        this.needsCompaction = false;
    }

    /**
     * Fast path for keys larger than the current last key: they are written at the end without
     * searching. Any other key falls back to insert so the order stays sorted.
     */
    public void append(long key, E value) {
        if (this.size != 0 && key <= this.keys[this.size - 1]) {
            this.insert(key, value);
        } else {
            if (this.needsCompaction && this.size >= this.keys.length) {
                this.compact();
            }

            if (this.size >= this.keys.length) {
                int n = ContainerArrays.idealArraySize(this.size + 1);
                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }

            this.keys[this.size] = key;
            this.values[this.size] = value;
            ++this.size;
        }
    }

    public void insert(long key, E value) {
        int i = ContainerArrays.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            // A negative search result is the complement of the insertion index. Example: keys
            // [1,5], inserting 3 gives i = 1.
            i = ~i;
            // Reuses a removed slot at the insertion point without shifting. Example: keys [1,5]
            // with values [a,DELETED], inserting 4 overwrites index 1, and the keys stay sorted
            // because 1 < 4.
            if (i < this.size && (this.values[i] == DELETED)) {
                this.keys[i] = key;
                this.values[i] = value;
            } else {
                if (this.needsCompaction && this.size >= this.keys.length) {
                    this.compact();
                    // Compaction moves entries, so the insertion index from before it is stale and
                    // must be searched again.
                    i = ~ContainerArrays.binarySearch(this.keys, this.size, key);
                }

                if (this.size >= this.keys.length) {
                    int n = ContainerArrays.idealArraySize(this.size + 1);
                    long[] nkeys = new long[n];
                    Object[] nvalues = new Object[n];
                    System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                    this.keys = nkeys;
                    this.values = nvalues;
                }

                // Shifts the tail right by one to open slot i. With keys [1,5] and i = 1, 5 moves
                // to index 2 and the result is [1,3,5].
                if (this.size - i != 0) {
                    System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                    System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
                }

                this.keys[i] = key;
                this.values[i] = value;
                ++this.size;
            }
        }
    }

    @Override
    public LongObjectMap<E> clone() {
        LongObjectMap<E> clone = null;

        try {
            // Both arrays are copied so the clone's structure is independent. The value objects
            // themselves are shared, because Object[].clone is shallow.
            clone = (LongObjectMap) super.clone();
            ((LongObjectMap<E>) clone).keys = (long[]) ((long[]) this.keys.clone());
            ((LongObjectMap<E>) clone).values = (Object[]) ((Object[]) this.values.clone());
            return (LongObjectMap<E>) clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        if (this.size() <= 0) {
            return "{}";
        } else {
            StringBuilder buffer = new StringBuilder(this.size * 28);
            buffer.append('{');

            for (int i = 0; i < this.size; ++i) {
                if (i > 0) {
                    buffer.append(", ");
                }

                long key = this.keyAt(i);
                buffer.append(key);
                buffer.append('=');
                Object value = this.valueAt(i);
                // A map that contains itself prints "(this Map)" instead of recursing into its own
                // toString.
                if (value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
            }

            buffer.append('}');
            return buffer.toString();
        }
    }
}
