/*
 * Decompresses a gzip stream read from another source through a four-step state machine. The first
 * non-empty read parses the header and checks its optional CRC. Reads then inflate raw deflate
 * data into the sink and feed the new bytes into a CRC32. At end of data, the trailer's CRC and
 * size are checked, and any bytes left in the source raise an error.
 */
package com.vivo.game.account

import java.io.EOFException
import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.Inflater

class GzipSource(source: StreamSource) : StreamSource {
    
    private val bufferedSource = BufferedSource2(source)
    /**
     * Passing true makes the inflater expect raw deflate data with no zlib wrapper, because this
     * class parses the gzip header and trailer itself.
     */
    private val inflater = Inflater(true)
    private val inflaterSource = InflaterSource(bufferedSource, inflater)
    private val crc = CRC32()
    /**
     * 0 means the header is not yet read, 1 means the body is being inflated, 2 means the trailer
     * is pending, and 3 means the stream is finished, after which reads return -1.
     */
    private var state: Byte = 0
    
    override fun read(sink: Buffer, byteCount: Long): Long {
        if (byteCount < 0) {
            throw IllegalArgumentException("byteCount < 0: $byteCount")
        }
        if (byteCount == 0L) {
            return 0
        }
        
        if (state.toInt() == 0) {
            consumeHeader()
            state = 1
        }
        
        if (state.toInt() == 1) {
            // The sink's size before the read marks where the new bytes begin, so only the freshly
            // inflated bytes go into the CRC.
            val oldLimit = sink.size
            val result = inflaterSource.read(sink, byteCount)
            if (result != -1L) {
                updateCrc(sink, oldLimit, result)
                return result
            }
            // A result of -1 means the deflate data has ended, and the code falls through to the
            // trailer in this same call.
            state = 2
        }
        
        if (state.toInt() == 2) {
            consumeTrailer()
            state = 3
            if (!bufferedSource.exhausted()) {
                throw IOException("gzip finished without exhausting source")
            }
        }
        
        return -1
    }
    
    @Throws(IOException::class)
    override fun close() {
        inflaterSource.close()
    }
    
    @Throws(IOException::class)
    private fun consumeHeader() {
        // The gzip header has 10 fixed bytes. The CRC over them is taken from the buffer before
        // readShort and skip consume them.
        bufferedSource.require(10)
        // Flags byte of the gzip header.
        val b = bufferedSource.buffer.getByte(3).toInt()
        // Flag bit 1 (FHCRC) means a header CRC follows. In that case each header byte is added to
        // crc before it is consumed.
        val shouldCrc = (((b shr 1) and 1) == 1)
        var xlen: Long
        
        when {
            shouldCrc -> updateCrc(bufferedSource.buffer, 0, 10)
        }
        
        checkValue("ID1ID2", 8075, bufferedSource.readShort().toInt())
        // This skips the remaining 8 fixed bytes after the two ID bytes.
        bufferedSource.skip(8)
        
        when {
            ((b shr 2) and 1 == 1) -> {
                // FEXTRA is a little-endian 2-byte length followed by that many bytes. The length
                // bytes are added to the CRC before readShortLe removes them, so the payload then
                // starts at offset 0.
                bufferedSource.require(2)
                
                if (shouldCrc) {
                    updateCrc(bufferedSource.buffer, 0, 2)
                }
                
                xlen = bufferedSource.buffer.readShortLe().toLong()
                bufferedSource.require(xlen)
                
                if (shouldCrc) {
                    updateCrc(bufferedSource.buffer, 0, xlen)
                }
                
                bufferedSource.skip(xlen)
            }
        }
        
        when {
            ((b shr 3) and 1 == 1) -> {
                // FNAME is zero-terminated. The CRC and the skip both include the terminator, and
                // a missing terminator raises EOFException.
                xlen = bufferedSource.indexOf(0)
                
                if (xlen == -1L) {
                    throw EOFException()
                }
                
                if (shouldCrc) {
                    updateCrc(bufferedSource.buffer, 0, xlen + 1)
                }
                
                bufferedSource.skip(xlen + 1)
            }
        }
        
        when {
            (((b shr 4) and 1) == 1) -> {
                // FCOMMENT is parsed exactly like FNAME.
                xlen = bufferedSource.indexOf(0)
                
                if (xlen == -1L) {
                    throw EOFException()
                }
                
                if (shouldCrc) {
                    updateCrc(bufferedSource.buffer, 0, xlen + 1)
                }
                
                bufferedSource.skip(xlen + 1)
            }
        }
        
        when {
            shouldCrc -> {
                // Only the low 16 bits of the header CRC32 are compared. The reset makes the body
                // CRC start fresh.
                checkValue("FHCRC", bufferedSource.readShortLe().toInt(), crc.value.toShort().toInt())
                crc.reset()
            }
        }
    }
    
    @Throws(IOException::class)
    private fun consumeTrailer() {
        // Both trailer fields are little-endian. bytesWritten is truncated to Int, so the size is
        // compared modulo 2^32.
        checkValue("CRC", bufferedSource.readIntLe(), crc.value.toInt())
        checkValue("ISIZE", bufferedSource.readIntLe(), inflater.bytesWritten.toInt())
    }
    
    /**
     * Updates the CRC with the given bytes.
     */
    private fun updateCrc(buffer: Buffer, offset: Long, byteCount: Long) {
        // Skip to the segment that contains offset.
        var s: Segment = buffer.head!!
        // The first loop skips whole segments until the offset falls inside one. For example, with
        // two 8-byte segments and offset 10, it skips the first and starts 2 bytes into the
        // second.
        var o: Long = offset
        var remaining: Long = byteCount
        
        run {
            while (true) {
                val segmentByteCount = s.limit - s.pos
                when {
                    o < segmentByteCount -> return@run
                }
                o -= segmentByteCount.toLong()
                s = s.next!!
            }
        }
        
        // Updates the CRC value for each segment.
        while (remaining > 0) {
            val pos = (s.pos + o).toInt()
            // Each pass covers the rest of the current segment, or fewer bytes if fewer remain.
            // Later segments start at their pos because o is reset to 0.
            val toUpdate = minOf((s.limit - pos).toLong(), remaining).toInt()
            
            crc.update(s.data, pos, toUpdate)
            remaining -= toUpdate.toLong()
            s = s.next!!
            
            o = 0L
        }
    }
    
    @Throws(IOException::class)
    private fun checkValue(name: String, expected: Int, actual: Int) {
        // A mismatch throws IOException that shows both values as 8-digit hex.
        when {
            (actual != expected) -> throw IOException(
                
                String.format("%s: actual 0x%08x != expected 0x%08x", name, actual, expected))
        }
    }
    
    override fun timeout(): Timeout {
        // The timeout is the one from the wrapped buffered source.
        return bufferedSource.timeout()
    }
}
