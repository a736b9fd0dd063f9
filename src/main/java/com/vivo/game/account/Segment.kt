/*
 * A fixed-size byte buffer node in a circular doubly linked list, where the readable bytes lie
 * between pos and limit. Several segments can share one byte array, but only the owner may write
 * into it, and a shared array is never shifted. split hands the front bytes to a new segment,
 * either by sharing the array or by copying into a pooled segment. compact merges a small segment
 * into its predecessor and then returns it to SegmentPool.
 */
package com.vivo.game.account

internal class Segment {
    @JvmField
    val data: ByteArray

    @JvmField
    var pos = 0

    @JvmField
    var limit = 0

    @JvmField
    var shared = false

    @JvmField
    var owner = false

    @JvmField
    var next: Segment? = null

    @JvmField
    var prev: Segment? = null

    /**
     * A fresh segment owns a private, unshared array of SIZE bytes.
     */
    constructor() {
        data = ByteArray(SIZE)
        owner = true
        shared = false
    }

    constructor(data: ByteArray, pos: Int, limit: Int, shared: Boolean, owner: Boolean) {
        this.data = data
        this.pos = pos
        this.limit = limit
        this.shared = shared
        this.owner = owner
    }

    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
        return segment
    }

    fun pop(): Segment? {
        var h: Segment? = next
        // A lone segment points to itself, so popping it leaves nothing and null is returned.
        if (h == this) {
            h = null
        }
        prev!!.next = next
        next!!.prev = prev
        next = null
        prev = null
        return h
    }

    fun unsharedCopy(): Segment {
        return Segment(data.copyOf(), pos, limit, false, true)
    }

    /**
     * Marks this segment shared too, so neither side shifts the common array afterwards.
     */
    fun sharedCopy(): Segment {
        shared = true
        return Segment(data, pos, limit, true, false)
    }

    fun split(byteCount: Int): Segment {
        require(!(byteCount <= 0 || byteCount > limit - pos)) { "byteCount out of range" }
        // Example: 2000 bytes share the array, while 500 bytes are copied into a pooled segment.
        val segment = if (byteCount >= SHARE_MINIMUM) {
            sharedCopy()
        } else {
            SegmentPool.take().also {
                data.copyInto(it.data, 0, pos, pos + byteCount)
            }
        }
        segment.limit = segment.pos + byteCount
        pos += byteCount
        prev!!.push(segment)
        return segment
    }

    fun compact() {
        check(prev != this@Segment) { "cannot compact" }
        if (!prev!!.owner) return  // Cannot compact: prev isn't writable.
        val byteCount = limit - pos
        // Free space is the tail after limit plus, unless prev is shared, the consumed head before
        // pos, which writeTo can reclaim by shifting.
        val availableByteCount = SIZE - prev!!.limit +
                if (prev!!.shared) 0 else prev!!.pos
        if (byteCount > availableByteCount) return  // Cannot compact: not enough writable space in prev.
        writeTo(prev!!, byteCount)
        pop()
        SegmentPool.recycle(this@Segment)
    }

    fun writeTo(
        sink: Segment,
        byteCount: Int
    ) {
        check(sink.owner) { "only owner can write" }
        if (sink.limit + byteCount > SIZE) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared) throw IllegalArgumentException()
            if (sink.limit + byteCount - sink.pos > SIZE) throw IllegalArgumentException()
            sink.data.copyInto(sink.data, 0, sink.pos, sink.limit)
            sink.limit -= sink.pos
            sink.pos = 0
        }
        data.copyInto(sink.data, sink.limit, pos, pos + byteCount)
        sink.limit += byteCount
        pos += byteCount
    }

    companion object {
        /**
         * 每个[Segment]的大小,单位为 byte
         */
        const val SIZE = 8192

        /**
         * [Segment] 的byte大小小于此极限值时， 就复制它的数据而不是共享
         */
        const val SHARE_MINIMUM = 1024
    }
}
