/*
 * Declares a buffered byte reader that combines the okio Source contract with Java's
 * ReadableByteChannel and adds typed reads, skipping, searching, matching, peeking and access to
 * its Buffer. It only declares the contract, so what each read does at end of input depends on the
 * implementer. Implementers must also supply the inherited members: Source's read into a Buffer,
 * timeout and close, and the channel's read into a ByteBuffer and isOpen.
 */
package com.vivo.game.account

import okio.Buffer
import okio.Options
import okio.Sink
import okio.Source

import java.io.EOFException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset
import okio.ByteString

/** A [Source] backed by a [Buffer] that can read typed values. */
interface BufferedSource : Source, ReadableByteChannel {
    fun readByte(): Byte

    fun readInt(): Int

    @Throws(EOFException::class)
    fun readLong(): Long

    @Throws(EOFException::class)
    fun readShort(): Short

    fun skip(byteCount: Long)

    fun O000O0Oo(): Int

    @Throws(EOFException::class)
    fun O000O0o(): Long

    @Throws(EOFException::class)
    fun O000O0oO(): Long

    @Throws(EOFException::class)
    fun O00oOooO(): Long

    @Throws(EOFException::class)
    fun readShortLe(): Short

    fun readAll(sink: Sink): Long

    @Throws(EOFException::class)
    fun readByteString(byteCount: Long): ByteString

    @Throws(EOFException::class)
    fun readByteString(): ByteString

    fun exhausted(): Boolean

    fun readByteArray(byteCount: Long): ByteArray

    @Throws(EOFException::class)
    fun O00oOooo(): Int

    fun O00oOoOo(): String

    fun readUtf8(byteCount: Long): String

    fun select(options: Options): Int

    fun readUtf8Line(): String?

    @Throws(EOFException::class)
    fun O000O0OO(): String

    @Throws(EOFException::class)
    fun readUtf8LineStrict(limit: Long): String

    fun readString(charset: Charset): String

    fun readString(byteCount: Long, charset: Charset): String

    fun readByteArray(): ByteArray

    /**
     * This and the read at 83 return an Int count, unlike readFully, which is declared to throw
     * EOFException.
     */
    fun read(sink: ByteArray): Int

    @Throws(EOFException::class)
    fun readFully(sink: ByteArray)

    fun read(sink: ByteArray, offset: Int, byteCount: Int): Int

    @Throws(EOFException::class)
    fun readFully(sink: Buffer, byteCount: Long)

    /**
     * Search positions are Long, so a match index can go beyond Int range.
     */
    fun indexOf(b: Byte): Long

    fun indexOf(b: Byte, fromIndex: Long): Long

    fun indexOf(b: Byte, fromIndex: Long, toIndex: Long): Long

    fun indexOfElement(targetBytes: ByteString): Long

    fun indexOfElement(targetBytes: ByteString, fromIndex: Long): Long

    fun indexOf(bytes: ByteString): Long

    fun indexOf(bytes: ByteString, fromIndex: Long): Long

    fun rangeEquals(offset: Long, bytes: ByteString): Boolean

    fun rangeEquals(offset: Long, bytes: ByteString, bytesOffset: Int, byteCount: Int): Boolean

    fun inputStream(): InputStream

    /**
     * Returns a BufferedSource, so a peeked view can be read with the same typed methods.
     */
    fun peek(): BufferedSource

    fun require(byteCount: Long)

    fun request(byteCount: Long): Boolean

    /**
     * At WARNING level, calls still compile and the IDE offers the buffer property as a
     * replacement, so implementers must provide both members.
     */
    @Deprecated(
        message = "moved to val: use getBuffer() instead",
        replaceWith = ReplaceWith(expression = "buffer"),
        level = DeprecationLevel.WARNING
    )
    fun legacyBuffer(): Buffer

    val buffer: Buffer
}
