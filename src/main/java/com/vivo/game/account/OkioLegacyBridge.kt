/*
 * Forwards old call-style Okio entry points to their extension-function forms, so each call here
 * ends up in the matching okio extension on the same receiver. Every member is deprecated at ERROR
 * level, so code calling them no longer compiles, and the IDE offers the ReplaceWith expression
 * and its import instead. Each member only passes its arguments on and returns what the extension
 * returns.
 */
package com.vivo.game.account

import okio.Sink
import okio.Source
import okio.appendingSink
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.nio.file.OpenOption
import java.nio.file.Path

/**
 * Without a level, this object-wide deprecation is only a warning; the ERROR level on each member
 * is what blocks calls.
 */
@Deprecated(message = "changed in Okio 2.x")
object OkioLegacyBridge {
    /**
     * The second ReplaceWith argument is the import added when the IDE applies the replacement, so
     * that file.appendingSink() resolves to the okio extension.
     */
    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "file.appendingSink()", "okio.appendingSink"),
        level = DeprecationLevel.ERROR)
    @Throws(FileNotFoundException::class)
    fun appendingSink(file: File) = file.appendingSink()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "file.sink()", "okio.sink"),
        level = DeprecationLevel.ERROR)
    @Throws(FileNotFoundException::class)
    fun sink(file: File) = file.sink()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "file.source()", "okio.source"),
        level = DeprecationLevel.ERROR)
    fun source(file: File) = file.source()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "sink.buffer()", "okio.buffer"),
        level = DeprecationLevel.ERROR)
    /**
     * The static argument type picks the buffer overload: Sink here, Source further down.
     */
    fun buffer(sink: Sink) = sink.buffer()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "path.source(*options)", "okio.source"),
        level = DeprecationLevel.ERROR)
    @Throws(IOException::class)
    fun source(path: Path, vararg options: OpenOption) = path.source(options = *options)

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "source.buffer()", "okio.buffer"),
        level = DeprecationLevel.ERROR)
    fun buffer(source: Source) = source.buffer()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "socket.source()", "okio.source"),
        level = DeprecationLevel.ERROR)
    @Throws(IOException::class)
    fun source(socket: Socket) = socket.source()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "outputStream.sink()", "okio.sink"),
        level = DeprecationLevel.ERROR)
    fun sink(outputStream: OutputStream) = outputStream.sink()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "path.sink(*options)", "okio.sink"),
        level = DeprecationLevel.ERROR)
    @Throws(IOException::class)
    fun sink(path: Path, vararg options: OpenOption) = path.sink(options = *options)

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "socket.sink()", "okio.sink"),
        level = DeprecationLevel.ERROR)
    @Throws(IOException::class)
    fun sink(socket: Socket) = socket.sink()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "inputStream.source()", "okio.source"),
        level = DeprecationLevel.ERROR)
    fun source(inputStream: InputStream) = inputStream.source()

    @Deprecated(
        message = "moved to extension function",
        replaceWith = ReplaceWith(expression = "blackholeSink()", "okio.blackholeSink"),
        level = DeprecationLevel.ERROR)
    /**
     * The call is qualified because an unqualified blackholeSink() inside this object resolves to
     * this member and would call itself forever.
     */
    fun blackholeSink() = okio.blackholeSink()
}
