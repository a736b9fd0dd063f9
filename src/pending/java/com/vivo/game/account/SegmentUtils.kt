package com.vivo.game.account

object SegmentUtils {

    @Suppress("KDocMissingDocumentation")
    const val SEGMENT_SIZE = 16

    @Suppress("KDocMissingDocumentation")
    val closed: Empty get() = CLOSED

    private val CLOSED = Empty("CLOSED")

    /**
     * Same as [findSegmentInternal].
     */
    fun <S : Segment2<S>> findSegment(
        startFrom: S,
        id: Long,
        createNewSegment: (Long, S) -> S
    ): SegmentOrClosed<S> {
        return findSegmentInternal(startFrom, id, createNewSegment)
    }

    /**
     * Walks from [startFrom] to the first segment whose id is at least [id] and which is not removed,
     * appending segments made by [createNewSegment] where the list ends.
     * Returns [CLOSED] if the list turns out to be closed on the way.
     */
    @Suppress("UNCHECKED_CAST")
    fun <S : Segment2<S>> findSegmentInternal(
        startFrom: S,
        id: Long,
        createNewSegment: (Long, S) -> S
    ): SegmentOrClosed<S> {
        var cur = startFrom
        while (true) {
            // Stops at the first segment whose id is at least the target and that is not removed.
            // Removed segments are walked past.
            if (cur.id >= id && !cur.isRemoved) break
            val nextOrClosed = cur.nextOrClosed
            if (nextOrClosed === CLOSED) return SegmentOrClosed(CLOSED)
            var next: S? = nextOrClosed as S?
            // Try to add a new segment
            if (next == null) {
                // The new segment gets the next consecutive id and has cur as its predecessor.
                val newSegment: S = createNewSegment(cur.id + 1, cur)
                // Another thread appended first. Loop again from cur, which now reads that
                // thread's segment.
                if (!cur.casNext(newSegment)) continue
                // cur may have been marked removed while the segment was appended, so it is
                // removed now that it has a successor.
                if (cur.isRemoved) cur.remove()
                next = newSegment
            }
            cur = next
        }
        return SegmentOrClosed(cur)
    }


    /**
     * Walks to the last node after [startFrom] and marks it closed.
     * Returns that node, or the node whose next is already [CLOSED].
     */
    @Suppress("UNCHECKED_CAST")
    fun <N : LinkedListNode<N>> findNextSegment(startFrom: N): N {
        var cur = startFrom
        while (true) {
            val nextOrClosed = cur.nextOrClosed
            if (nextOrClosed === CLOSED) return cur
            val next: N? = nextOrClosed as N?
            if (next == null) {
                // On a false result, cur's next is read again and the walk continues.
                if (cur.makeClosed()) return cur
                continue
            }
            cur = next
        }
    }

    fun noop() {}
}
