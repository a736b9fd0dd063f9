/*
 * Maps int keys to objects using two parallel arrays whose first count slots stay sorted by key
 * and are found by binary search. A removal only marks the value slot with DELETED and sets
 * garbage. compact later slides the live entries down, and it runs before index-based reads,
 * before size and before a full array is grown. put, get and delete work on the raw arrays with
 * the deleted slots still present, while keyAt, valueAt, indexOfKey and the helpers built on them
 * see the compacted layout.
 */
package com.vivo.game.account;

public class SparseObjectMap<E> implements Cloneable {
    // Marker for removed slots; they are squeezed out lazily by compact().
    public static final Object DELETED = new Object();
    /**
     * True while at least one slot in the first count slots holds DELETED.
     */
    public boolean garbage = false;
    public int[] keys;
    /**
     * Counts the used slots, live and DELETED together; slots past it are spare capacity.
     */
    public int count;
    public Object[] values;

    public SparseObjectMap() {
        this(10);
    }

    public SparseObjectMap(int initialCapacity) {
        // A capacity of zero shares the empty arrays; the first put or append then grows them
        // through idealIntArraySize.
        if (initialCapacity == 0) {
            this.keys = ArrayUtils.EMPTY_INTS;
            this.values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }

    }

    /**
     * Copies both arrays so the clone's structure is independent, but the stored values themselves
     * are shared.
     */
    @Override
    public SparseObjectMap<E> clone() {
        SparseObjectMap copy = null;

        try {
            copy = (SparseObjectMap)super.clone();
            copy.keys = (int[])this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // super.clone cannot fail here because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public void put(int key, E value) {
        int index = ArrayUtils.binarySearch(this.keys, this.count, key);
        if (index >= 0) {
            this.values[index] = value;
        } else {
            // A negative search result is complemented to give the insertion point that keeps the
            // keys sorted.
            index = ~index;
            // A deleted slot at the insertion point is reused in place, since placing the new key
            // there keeps the order and needs no shift.
            if (index < this.count && this.values[index] == DELETED) {
                this.keys[index] = key;
                this.values[index] = value;
            } else {
                // Compacting moves entries, so the insertion point has to be searched again.
                if (this.garbage && this.count >= this.keys.length) {
                    this.compact();
                    index = ~ArrayUtils.binarySearch(this.keys, this.count, key);
                }

                if (this.count >= this.keys.length) {
                    int newSize = ArrayUtils.idealIntArraySize(this.count + 1);
                    int[] newKeys = new int[newSize];
                    Object[] newValues = new Object[newSize];
                    System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, newValues, 0, this.values.length);
                    this.keys = newKeys;
                    this.values = newValues;
                }

                // For example, with keys [2, 5, 9], count 3 and key 7, the insertion point is 2:
                // the 9 shifts to slot 3, 7 lands in slot 2 and count becomes 4.
                if (this.count - index != 0) {
                    System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
                    System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
                }

                this.keys[index] = key;
                this.values[index] = value;
                ++this.count;
            }
        }
    }

    /**
     * Compacts first so that the count excludes deleted entries.
     */
    public int size() {
        if (this.garbage) {
            this.compact();
        }

        return this.count;
    }

    @NonNullParam
    public E get(int key) {
        return this.get(key, (E)null);
    }

    public E get(int key, E valueIfKeyNotFound) {
        int index = ArrayUtils.binarySearch(this.keys, this.count, key);
        // A slot holding DELETED is reported as missing, so get needs no compaction.
        return index >= 0 && this.values[index] != DELETED ? (E) this.values[index] : valueIfKeyNotFound;
    }

    @Deprecated
    public void remove(int key) {
        this.delete(key);
    }

    /**
     * The keys are left as they are, because with count at 0 they are never read.
     */
    public void clear() {
        int size = this.count;
        Object[] vals = this.values;

        for (int i = 0; i < size; ++i) {
            vals[i] = null;
        }

        this.count = 0;
        this.garbage = false;
    }

