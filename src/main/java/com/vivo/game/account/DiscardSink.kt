/*
 * Implements an okio sink that consumes and drops every written byte, with no-op flush and close
 * and no timeout.
 */
package com.vivo.game.account

import okio.Buffer
import okio.Timeout

import okio.Sink as StreamSink

class DiscardSink : StreamSink {

    override fun write(source: Buffer, byteCount: Long) {
        source.skip(byteCount);
    }

    override fun flush() {
    }

    override fun timeout(): Timeout {
        return Timeout.NONE;
    }

    override fun close() {
    }

}
