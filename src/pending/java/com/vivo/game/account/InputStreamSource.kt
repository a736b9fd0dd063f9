/*
 * Adapts an InputStream to StreamSource, reading straight into the tail segment of the sink Buffer
 * after checking the Timeout. close and timeout pass through.
 */
package com.vivo.game.account

import java.io.IOException
import java.io.InputStream

class InputStreamSource(private val input: InputStream, private val timeout: Timeout) :
    StreamSource {

    override fun read(sink: Buffer, byteCount: Long): Long {
        if (byteCount == 0L) return 0
        if (byteCount < 0) throw IllegalArgumentException("byteCount < 0: $byteCount")
        try {
            timeout.throwIfReached()
            val tail = sink.writableSegment(1)
            // Reads at most the tail's free room. With a limit of 8000 and a byteCount of 1000, up
            // to 192 bytes are read.
            val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            val bytesRead: Int = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) {
                if (tail.pos == tail.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return -1
            }
            // Advances the segment limit and the buffer size together so the buffer's count
            // matches the bytes written.
            tail.limit += bytesRead
            sink.size += bytesRead.toLong()
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            if (Utils.isSpecialAssertion(e)) throw IOException(e)
            throw e
        }
    }

    override fun timeout(): Timeout {
        return timeout
    }

    override fun close() = input.close()

    override fun toString() = "source($input)"

}