    public void append(int key, E value) {
        // A key not above the current last key falls back to put so that the order holds; a larger
        // key is written at the end without a search.
        if (this.count != 0 && key <= this.keys[this.count - 1]) {
            this.put(key, value);
        } else {
            if (this.garbage && this.count >= this.keys.length) {
                this.compact();
            }

            int pos = this.count;
            if (pos >= this.keys.length) {
                int newSize = ArrayUtils.idealIntArraySize(pos + 1);
                int[] newKeys = new int[newSize];
                Object[] newValues = new Object[newSize];
                System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, newValues, 0, this.values.length);
                this.keys = newKeys;
                this.values = newValues;
            }

            this.keys[pos] = key;
            this.values[pos] = value;
            this.count = pos + 1;
        }
    }

    /**
     * Keeps live entries in their relative order, so the keys stay sorted, and nulls the vacated
     * value slots; keys past the new count are left untouched.
     */
    private void compact() {
        int size = this.count;
        int from = 0;
        int[] keyArray = this.keys;
        Object[] valueArray = this.values;
        int to = 0;

        for (; from < size; ++from) {
            Object value = valueArray[from];
            if (value != DELETED) {
                if (from != to) {
                    keyArray[to] = keyArray[from];
                    valueArray[to] = value;
                    valueArray[from] = null;
                }

                ++to;
            }
        }

        this.garbage = false;
        this.count = to;
    }

    /**
     * Works on raw slot positions and only marks them, so the indices here count deleted slots and
     * no compaction happens; the end is clipped to count.
     */
    public void deleteRange(int index, int size) {
        int end = Math.min(this.count, index + size);

        for (int i = index; i < end; ++i) {
            this.removeAt(i);
        }

    }

    public void delete(int key) {
        int index = ArrayUtils.binarySearch(this.keys, this.count, key);
        if (index >= 0 && this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }

    }

    /**
     * The index is a raw slot position; marking a slot that is already deleted leaves garbage
     * unchanged.
     */
    public void removeAt(int index) {
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    /**
     * Runs compaction first, so an index here counts only live entries.
     */
    public int keyAt(int index) {
        if (this.garbage) {
            this.compact();
        }

        return this.keys[index];
    }

    public E valueAt(int index) {
        if (this.garbage) {
            this.compact();
        }

        return (E) this.values[index];
    }

    public void setValueAt(int index, E value) {
        if (this.garbage) {
            this.compact();
        }

        this.values[index] = value;
    }

    /**
     * Returns a negative value for a missing key, in the same complemented form that put relies
     * on.
     */
    public int indexOfKey(int key) {
        if (this.garbage) {
            this.compact();
        }

        return ArrayUtils.binarySearch(this.keys, this.count, key);
    }

    /**
     * Compares by reference, not by equals.
     */
    public int indexOfValue(E value) {
        if (this.garbage) {
            this.compact();
        }

        for (int i = 0; i < this.count; ++i) {
            if (this.values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    public boolean containsKey(int key) {
        return this.indexOfKey(key) >= 0;
    }

    public boolean containsValue(E value) {
        return this.indexOfValue(value) >= 0;
    }

    public boolean isEmpty() {
        return this.size() == 0;
    }

    public boolean remove(int key, Object value) {
        int index = this.indexOfKey(key);
        if (index >= 0) {
            Object current = this.valueAt(index);
            // Removes only when the stored value is the same reference as the given one or equals
            // it; a null value matches only a stored null.
            if (value == current || value != null && value.equals(current)) {
                this.removeAt(index);
                return true;
            }
        }

        return false;
    }

    /**
     * Overwrites only an existing key and returns its old value; a missing key gives null and
     * nothing is inserted, so a null result can also mean the key held null.
     */
    @NonNullParam
    public E replace(int key, E value) {
        int index = this.indexOfKey(key);
        if (index >= 0) {
            Object old = this.values[index];
            this.values[index] = value;
            return (E) old;
        } else {
            return null;
        }
    }

    public boolean replace(int key, E oldValue, E newValue) {
        int index = this.indexOfKey(key);
        if (index >= 0) {
            Object current = this.values[index];
            if (current == oldValue || oldValue != null && oldValue.equals(current)) {
                this.values[index] = newValue;
                return true;
            }
        }

        return false;
    }

    @NonNullParam
    public E putIfAbsent(int key, E value) {
        // get returns null both for a missing key and for a key mapped to null, so a key holding
        // null is overwritten too.
        Object existing = this.get(key);
        if (existing == null) {
            this.put(key, value);
        }

        return (E) existing;
    }

    public void putAll(@NonNull SparseObjectMap<? extends E> other) {
        // size compacts the other map first, so its keyAt and valueAt indices run over live
        // entries only.
        int size = other.size();

        for (int i = 0; i < size; ++i) {
            this.put(other.keyAt(i), (E) other.valueAt(i));
        }

    }

    @Override
    public String toString() {
        if (this.size() <= 0) {
            return "{}";
        } else {
            // Presizes the builder at 28 characters per entry.
            StringBuilder builder = new StringBuilder(this.count * 28);
            builder.append('{');

            for (int i = 0; i < this.count; ++i) {
                if (i > 0) {
                    builder.append(", ");
                }

                int key = this.keyAt(i);
                builder.append(key);
                builder.append('=');
                Object value = this.valueAt(i);
                // A map stored inside itself prints as (this Map) instead of recursing.
                if (value != this) {
                    builder.append(value);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }
}
