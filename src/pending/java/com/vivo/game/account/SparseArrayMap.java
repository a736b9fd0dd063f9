/*
 * An int-keyed map kept as parallel arrays, with keys ascending over slots 0 to size-1 and found
 * by binary search. Removal does not shift the arrays: it writes TOMBSTONE into the slot and sets
 * needsGc. gc() compacts the slots later, when size() or an index-based accessor is called, or
 * when an insert finds the arrays full. Key-based reads and writes skip tombstoned slots without
 * compacting.
 */
package com.vivo.game.account;

public class SparseArrayMap<E> implements Cloneable {
   // Marks a removed slot until gc() compacts the arrays
   public static final Object TOMBSTONE = new Object();
   /**
    * True while tombstones may sit among the used slots.
    */
   public boolean needsGc = false;
   public int[] keys;
   public Object[] values;
   /**
    * Counts used slots, including tombstones, until gc runs.
    */
   public int size;

   public SparseArrayMap() {
      this(10);
   }

   public SparseArrayMap(int initialCapacity) {
      // A capacity of zero shares the helper's empty arrays; any other capacity is rounded by
      // idealIntArraySize.
      if(initialCapacity == 0) {
         this.keys = SparseArrayHelpers.EMPTY_INTS;
         this.values = SparseArrayHelpers.EMPTY_OBJECTS;
      } else {
         initialCapacity = SparseArrayHelpers.idealIntArraySize(initialCapacity);
         this.keys = new int[initialCapacity];
         this.values = new Object[initialCapacity];
      }

      this.size = 0;
   }

   /**
    * Compacts the slots while keeping their order. For example, keys [1,2,3] with values
    * [a,TOMBSTONE,c] become keys [1,3] with values [a,c] and size 2. Each value moved out of a
    * slot leaves null behind.
    */
   private void gc() {
      int count = this.size;
      int target = 0;
      int[] keyArray = this.keys;
      Object[] valueArray = this.values;

      for(int i = 0; i < count; ++i) {
         Object value = valueArray[i];
         if(value != TOMBSTONE) {
            if(i != target) {
               keyArray[target] = keyArray[i];
               valueArray[target] = value;
               valueArray[i] = null;
            }

            ++target;
         }
      }

      this.needsGc = false;
      this.size = target;
   }

