/*
 * Produces one-line, human-readable summaries of HTTP/2 frames, and exposes the frame flag
 * constants and the connection preface. Lookup tables are filled once in init. BINARY_NAMES holds
 * zero-padded 8-bit strings, and FLAG_NAMES holds names for flag combinations below 64.
 * formatFrame joins a direction marker, stream id, length, type name and flag names. flagNames
 * interprets the flag bits by frame type, because several flags share the same bit.
 */
package com.vivo.game.account

import okhttp3.internal.format

import okio.ByteString.Companion.encodeUtf8

internal object Http2 {
    /**
     * http2 handshake的时候需要先发送的connection preface
     * */
    @JvmField
    val CONNECTION_PREFACE = "PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n".encodeUtf8()

    private const val INITIAL_MAX_FRAME_SIZE = 0x4000 // 16384

    private const val TYPE_DATA = 0x0

    private const val TYPE_HEADERS = 0x1

    // 流的优先级设置
    private const val TYPE_PRIORITY = 0x2

    // 出现了不可修复的异常，需要reset该stream
    private const val TYPE_RST_STREAM = 0x3

    private const val TYPE_SETTINGS = 0x4

    /**
     * 此信令就是告诉客户端可以接受新的push stream
     * */
    private const val TYPE_PUSH_PROMISE = 0x5

    /**
     * http2 使用ping信令携带长度为8的data，然后对端在返回的时候将携带的data返回即可
     * */
    private const val TYPE_PING = 0x6

    // GOAWAY：发送goaway frame，可以通知对方有错误发生，需要关闭连接
    private const val TYPE_GOAWAY = 0x7

    // 流量控制，滑动窗口协议
    private const val TYPE_WINDOW_UPDATE = 0x8

    // 一个单独的headers frame不能携带所有的headers，这时候只能等着后续的continuation来了
    private const val TYPE_CONTINUATION = 0x9

    const val FLAG_NONE = 0x0

    /**
     * FLAG_ACK and FLAG_END_STREAM share bit 0x1, FLAG_PRIORITY and FLAG_COMPRESSED share 0x20,
     * and FLAG_END_HEADERS and FLAG_END_PUSH_PROMISE share 0x4. The frame type decides which name
     * is meant.
     */
    const val FLAG_ACK = 0x1 // Used for settings and ping.
    const val FLAG_END_STREAM = 0x1 // Used for headers and data.
    const val FLAG_COMPRESSED = 0x20 // Used for data.

    /**
     * Indexed directly by type code, so the order must match the TYPE_ values 0 through 9.
     */
    private val FRAME_TYPE_NAMES = arrayOf(
        "DATA",
        "HEADERS",
        "PRIORITY",
        "RST_STREAM",
        "SETTINGS",
        "PUSH_PROMISE",
        "PING",
        "GOAWAY",
        "WINDOW_UPDATE",
        "CONTINUATION")

    const val FLAG_PRIORITY = 0x20 // Used for headers.
    const val FLAG_END_HEADERS = 0x4 // Used for headers

    const val FLAG_END_PUSH_PROMISE = 0x4
    const val FLAG_PADDED = 0x8 // Used for headers and data.

    /**
     * 64 entries cover every combination of the bits up to 0x20.
     */
    private val FLAG_NAMES = arrayOfNulls<String>(64)

    /**
     * 256 entries cover every value of a flag byte.
     */
    private val BINARY_NAMES = Array(256) { "" }

