package com.vivo.game.account

/**
 * Binary min-heap. Each element stores its owning heap in item and its array index in position, so
 * removeItem can find it without a search.
 */
open class PriorityHeap<T>
        where T : ItemHolder, T : Comparable<T> {
    val size: Int
        get() = _size

    // data access, guarded with sync
    @JvmField
    var items: Array<T?>? = null
    @Volatile
    @JvmField
    var _size: Int = 0 // volatile for unsync isEmpty() check
    private fun setSize(value: Int) {
        _size = value
    }

    /**
     * Starts at capacity 4 and doubles when full: 4, 8, 16.
     */
    private fun ensureCapacity(): Array<T?> {
        val current = items
        if (current == null) {
            val created = arrayOfNulls<ItemHolder>(4) as Array<T?>
            items = created
            return created
        }
        // grow capacity x2
        return if (size >= current.size) {
            current.copyOf(size * 2).also { items = it }
        } else current
    }

    fun isEmpty(): Boolean {
        return size == 0
    }

    /**
     * Returns the top without removing it.
     */
    fun pollTop(): T? = synchronized(this) { peek() }

    fun removeAt(index: Int): T {
        // assert lock is held
        if (Debug.assertionsEnabled()) if (size <= 0) throw AssertionError() // size must be > 0
        val items = items!!
        setSize(size - 1) // size' < size
        // move last element to this position
        if (index < size) {
            swap(index, size)
            val parent = (index - 1) / 2
            // The moved last element may be smaller than its new parent, so it sifts up; otherwise
            // it sifts down.
            if (index > 0 && items[index]!! < items[parent]!!) {
                swap(index, parent)
                siftUp(parent)
            } else
                siftDown(index)
        }
        // detach the removed element
        val result = items[size]!!
        if (Debug.assertionsEnabled()) {
            if (result.item !== this) throw AssertionError()
        }
        result.item = null // reset link back from this item
        result.position = -1 // position is not used for removed items (could be set to a constant)
        items[size] = null // free items[size']: clear reference
        return result
    }

    fun pollTopOrNull(): T? = synchronized(this) {
        if (size > 0) removeAt(0) else null
    }

    private fun siftUp(index: Int) { // restore heap after inserting item at index
        // assert lock is held
        var index = index
        while (index > 0) {
            val items = items!!
            val parent = (index - 1) / 2
            // Equal keys are not swapped, so ties keep their current order.
            if (items[parent]!! <= items[index]!!) return
            swap(index, parent)
            index = parent
        }
    }

    private fun siftDown(index: Int) { // restore heap after removing top at index
        // assert lock is held
        var index = index
        while (true) {
            var left = 2 * index + 1
            if (left >= size) return
            val items = items!!
            val right = left + 1
            if (right < size) {
                if (items[right]!! < items[left]!!) {
                    left = right
                }
            }
            if (items[index]!! <= items[left]!!) return
            swap(index, left)
            index = left
        }
    }

    fun peek(): T? {
        val result = items?.get(0)
        return result
    }

    fun addItemLocked(any: T) {
        synchronized(this) {
            return insert(any)
        }
    }

    fun removeItem(any: T): Boolean {
        synchronized(this) {
            // A null item means the element is not in any heap, so a second remove returns false.
            if (any.item == null) return false // fail if item is not in heap
            val index = any.position
            if (Debug.assertionsEnabled()) if (index < 0) throw AssertionError()
            removeAt(index)
            return true
        }
    }

    /**
     * Not synchronized itself; callers must hold the lock. The element must not already be in a
     * heap.
     */
    fun insert(any: T) {
        if (Debug.assertionsEnabled()) {
            if (any.item != null) throw AssertionError() // it is not in heap yet
        }
        any.item = this
        val items = ensureCapacity()
        val index = size
        setSize(size + 1)
        items[index] = any
        any.position = index
        siftUp(index)
    }

    fun clear() {
        synchronized(this) {
            items?.fill(null)
            _size = 0
        }
    }

    private fun swap(i: Int, j: Int) {
        val items = items!!
        val oldJ = items[j]!!
        val oldI = items[i]!!
        items[i] = oldJ
        items[j] = oldI
        // Keeps each element's position in step with its array slot.
        oldJ.position = i
        oldI.position = j
    }

    inline fun removeFirstIf(predicate: (item: T) -> Boolean): T? {
        synchronized(this) {
            val elem = peek() ?: return null
            return if (predicate(elem)) {
                removeAt(0)
            } else null
        }
    }

    /**
     * Inserts item only when predicate accepts the current top, which may be null on an empty
     * heap.
     */
    inline fun replaceFirstIf(item: T, predicate: (cur: T?) -> Boolean): Boolean {
        synchronized(this) {
            return if (predicate(peek())) {
                insert(item)
                true
            } else false
        }
    }

}
