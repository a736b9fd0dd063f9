package com.vivo.game.account

import java.util.zip.CRC32
import java.util.zip.Deflater

class GzipSink(sink: Sink) : Sink {
    /** Buffered wrapper around [sink]; the header and trailer are written to it directly. */
    private val bufferedSink = RealBufferedSink(sink)
    private val deflaterSink: DeflaterSink

    /** The deflater used to compress the gzipped data. */
    @get:JvmName("deflater")
    val deflater = Deflater(-1, true)

    private val crc = CRC32()
    private var closed = false

    init {
        deflaterSink = DeflaterSink(bufferedSink, deflater)

        // Emit a 10-byte GZIP header.
        bufferedSink.buffer.run {
            writeShort(0x1F8B)  // ID1 and ID2: gzip signature = 0x1f, 0x8b
            writeByte(0x08)     // CM: Compression Method = deflate = 0x08
            writeByte(0x00)     // FLG: Flags = none = 0x00
            writeInt(0x00)      // MTIME: Modification Time = not set = 0x00000000
            writeByte(0x00)     // XFL: Extra Flags = none = 0x00
            writeByte(0x00)     // OS: Operating System = none = 0x00
        }
    }

    /**
     * Adds the first byteCount bytes of buffer to the CRC segment by segment, without consuming
     * them.
     */
    private fun updateCrc(buffer: Buffer, byteCount: Long) {
        var byteCountVar = byteCount
        var head: Segment = buffer.head!!
        while (byteCountVar > 0) {
            val segmentLength = minOf(byteCountVar, (head.limit - head.pos).toLong()).toInt()
            crc.update(head.data, head.pos, segmentLength)
            byteCountVar -= segmentLength.toLong()
            head = head.next!!
        }
    }

    private fun writeFooter() {
        bufferedSink.writeIntLe(crc.value.toInt()) // CRC of original data.
        // ISIZE is the input length modulo 2^32, and toInt() keeps the low 32 bits. For example, 5
        // GiB of input writes 1 GiB.
        bufferedSink.writeIntLe(deflater.bytesRead.toInt()) // Length of original data.
    }

    override fun write(source: Buffer, byteCount: Long) {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        // Zero-byte writes leave both the CRC and the deflater untouched.
        if (byteCount == 0L) return

        // The CRC must be taken first, because deflaterSink.write consumes the bytes from source.
        updateCrc(source, byteCount)
        deflaterSink.write(source, byteCount)
    }

    override fun timeout() = bufferedSink.timeout()

    override fun close() {
        // A second close does nothing.
        if (closed) return

        // Keep the first error, still close everything else, then rethrow it.
        var thrown: Throwable? = null

        try {
            // Finish deflating, so trailer is safe to write.
            deflaterSink.finishDeflate()
            writeFooter()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        try {
            bufferedSink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        // This is set even if a step threw, so a later close will not retry.
        closed = true

        if (thrown != null) throw thrown
    }

    override fun flush() = deflaterSink.flush()

    @JvmName("-deprecated_deflater")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "deflater"),
        level = DeprecationLevel.ERROR
    )
    fun deflater(): Deflater = deflater
}