    init {
        for (i in BINARY_NAMES.indices) {
            // Pads the binary string to eight characters, so 5 becomes "00000101".
            BINARY_NAMES[i] = format("%8s", Integer.toBinaryString(i)).replace(' ', '0')
        }

        FLAG_NAMES[FLAG_NONE] = ""
        FLAG_NAMES[FLAG_END_STREAM] = "END_STREAM"

        val prefixFlags = intArrayOf(FLAG_END_STREAM)
        // 指明此帧是填充的
        // This 'PADDED' flag applies to TYPE_HEADERS, TYPE_PUSH_PROMISE and TYPE_DATA.
        FLAG_NAMES[FLAG_PADDED] = "PADDED"
        // END_STREAM is the only prefix flag, so this names 0x9 "END_STREAM|PADDED".
        for (prefixFlag in prefixFlags) {
            FLAG_NAMES[prefixFlag or FLAG_PADDED] = FLAG_NAMES[prefixFlag] + "|PADDED"
        }

        FLAG_NAMES[FLAG_END_HEADERS] = "END_HEADERS"
        FLAG_NAMES[FLAG_PRIORITY] = "PRIORITY"
        FLAG_NAMES[FLAG_END_HEADERS or FLAG_PRIORITY] = "END_HEADERS|PRIORITY"
        // Each header flag is combined with END_STREAM, with and without PADDED. For example, 0x25
        // becomes "END_STREAM|END_HEADERS|PRIORITY" and 0x2D adds "|PADDED".
        for (frameFlag in intArrayOf(FLAG_END_HEADERS, FLAG_PRIORITY, FLAG_END_HEADERS or FLAG_PRIORITY)) {
            for (prefixFlag in prefixFlags) {
                FLAG_NAMES[prefixFlag or frameFlag] = FLAG_NAMES[prefixFlag] + '|'.toString() + FLAG_NAMES[frameFlag]
                FLAG_NAMES[prefixFlag or frameFlag or FLAG_PADDED] = FLAG_NAMES[prefixFlag] + '|'.toString() + FLAG_NAMES[frameFlag] + "|PADDED"

            }
        }

        // Combinations not named above, such as 0x0C (END_HEADERS with PADDED but no END_STREAM),
        // fall back to binary, here "00001100".
        for (i in FLAG_NAMES.indices) { // Fill in holes with binary representation.
            if (FLAG_NAMES[i] == null) FLAG_NAMES[i] = BINARY_NAMES[i]
        }
    }

    /**
     * Returns a human-readable summary for an HTTP/2 frame based on a given type, flags, stream ID,
     * and length.
     */
    fun formatFrame(received: Boolean, streamId: Int, length: Int, type: Int, flags: Int): String {
        val formattedType = frameTypeName(type)
        val formattedFlags = flagNames(type, flags)
        // For example, a received HEADERS frame on stream 3 with length 12 and flags 0x4 reads "<<
        // 0x00000003    12 HEADERS       END_HEADERS".
        return format("%s 0x%08x %5d %-13s %s", if (received) "<<" else ">>", streamId, length,
                             formattedType, formattedFlags)
    }

    private fun frameTypeName(type: Int): String {
        // Type codes beyond the table are shown in hex, so 10 becomes "0x0a".
        return if (type < FRAME_TYPE_NAMES.size) FRAME_TYPE_NAMES[type] else format("0x%02x", type)
    }

    private fun flagNames(type: Int, flags: Int): String {
        if (flags == 0) return ""
        when (type) {
            // For SETTINGS and PING, only exactly 0x1 is named ACK. Any other nonzero value is
            // shown in binary.
            TYPE_SETTINGS, TYPE_PING -> return if (flags == FLAG_ACK) "ACK" else BINARY_NAMES[flags]
            // These types get no named flags and always show the binary form.
            TYPE_PRIORITY, TYPE_RST_STREAM, TYPE_GOAWAY, TYPE_WINDOW_UPDATE -> return BINARY_NAMES[flags]
            else -> {
                // Flags of 64 or more have no named entry and use the binary table.
                val result = if (flags < FLAG_NAMES.size) FLAG_NAMES[flags]!! else BINARY_NAMES[flags]
                if (type == TYPE_PUSH_PROMISE && flags and FLAG_END_PUSH_PROMISE != 0) {
                    // For PUSH_PROMISE, flags 0x4 yield "END_PUSH_PROMISE" instead of
                    // "END_HEADERS".
                    return result.replace("HEADERS", "PUSH_PROMISE")
                } else if (type == TYPE_DATA && flags and FLAG_COMPRESSED != 0) {
                    // For DATA, flags 0x21 yield "END_STREAM|COMPRESSED" instead of
                    // "END_STREAM|PRIORITY".
                    return result.replace("PRIORITY", "COMPRESSED")
                }
                return result
            }
        }
    }
}
