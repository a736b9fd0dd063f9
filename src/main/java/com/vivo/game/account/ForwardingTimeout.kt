/*
 * Wraps an okio Timeout and passes each overridden query and setter straight to the current
 * delegate, keeping no timeout state of its own.
 */
package com.vivo.game.account

import okio.Timeout

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

/**
 * Forwards calls to [delegate].
 */
open class ForwardingTimeout(@get:JvmName("delegate") var delegate:Timeout) : Timeout() {

    @Throws(InterruptedIOException::class)
    override fun throwIfReached() = delegate.throwIfReached()

    override fun timeout(timeout: Long, unit: TimeUnit) = delegate.timeout(timeout, unit)

    override fun hasDeadline() = delegate.hasDeadline()

    override fun deadlineNanoTime() = delegate.deadlineNanoTime()

    override fun timeoutNanos() = delegate.timeoutNanos()

    /**
     * Changes this wrapper in place and returns it, so every later forwarded call reaches the new
     * delegate.
     */
    fun withDelegate(delegate: Timeout): ForwardingTimeout {
        this.delegate = delegate
        return this
    }

    override fun clearTimeout() = delegate.clearTimeout()

    override fun deadlineNanoTime(deadlineNanoTime: Long): Timeout = delegate.deadlineNanoTime(deadlineNanoTime)

    override fun clearDeadline() = delegate.clearDeadline();
}
