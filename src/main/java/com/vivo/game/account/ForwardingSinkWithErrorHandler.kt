package com.vivo.game.account

import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import java.io.IOException

open class ForwardingSinkWithErrorHandler(
    delegate: Sink,
    val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {

    /**
     * Once set, it stays set: every later call is dropped without touching the delegate and
     * onException fires at most once.
     */
    private var hasFailed: Boolean = false

    /** Overrides [ForwardingSink.close] and swallows exceptions*/
    override fun close() {
        if (hasFailed) {
            // swallow, failure already reported
            return
        }

        try {
            super.close()
        } catch (e: IOException) {
            hasFailed = true
            // The exception is handed to onException instead of being rethrown, so callers of
            // write, flush or close never see it.
            onException(e)
        }
    }

    /** Overrides [ForwardingSink.flush] and swallows exceptions*/
    override fun flush() {
        if (hasFailed) {
            // swallow, failure already reported
            return
        }

        try {
            super.flush()
        } catch (e: IOException) {
            hasFailed = true
            onException(e)
        }
    }

    /** Overrides [ForwardingSink.write] and swallows exceptions*/
    override fun write(source: Buffer, byteCount: Long) {
        if (hasFailed) {
            // swallow, failure already reported
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            hasFailed = true
            onException(e)
        }
    }
}
