/*
 * Contract for a closeable source that reads bytes into an okio Buffer and exposes its own
 * timeout.
 */
package com.vivo.game.account

import okio.Buffer
import okio.Timeout

import java.io.Closeable
import java.io.IOException

interface StreamSource: Closeable {

    fun read(sink: Buffer, byteCount: Long): Long

    @Throws(IOException::class)
    override fun close()

    fun timeout() : Timeout

}
