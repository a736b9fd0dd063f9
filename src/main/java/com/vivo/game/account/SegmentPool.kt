package com.vivo.game.account

import java.util.concurrent.atomic.AtomicReference

internal object SegmentPool {
    var maxPoolSize = 64 * 1024
        private set

    /**
     * A sentinel segment to indicate that the linked list is currently being replaced or cleared.
     * Indicates that the 'lock' is held for one specific `AtomicReference<Segment>`.
     * AtomicReference<Segment> 的 "锁"
     */
    private val EMPTY_SEGMENT = Segment(
        ByteArray(0),
        pos = 0,
        limit = 0,
        shared = false,
        owner = false
    )

    /**
     * An array of singly-linked list heads for currently pooled segments. Each segment's pointer is
     * either a valid segment, null, or [EMPTY_SEGMENT].
     * 以线程 ID 为key 划分多个桶，降低线程间的竞争可能。
     */
    private val buckets: Array<AtomicReference<Segment?>>

    /**
     * 桶个数
     */
    private val HASH_BUCKETS: Int = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)

    init {
        buckets = Array(HASH_BUCKETS) { AtomicReference<Segment?>() }
    }

    /**
     * Returns a spare segment, or a new segment if the pool is empty.
     */
    @JvmStatic
    fun take(): Segment {
        val bucket: AtomicReference<Segment?> = bucketForThread()
        // Swapping in EMPTY_SEGMENT takes the bucket lock. Every path below must store a real
        // value back, or the bucket stays locked.
        val first = bucket.getAndSet(EMPTY_SEGMENT)

        if (first === EMPTY_SEGMENT) {
            // We didn't acquire the bucket lock. Allocate an unshared segment.
            return Segment()
        }

        return if (first == null) {
            // We acquired the bucket lock but it was empty. Replace the lock with empty and continue.
            bucket.set(null)
            Segment()
        } else {
            // We acquired the bucket lock and the stack was non-empty. Pop the first element, and return
            // it.
            bucket.set(first.next)
            first.next = null
            // While pooled, limit holds the bucket's running byte total, so it is reset before the
            // segment is handed out.
            first.limit = 0
            first
        }
    }

    /** Returns a bucket based on the current thread's ID.  */
    private fun bucketForThread(): AtomicReference<Segment?> {
        // 计算当前线程的 ID 属于哪个桶。
        val threadId: Long = Thread.currentThread().id
        // HASH_BUCKETS is a power of two, so the mask works as a modulo. With 4 processors, 2*4-1
        // = 7 gives 4 buckets.
        val bucketIndex: Int = (threadId and (HASH_BUCKETS - 1L)).toInt()
        return buckets[bucketIndex]
    }

    fun byteCount(): Int {
        // While a take() holds the lock, this reads EMPTY_SEGMENT's limit, which is 0.
        return bucketForThread().get()?.limit ?: 0
    }

    /**
     * Releases `segment` to be reused later. This is a no-op if the segment is shared.
     */
    @JvmStatic
    fun recycle(segment: Segment) {
        // Only an unlinked segment may be pooled.
        require(segment.next == null && segment.prev == null)
        if (segment.shared) return // This segment cannot be recycled.

        val bucket: AtomicReference<Segment?> = bucketForThread()
        val first: Segment? = bucket.get()
        if (first === EMPTY_SEGMENT) return // A take() is in progress.

        val firstLimit: Int = first?.limit ?: 0
        if (firstLimit >= maxPoolSize) return // Pool is full.

        segment.next = first
        segment.pos = 0
        // Each pooled segment adds 8192 to the head's total. With the 64 * 1024 cap, a bucket
        // holds at most 8 segments.
        segment.limit = firstLimit + 8192

        // If the head changed since it was read, the segment is dropped instead of retried.
        if (!bucket.compareAndSet(first, segment)) {
            segment.next = null // Pool changed in another thread. Abandon this segment.
        }
    }
}
