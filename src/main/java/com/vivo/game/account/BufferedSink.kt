/*
 * Declares a buffered okio Sink that is also an NIO WritableByteChannel. Each write method,
 * whether for raw bytes, byte strings, text in UTF-8 or a given charset, or numbers in binary or
 * text form, returns the sink itself, so calls can be chained. The interface holds no
 * implementation, only the contract.
 */
package com.vivo.game.account

import okio.Buffer
import okio.Sink
import okio.Source

import java.io.EOFException
import java.io.OutputStream
import java.nio.channels.WritableByteChannel
import java.nio.charset.Charset
import okio.ByteString

/**
 * A sink with an internal buffer and typed write methods.
 */
interface BufferedSink : Sink, WritableByteChannel {

    /**
     * Returns this sink's internal buffer.
     */
    @Deprecated(
            message = "moved to val: use getBuffer() instead",
            replaceWith = ReplaceWith(expression = "buffer"),
            level = DeprecationLevel.WARNING)
    /**
     * Function form of the buffer property, marked with a warning-level deprecation that points
     * callers to the buffer property.
     */
    fun deprecatedBuffer(): Buffer

    val buffer: Buffer

    fun write(source: ByteArray): BufferedSink

    fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink

    fun transferFrom(source: Source): Long

    /**
     * The Throws annotation makes the EOFException visible to Java callers, who must handle it.
     */
    @Throws(EOFException::class)
    fun copyFrom(source: Source, byteCount: Long): BufferedSink

    fun write(byteString: ByteString): BufferedSink

    fun write(byteString: ByteString, offset: Int, byteCount: Int): BufferedSink

    override fun flush()

    fun writeUtf8(string: String): BufferedSink

    fun writeUtf8(string: String, beginIndex: Int, endIndex: Int): BufferedSink

    fun writeUtf8CodePoint(codePoint: Int): BufferedSink

    fun writeString(string: String, charset: Charset): BufferedSink

    fun writeString(
            string: String,
            beginIndex: Int,
            endIndex: Int,
            charset: Charset
    ): BufferedSink

    /**
     * Takes an Int, so callers pass the value widened rather than as a Byte.
     */
    fun writeByte(i: Int): BufferedSink

    fun writeShort(i: Int): BufferedSink

    fun writeShortLe(i: Int): BufferedSink

    fun writeInt(i: Int): BufferedSink

    fun writeIntLe(i: Int): BufferedSink

    fun writeLongLe(v: Long): BufferedSink

    fun writeLong(v: Long): BufferedSink

    fun writeDecimalLong(v: Long): BufferedSink

    fun writeHexadecimalUnsignedLong(v: Long): BufferedSink

    /**
     * Exposes the sink through the java.io OutputStream API for code that expects a standard
     * stream.
     */
    fun outputStream(): OutputStream

    fun emitCompleteSegments(): BufferedSink

    fun emit(): BufferedSink
}
