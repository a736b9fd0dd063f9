/*
 * Runs a single daemon event-loop thread that is created lazily through thread or ensureStarted.
 * run processes events and parks for the wait time they return. It exits once the queue has stayed
 * empty for KEEP_ALIVE_NANOS or a shutdown is requested. debugStatus, changed under the object
 * monitor, moves to ACTIVE in tryStart, to SHUTDOWN_REQUESTED in shutdown, and to SHUTDOWN when
 * the exiting thread acknowledges the request. shutdown then resets it to CLEARED so the executor
 * can restart.
 */
package com.vivo.game.account

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

/**
 * Event loop running on a single daemon thread that is created on demand and
 * stops after [KEEP_ALIVE_NANOS] without pending events.
 */
object DefaultExecutor : EventLoopBase(), Runnable {
    init {
        incrementUseCount()
    }

    override fun run() {
        ThreadRegistry.setEventLoop(this)
        TimeSourceHolder.current()?.registerTimeLoopThread()
        try {
            if (!tryStart()) return
            // expectedTime is set on the first empty poll and reset whenever an event is found.
            // With the 1000 ms default, the thread therefore exits only after one full second with
            // no events.
            var expectedTime = Long.MAX_VALUE
            while (true) {
                Thread.interrupted() // reset interruption status
                var waitTime = processNextEvent()
                if (waitTime == Long.MAX_VALUE) {
                    // no events in the queue
                    val now = TimeSourceHolder.current()?.nanoTime() ?: System.nanoTime()
                    if (expectedTime == Long.MAX_VALUE) expectedTime = now + KEEP_ALIVE_NANOS
                    val tillShutdown = expectedTime - now
                    if (tillShutdown <= 0) return // shutdown
                    // Parking no longer than tillShutdown wakes the loop in time to recheck the
                    // idle deadline.
                    waitTime = waitTime.coerceAtMost(tillShutdown)
                } else {
                    expectedTime = Long.MAX_VALUE
                }
                if (waitTime > 0) {
                    // Checked before parking, so a shutdown request ends the loop instead of
                    // sleeping.
                    if (isShutdownRequested) return
                    val timeSource = TimeSourceHolder.current()
                    if (timeSource != null) timeSource.parkNanos(this, waitTime)
                    else LockSupport.parkNanos(this, waitTime)
                }
            }
        } finally {
            // Clearing _thread lets shutdown's wait loop see the thread gone. If events arrived in
            // the meantime, reading thread starts a new one.
            _thread = null // this thread is dead
            acknowledgeShutdownIfNeeded()
            TimeSourceHolder.current()?.unregisterTimeLoopThread()
            if (!isEmpty) {
                thread // recreate thread if it is needed
            }
        }
    }

    override fun scheduleDelayed(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        return scheduleDelayedTask(timeMillis, block)
    }

    // thread name, keep-alive default and debug status values
    const val THREAD_NAME = "kotlinx.coroutines.DefaultExecutor"
    const val DEFAULT_KEEP_ALIVE = 1000L
    const val STATUS_CLEARED = 0
    const val STATUS_ACTIVE = 1
    const val STATUS_SHUTDOWN_REQUESTED = 2
    const val STATUS_SHUTDOWN = 3

    @Volatile
    private var _thread: Thread? = null

    @Volatile
    private var debugStatus: Int = STATUS_CLEARED

    @Synchronized
    fun ensureStarted() {
        assert { _thread == null } // ensure we are at a clean start
        assert { debugStatus == STATUS_CLEARED || debugStatus == STATUS_SHUTDOWN }
        debugStatus = STATUS_CLEARED
        createThreadSync()
        // Waits until the new thread's tryStart sets ACTIVE and notifies, or until a shutdown
        // request changes the status.
        while (debugStatus == STATUS_CLEARED) (this as java.lang.Object).wait()
    }

    val isThreadPresent: Boolean
        get() = _thread != null

    override val thread: Thread
        get() = _thread ?: createThreadSync()

    @Synchronized
    private fun createThreadSync(): Thread = _thread ?: Thread(this, THREAD_NAME).also { thread ->
        _thread = thread
        thread.isDaemon = true
        thread.start()
    }

    // @Synchronized guarantees that it can't be ececuted concurrently with ensureStarted and other invocations of tryStart
    @Synchronized
    private fun tryStart(): Boolean {
        if (isShutdownRequested) return false
        debugStatus = STATUS_ACTIVE
        (this as java.lang.Object).notifyAll()
        return true
    }

    private val isShutdownRequested: Boolean
        get() = debugStatus == STATUS_SHUTDOWN_REQUESTED || debugStatus == STATUS_SHUTDOWN

    @Synchronized
    private fun acknowledgeShutdownIfNeeded() {
        if (!isShutdownRequested) return
        debugStatus = STATUS_SHUTDOWN
        resetAll()
        (this as java.lang.Object).notifyAll()
    }

    @Synchronized
    fun shutdown(timeout: Long) {
        val deadline = System.currentTimeMillis() + timeout
        if (!isShutdownRequested) debugStatus = STATUS_SHUTDOWN_REQUESTED
        // Each round unparks the thread so it notices the request, then waits on the monitor that
        // acknowledgeShutdownIfNeeded notifies. The loop gives up at the deadline even if the
        // thread is still alive.
        while (debugStatus != STATUS_SHUTDOWN && _thread != null) {
            _thread?.let { thread ->
                val timeSource = TimeSourceHolder.current()
                if (timeSource != null) timeSource.unpark(thread)
                else LockSupport.unpark(thread)
            }
            if (deadline - System.currentTimeMillis() <= 0) break
            (this as java.lang.Object).wait(timeout)
        }
        debugStatus = STATUS_CLEARED // allow restart
    }

    /**
     * Read from the system property in milliseconds, falling back to 1000 ms if access is denied.
     * For example, 1000 ms becomes 1,000,000,000 ns.
     */
    private val KEEP_ALIVE_NANOS = TimeUnit.MILLISECONDS.toNanos(
        try {
            java.lang.Long.getLong("kotlinx.coroutines.DefaultExecutor.keepAlive", DEFAULT_KEEP_ALIVE)
        } catch (t: SecurityException) {
            DEFAULT_KEEP_ALIVE
        }
    )
}
