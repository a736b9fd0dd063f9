package com.vivo.game.account

import okio.Buffer
import okio.InflaterSource

import java.io.Closeable
import java.io.IOException
import java.util.zip.Inflater

class GzipInflater(private val nowrap: Boolean) : Closeable {
    private val buffer = Buffer()

    /** Raw (headerless) inflater used by [inflaterSource]. */
    private val inflater = Inflater(true)

    /** Reads the bytes in [buffer] through [inflater]. */
    private val inflaterSource = InflaterSource(buffer, inflater)

    fun inflate(output: Buffer) {
        // The buffer must be empty on entry, so input from one call never mixes with the next.
        require(buffer.size == 0L)

        // With nowrap set, the inflater state is reset for each message.
        if (nowrap) inflater.reset()
        buffer.writeAll(output)
        // Sync-flush trailer so the inflater can finish the block.
        buffer.writeInt(65535)

        // Loop until the inflater has consumed every byte written, including the trailer.
        val totalIn = inflater.bytesRead + buffer.size
        do {
            inflaterSource.read(output, Long.MAX_VALUE)
        } while (inflater.bytesRead < totalIn)
    }

    @Throws(IOException::class)
    override fun close() {
        inflaterSource.close()
    }
}
