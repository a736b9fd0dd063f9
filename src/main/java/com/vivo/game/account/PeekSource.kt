@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vivo.game.account

import okio.Buffer
import com.vivo.game.account.BufferedSource
import okio.Source
import okio.Timeout

/** Returns a source that allows reading data from `upstream` without consuming it. */
internal class PeekSource(
  private val upstream: BufferedSource
) : Source {

  /**
   * Shares the upstream buffer, so peeked bytes stay buffered and are not consumed.
   */
  private val upstreamBuffer: Buffer = upstream.buffer

  private var expectedSegment = upstreamBuffer.head
  /**
   * -1 marks that no segment was buffered at construction.
   */
  private var expectedPos = expectedSegment?.pos ?: -1
  private var closed: Boolean = false
  private var pos = 0L

  override fun read(sink: Buffer, byteCount: Long): Long {
    require(byteCount >= 0) { "byteCount < 0: $byteCount" }
    // Any read of upstream moves its head or pos and invalidates this peek, so the check below
    // fails fast instead of copying shifted bytes.
    check(!closed) { "closed" }

    // Source becomes invalid if there is an expected Segment and it and the expected position
    // does not match the current head and head position of the upstream buffer
    check(
        expectedSegment == null ||
            expectedSegment === upstreamBuffer.head && expectedPos == upstreamBuffer.head?.pos
    ) {
      "Peek source is invalid because upstream source was used"
    }
    if (byteCount == 0L) return 0L

    // Asks upstream to buffer one byte past the peek position. It returns -1 (end of stream) when
    // that byte cannot be had.
    if (!upstream.request(pos + 1)) return -1L

    // The expected segment is taken lazily, once the upstream buffer holds data.
    if (expectedSegment == null && upstreamBuffer.head != null) {
      expectedSegment = upstreamBuffer.head
      expectedPos = upstreamBuffer.head!!.pos
    }

    // Limited by what is buffered beyond pos. For example, 10 bytes buffered with pos 4 and a
    // request of 100 copy 6 bytes.
    val bytesToRead = minOf(byteCount, upstreamBuffer.size - pos)
    upstreamBuffer.copyTo(sink, pos, bytesToRead)
    pos += bytesToRead
    return bytesToRead
  }

  override fun timeout(): Timeout = upstream.timeout()

  override fun close() {
    // Only marks this source closed. Upstream stays open.
    closed = true
  }
}