   /**
    * Fast path for a key larger than every stored key: it writes the slot at the end. Any other
    * key falls back to put.
    */
   public void append(int key, E value) {
      if(this.size != 0 && key <= this.keys[this.size - 1]) {
         this.put(key, value);
      } else {
         // Compacts only when the arrays are full, so growth is avoided if tombstones can free
         // room.
         if(this.needsGc && this.size >= this.keys.length) {
            this.gc();
         }

         int index = this.size;
         if(index >= this.keys.length) {
            int newCapacity = SparseArrayHelpers.idealIntArraySize(index + 1);
            int[] newKeys = new int[newCapacity];
            Object[] newValues = new Object[newCapacity];
            int[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
         }

         this.keys[index] = key;
         this.values[index] = value;
         this.size = index + 1;
      }
   }

   public SparseArrayMap<E> clone() {
      SparseArrayMap copy = null;

      // The key and value arrays are copied, but the stored values themselves are shared with the
      // original.
      try {
         copy = (SparseArrayMap)super.clone();
         copy.keys = (int[])this.keys.clone();
         copy.values = (Object[])this.values.clone();
         return copy;
      } catch (CloneNotSupportedException e) {
         return copy;
      }
   }

   public void clear() {
      int count = this.size;
      Object[] valueArray = this.values;

      // Nulls the values so they can be collected; the key slots are left as they are.
      for(int i = 0; i < count; ++i) {
         valueArray[i] = null;
      }

      this.size = 0;
      this.needsGc = false;
   }

   public void delete(int key) {
      this.remove(key);
   }

   public E get(int key) {
      return this.getOrDefault(key, (E)null);
   }

   /**
    * Does not compact first; a tombstoned slot is treated as absent.
    */
   public E getOrDefault(int key, E defaultValue) {
      int index = SparseArrayHelpers.binarySearch(this.keys, this.size, key);
      if(index >= 0 && this.values[index] != TOMBSTONE) {
         defaultValue = (E)this.values[index];
      }

      return defaultValue;
   }

   /**
    * Compacts first so the index is valid for keyAt and valueAt. A negative result is read by put
    * as the bitwise complement of the insertion point.
    */
   public int indexOfKey(int key) {
      if(this.needsGc) {
         this.gc();
      }

      return SparseArrayHelpers.binarySearch(this.keys, this.size, key);
   }

   /**
    * Compares values by identity (==), not with equals, and returns -1 when none match.
    */
   public int indexOfValue(E value) {
      if(this.needsGc) {
         this.gc();
      }

      for(int i = 0; i < this.size; ++i) {
         if(this.values[i] == value) {
            return i;
         }
      }

      return -1;
   }

   public int keyAt(int index) {
      if(this.needsGc) {
         this.gc();
      }

      return this.keys[index];
   }

   /**
    * An existing key is overwritten in place, even when its slot is tombstoned. For example,
    * putting 7 into keys [2,5,9] gets a search result of ~2, shifts 9 to slot 3, and yields
    * [2,5,7,9].
    */
   public void put(int key, E value) {
      int index = SparseArrayHelpers.binarySearch(this.keys, this.size, key);
      if(index >= 0) {
         this.values[index] = value;
      } else {
         int insertAt = ~index;
         // Reusing a tombstone at the insertion point keeps the keys sorted, because it lies
         // between the new key's neighbours.
         if(insertAt < this.size && this.values[insertAt] == TOMBSTONE) {
            this.keys[insertAt] = key;
            this.values[insertAt] = value;
         } else {
            index = insertAt;
            if(this.needsGc) {
               index = insertAt;
               if(this.size >= this.keys.length) {
                  this.gc();
                  // gc moves slots, so the insertion point must be searched again.
                  index = ~SparseArrayHelpers.binarySearch(this.keys, this.size, key);
               }
            }

            if(this.size >= this.keys.length) {
               insertAt = SparseArrayHelpers.idealIntArraySize(this.size + 1);
               int[] newKeys = new int[insertAt];
               Object[] newValues = new Object[insertAt];
               int[] oldKeys = this.keys;
               System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
               Object[] oldValues = this.values;
               System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
               this.keys = newKeys;
               this.values = newValues;
            }

            // Shifts the tail right by one slot to open the insertion slot.
            if(this.size - index != 0) {
               int[] keyArray = this.keys;
               insertAt = index + 1;
               System.arraycopy(keyArray, index, keyArray, insertAt, this.size - index);
               Object[] valueArray = this.values;
               System.arraycopy(valueArray, index, valueArray, insertAt, this.size - index);
            }

            this.keys[index] = key;
            this.values[index] = value;
            ++this.size;
         }
      }

   }

   /**
    * Removal is lazy: the array sizes and key slots stay as they are until gc.
    */
   public void remove(int key) {
      int index = SparseArrayHelpers.binarySearch(this.keys, this.size, key);
      if(index >= 0 && this.values[index] != TOMBSTONE) {
         this.values[index] = TOMBSTONE;
         this.needsGc = true;
      }

   }

   public void removeAt(int index) {
      if(this.values[index] != TOMBSTONE) {
         this.values[index] = TOMBSTONE;
         this.needsGc = true;
      }

   }

   /**
    * The range is clipped at size and uses raw slot indexes, without compacting first.
    */
   public void removeRange(int index, int count) {
      int end = Math.min(this.size, index + count);

      while(index < end) {
         this.removeAt(index);
         ++index;
      }

   }

   /**
    * Returns the removed value, or null when the key is absent or already removed.
    */
   public E pop(int key) {
      int index = SparseArrayHelpers.binarySearch(this.keys, this.size, key);
      if(index >= 0 && this.values[index] != TOMBSTONE) {
         Object oldValue = this.values[index];
         this.values[index] = TOMBSTONE;
         this.needsGc = true;
         return (E)oldValue;
      } else {
         return null;
      }
   }

   public void setValueAt(int index, E value) {
      if(this.needsGc) {
         this.gc();
      }

      this.values[index] = value;
   }

   public int size() {
      if(this.needsGc) {
         this.gc();
      }

      return this.size;
   }

   /**
    * size() compacts first, so keyAt and valueAt index live entries. The builder is sized at 28
    * characters per entry, and a self-reference prints as "(this Map)" instead of recursing.
    */
   public String toString() {
      if(this.size() <= 0) {
         return "{}";
      } else {
         StringBuilder builder = new StringBuilder(this.size * 28);
         builder.append('{');

         for(int i = 0; i < this.size; ++i) {
            if(i > 0) {
               builder.append(", ");
            }

            int key = this.keyAt(i);
            builder.append(key);
            builder.append('=');
            Object value = this.valueAt(i);
            if(value != this) {
               builder.append(value);
            } else {
               builder.append("(this Map)");
            }
         }

         builder.append('}');
         return builder.toString();
      }
   }

   public E valueAt(int index) {
      if(this.needsGc) {
         this.gc();
      }

      return (E)this.values[index];
   }
}
