package com.vivo.game.account

import okio.Buffer
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Sink
import okio.Source

import java.io.InterruptedIOException
import kotlin.math.max

/**
 * Limits the flow of data through a source or sink.
 *
 * Multiple sources and sinks can be extended by a single cap. In this way, multiple interactions
 * can share a single quota for read capacity and write capacity.
 *
 * 大致意思如下：控制流量
 */
class Throttler(
        allocatedUntil: Long
) {
    /**
     * Starting at the current time means no capacity is counted as allocated in the past.
     */
    constructor() : this(System.nanoTime())

    /**
     * The timestamp until which we have allocated read/write capacity. If this is in the past it
     * will be clamped to the current time when capacity is added.
     */
    private var allocatedUntil = allocatedUntil

    /**
     * The maximum bytes/second to transfer. Zero disables throttling.
     *
     * 每秒最多传输的字节数，为 0 时不限流。
     */
    private var bytesPerSecond = 0L

    /**
     * The maximum number of bytes to write per interaction.
     * 每次交互要写入的最大字节数。
     */
    private var maxByteCount = 8192L

    /**
     * When [bytesPerSecond] is non-zero and [maxByteCount] bytes or more are available, these
     * are returned immediately.
     *
     * 当[bytesPerSecond]为非零值且[maxByteCount]字节或更多字节可用时，这些字节将被立即返回。
     */
    private var waitByteCount = 256L * 1024L

    /**
     * Sets the maximum data transfer rate. Zero disables throttling.
     *
     * @param bytesPerSecond the maximum data transfer rate in bytes/second.
     * @param maxByteCount the number of bytes to write per interaction.
     * @param waitByteCount the number of idle bytes allowed before callers must wait.
     */
    @JvmOverloads
    fun bytesPerSecond(bytesPerSecond: Long, maxByteCount: Long = this.maxByteCount,
                     waitByteCount: Long = this.waitByteCount
    ) = synchronized(this) {
        require(bytesPerSecond >= 0)
        require(maxByteCount > 0)
        // The idle window must hold at least one full chunk. With the defaults that is 262144 ≥
        // 8192.
        require(waitByteCount >= maxByteCount)
        this.bytesPerSecond = bytesPerSecond
        this.maxByteCount = maxByteCount
        this.waitByteCount = waitByteCount
        (this as Object).notifyAll()
    }

    /**
     * For example, at 1000 bytes/s, 500_000_000 ns gives 500 bytes.
     */
    private fun nanosToBytes(nanos: Long) = nanos * bytesPerSecond / 1_000_000_000L

    /**
     * Only reached when bytesPerSecond is non-zero, because byteCountOrWaitNanos returns early at
     * 0.
     */
    private fun bytesToNanos(bytes: Long) = bytes * 1_000_000_000L / bytesPerSecond

    @Throws(InterruptedException::class)
    private fun waitNanos(nanosToWait: Long) {
        // For example, 1_500_000 ns becomes wait(1, 500000).
        val millis = nanosToWait / 1_000_000
        val nanos = nanosToWait - millis * 1_000_000
        (this as Object).wait(millis, nanos.toInt())
    }

    /**
     * Waits until bytes are available and returns how many of `byteCount` bytes may be written now.
     */
    @Throws(InterruptedException::class)
    internal fun take(byteCount: Long): Long {
        require(byteCount > 0)
        synchronized(this) {
            while (true) {
                val now = System.nanoTime()
                // The loop rechecks after every wake, because notifyAll or a spurious wakeup can
                // end the wait early.
                val result = byteCountOrWaitNanos(now, byteCount)
                if (result >= 0L) return result
                // wait() releases the lock while sleeping.
                waitNanos(-result)
            }
        }
    }

    /**
     * Returns the positive number of bytes the caller should write if there are bytes in use,
     * or the negative number of nanoseconds the caller should wait if no bytes are available.
     */
    internal fun byteCountOrWaitNanos(now: Long, byteCount: Long): Long {
        // At rate 0 every request is granted in full and allocatedUntil is left unchanged.
        if (bytesPerSecond == 0L) return byteCount

        val availableNanos = max(allocatedUntil - now, 0L)
        // For example, at 1000 B/s with waitByteCount 2000 and 0.5 s already allocated, this gives
        // 2000 - 500 = 1500 idle bytes.
        val idleBytes = waitByteCount - nanosToBytes(availableNanos)

        return when {
            // Case 1. We can use all of the requested bytes now and still tolerate waitByteCount
            // of idle bytes afterwards. Ensure those leftover idle bytes stay even once this time
            // has passed.
            idleBytes >= byteCount -> {
                // For example, granting 1000 bytes at 1000 B/s pushes the allocation 1 s further.
                allocatedUntil = now + availableNanos + bytesToNanos(byteCount)
                return byteCount
            }

            // Case 2. We can use some of the requested bytes now but not all of them. Claim all of
            // the old idle bytes for later use, and sleep for all the new idle bytes.
            idleBytes >= maxByteCount -> {
                allocatedUntil = now + bytesToNanos(waitByteCount)
                // This is less than byteCount but at least maxByteCount.
                return idleBytes
            }

            // Case 3. Not enough idle bytes: use them only if no waiting is needed.
            else -> {
                val wantByteCount = minOf(maxByteCount, byteCount)
                // For example, at 1000 B/s with wait 2000, want 1000 and 1.5 s allocated, this is
                // 1.5 s - 1 s, so the caller waits 0.5 s.
                val wantNanos = availableNanos + bytesToNanos(wantByteCount - waitByteCount)
                if (wantNanos == 0L) {
                    allocatedUntil = now + bytesToNanos(waitByteCount)
                    return wantByteCount
                } else {
                    // If we only got a portion of our requested capacity, we need to know how long
                    // to wait for the remainder. The negative value returned here indicates that.
                    return -wantNanos
                }
            }
        }
    }

    /**
     * Returns a sink that writes to `sink` at the maximum sustainable rate, limited by this throttler.
     *
     * @param sink the sink that is throttled.
     */
    fun sink(sink: Sink): Sink = object : ForwardingSink(sink) {
        override fun write(source: Buffer, byteCount: Long) {
            var queue = byteCount
            // Each take grants at most queue bytes, so the loop splits one write into chunks and
            // always ends.
            while (queue > 0) {
                try {
                    val toWrite = take(queue)
                    super.write(source, toWrite)
                    queue -= toWrite
                } catch (_: InterruptedException) {
                    // Restores the interrupt flag for callers and reports the interruption as an
                    // IOException subtype.
                    Thread.currentThread().interrupt()
                    throw InterruptedIOException("interrupted")
                }
            }
        }
    }

    /**
     * Returns a source that reads data from `source` at the maximum sustainable rate, limited by
     * this throttler.
     *
     * @param source the source that is throttled.
     */
    fun source(source: Source): Source = object : ForwardingSource(source) {
        override fun read(sink: Buffer, byteCount: Long) = try {
            // A read may return fewer bytes than asked, even when the source has more.
            super.read(sink, take(byteCount))
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
            throw InterruptedIOException("interrupted")
        }
    }
}
