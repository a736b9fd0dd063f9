/*
 * Declares a gzip extension, stream state and mode constants, and a bit test.
 */
package com.vivo.game.account

inline fun StreamSource.gzip(): GzipSource = GzipSource(this)

internal const val STATE_NEW: Byte = 0
internal const val STATE_READING: Byte = 1
internal const val STATE_WRITING: Byte = 2
internal const val STATE_DONE: Byte = 3

internal const val MODE_READ: Int = 1
internal const val MODE_WRITE: Int = 2
internal const val MODE_READ_WRITE = MODE_READ or MODE_WRITE

internal const val MODE_EXECUTE: Int = 4

inline fun Int.hasBit(bit: Int) = isBitSet(bit)

/**
 * Takes a bit position, not a mask: 5.isBitSet(2) is true because 5 shr 2 is 1.
 */
fun Int.isBitSet(bit: Int): Boolean = (this shr bit) and 1 == 1
