/*
 * Low-level helpers for byte and bit work: bounds checks, byte-order reversal, and mixed
 * Int/Long/Byte operators that widen before operating. There are also hex formatting helpers that
 * index HEX_DIGIT_CHARS by nibble, and a byte-range comparison.
 */
package com.vivo.game.account

internal fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // Infix or binds tighter than <, so one sign test catches a negative offset or byteCount.
    // Using size - offset instead of offset + byteCount avoids Long overflow. Example: size=10,
    // offset=4, byteCount=7 gives 6 < 7, so it throws.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount)
    }
}

internal infix fun Int.and(other: Long): Long = toLong() and other

/**
 * Swaps the four bytes: 0x12345678 becomes 0x78563412. ushr keeps the sign bit from smearing into
 * the moved bytes.
 */
internal fun reverseBytes(i: Int) = i ushr 24 or (i ushr 8 and 0xff00) or (i shl 8 and 0xff0000) or (i shl 24)

/**
 * Moves each of the eight bytes to its mirrored position. Each shifted term is masked to a single
 * byte lane before being ORed.
 */
internal fun Long.reverseBytes() = 0L or
        (this ushr 56) or
        (this ushr 40 and 0xff00L) or
        (this ushr 24 and 0xff0000L) or
        (this ushr 8 and 0xff000000L) or
        (this shl 8 and 0xff00000000L) or
        (this shl 24 and 0xff0000000000L) or
        (this shl 40 and 0xff000000000000L) or
        (this shl 56)

internal fun reverseBytes(s: Short): Short {
    // Masking with 0xffff drops sign extension, so a negative Short still swaps cleanly. For
    // example, 0x1234 becomes 0x3412.
    val i = s.toInt() and 0xffff
    return (i and 0xff00 ushr 8 or (i and 0xff shl 8)).toShort()
}

/**
 * Widens the Int so the standard Long minOf can compare mixed operand types.
 */
internal fun minOf(i: Int, l: Long) = minOf(i.toLong(), l)
internal fun minOf(l: Long, i: Int) = minOf(l, i.toLong())

internal infix fun Byte.shl(i: Int): Int = this.toInt() shl i

internal infix fun Byte.and(i: Int): Int = this.toInt() and i

internal infix fun Byte.and(l: Long): Long = this.toLong() and l

internal infix fun Byte.shr(i: Int): Int = this.toInt() shr i

/**
 * Masking with 0xf after the sign-extending shr keeps both indices in 0..15, even for negative
 * bytes such as -1.
 */
internal fun hexByte(b: Byte): String {
    val result = CharArray(2)
    result[0] = HEX_DIGIT_CHARS[b shr 4 and 0xf]
    result[1] = HEX_DIGIT_CHARS[b.toInt() and 0xf]
    return String(result)
}

internal fun hexString(value: Int): String {
    // Zero is returned early because the leading-character strip below would otherwise consume
    // every digit.
    if (value == 0) {
        return "0"
    }
    val result = CharArray(8)
    // Nibbles are written most significant first. For example, 26 yields indices 0,0,0,0,0,0,1,10.
    result[0] = HEX_DIGIT_CHARS[value shr 28 and 0xf]
    result[1] = HEX_DIGIT_CHARS[value shr 24 and 0xf]
    result[2] = HEX_DIGIT_CHARS[value shr 20 and 0xf]
    result[3] = HEX_DIGIT_CHARS[value shr 16 and 0xf]
    result[4] = HEX_DIGIT_CHARS[value shr 12 and 0xf]
    result[5] = HEX_DIGIT_CHARS[value shr 8 and 0xf]
    result[6] = HEX_DIGIT_CHARS[value shr 4 and 0xf]
    result[7] = HEX_DIGIT_CHARS[value and 0xf]
    var i = 0
    // Skips leading characters equal to '0'. The size bound stops the scan at the end of the
    // array.
    while (i < result.size && result[i] == '0') {
        i++
    }
    return String(result, i, result.size - i)
}

/**
 * Same scheme as the Int overload, over sixteen nibbles shifted down from bit 60.
 */
internal fun hexString(value: Long): String {
    if (value == 0L) {
        return "0"
    }
    val result = CharArray(2 * 8)
    result[0] = HEX_DIGIT_CHARS[(value shr 60 and 0xfL).toInt()]
    result[1] = HEX_DIGIT_CHARS[(value shr 56 and 0xfL).toInt()]
    result[2] = HEX_DIGIT_CHARS[(value shr 52 and 0xfL).toInt()]
    result[3] = HEX_DIGIT_CHARS[(value shr 48 and 0xfL).toInt()]
    result[4] = HEX_DIGIT_CHARS[(value shr 44 and 0xfL).toInt()]
    result[5] = HEX_DIGIT_CHARS[(value shr 40 and 0xfL).toInt()]
    result[6] = HEX_DIGIT_CHARS[(value shr 36 and 0xfL).toInt()]
    result[7] = HEX_DIGIT_CHARS[(value shr 32 and 0xfL).toInt()]
    result[8] = HEX_DIGIT_CHARS[(value shr 28 and 0xfL).toInt()]
    result[9] = HEX_DIGIT_CHARS[(value shr 24 and 0xfL).toInt()]
    result[10] = HEX_DIGIT_CHARS[(value shr 20 and 0xfL).toInt()]
    result[11] = HEX_DIGIT_CHARS[(value shr 16 and 0xfL).toInt()]
    result[12] = HEX_DIGIT_CHARS[(value shr 12 and 0xfL).toInt()]
    result[13] = HEX_DIGIT_CHARS[(value shr 8 and 0xfL).toInt()]
    result[14] = HEX_DIGIT_CHARS[(value shr 4 and 0xfL).toInt()]
    result[15] = HEX_DIGIT_CHARS[(value and 0xfL).toInt()]
    var i = 0
    while (i < result.size && result[i] == '0') {
        i++
    }
    return String(result, i, result.size - i)
}

/**
 * Does no bounds checking, so callers must keep both ranges inside their arrays. A byteCount of 0
 * returns true.
 */
internal fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) {
            return false
        }
    }
    return true
}
