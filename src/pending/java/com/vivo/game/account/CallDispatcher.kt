package com.vivo.game.account

import java.util.ArrayDeque
import java.util.Collections
import java.util.Deque
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Queues async calls and starts them under a global limit (default 64) and a per-host limit
 * (default 5). Sync calls are only tracked; they count toward idleness but not toward either
 * limit.
 */
class CallDispatcher {

    private var maxRequests = 64
    private var maxRequestsPerHost = 5
    private var idleCallback: Runnable? = null

    /** Executes calls. Created lazily.  */
    private var executorService: ExecutorService? = null
    /** Ready async calls in the order they'll be run.  */
    private val readyAsyncCalls = ArrayDeque<Call.AsyncCall>()

    /** Running asynchronous calls. Includes canceled calls that haven't finished yet. */
    private val runningAsyncCalls = ArrayDeque<Call.AsyncCall>()

    /** Running synchronous calls. Includes canceled calls that haven't finished yet. */
    private val runningSyncCalls = ArrayDeque<Call>()

    /**
     * The supplied executor is used as is. The no-arg constructor builds a default executor on
     * first use.
     */
    constructor(executorService: ExecutorService) {
        this.executorService = executorService
    }

    constructor()

    /**
     * Promotes eligible calls from [readyAsyncCalls] to [runningAsyncCalls] and runs
     * them on the executor service. Must not be called with synchronization.
     *
     * @return true if the dispatcher is currently running calls.
     */
    private fun promoteAndExecute(): Boolean {
        // Calls are started after the lock is released. A caller already holding it would keep it
        // held during executeOn.
        if (Util.assertionsEnabled && Thread.holdsLock(this)) {
            throw AssertionError("Thread ${Thread.currentThread().name} MUST NOT hold lock on $this")
        }

        val executableCalls = ArrayList<Call.AsyncCall>()
        val isRunning: Boolean
        synchronized(this) {
            val i = readyAsyncCalls.iterator()
            while (i.hasNext()) {
                val asyncCall = i.next()

                // Reaching the global limit ends the scan, because no later call could start. A
                // full host only skips this call, so later calls to other hosts still start in
                // queue order.
                if (runningAsyncCalls.size >= this.maxRequests) break // Max capacity.
                if (asyncCall.callsPerHost().get() >= this.maxRequestsPerHost) continue // Host max capacity.

                i.remove()
                // The host counter changes under the same lock as the move between deques.
                // finishedAsync decrements it.
                asyncCall.callsPerHost().incrementAndGet()
                executableCalls.add(asyncCall)
                runningAsyncCalls.add(asyncCall)
            }
            // Read under the same lock, so it includes the calls just promoted.
            isRunning = getRunningCallsCount() > 0
        }

        // Executed outside the lock.
        for (i in executableCalls.indices) {
            val asyncCall = executableCalls[i]
            asyncCall.executeOn(getExecutorService())
        }

        return isRunning
    }

    /**
     * Set the maximum number of requests to execute concurrently. Above this requests queue in
     * memory, waiting for the running calls to complete.
     *
     * If more than [maxRequests] requests are in flight when this is invoked, those requests
     * will remain in flight.
     */
    fun setMaxRequests(maxRequests: Int) {
        // Promotes right away so a raised limit starts queued calls without waiting for one to
        // finish. Lowering the limit leaves running calls alone.
        require(maxRequests >= 1) { "max < 1: $maxRequests" }
        synchronized(this) {
            this.maxRequests = maxRequests
        }
        promoteAndExecute()
    }

    /** Returns the maximum number of requests to execute concurrently.  */
    @Synchronized
    fun getMaxRequests(): Int {
        return maxRequests
    }

    /**
     * Set the maximum number of requests for each host to execute concurrently.
     *
     * If more than [maxRequestsPerHost] requests are in flight when this is invoked, those
     * requests will remain in flight.
     */
    fun setMaxRequestsPerHost(maxRequestsPerHost: Int) {
        require(maxRequestsPerHost >= 1) { "max < 1: $maxRequestsPerHost" }
        synchronized(this) {
            this.maxRequestsPerHost = maxRequestsPerHost
        }
        promoteAndExecute()
    }

    /** Returns the maximum number of requests for each host to execute concurrently.  */
    @Synchronized
    fun getMaxRequestsPerHost(): Int {
        return maxRequestsPerHost
    }

    /**
     * Set a callback to be invoked each time the dispatcher becomes idle (when the number of running
     * calls returns to zero).
     */
    @Synchronized
    fun setIdleCallback(idleCallback: Runnable?) {
        this.idleCallback = idleCallback
    }

    @Synchronized
    fun getIdleCallback(): Runnable? {
        return idleCallback
    }

    /** Returns a snapshot of the calls currently awaiting execution.  */
    @Synchronized
    fun getQueuedCalls(): List<HttpCall> {
        // map builds a new list, so later queue changes don't show in the result.
        return Collections.unmodifiableList(readyAsyncCalls.map { it.call() })
    }

    /** Returns a snapshot of the calls currently being executed.  */
    @Synchronized
    fun getRunningCalls(): List<HttpCall> {
        return Collections.unmodifiableList(runningSyncCalls.plus(runningAsyncCalls.map { it.call() }))
    }

    @Synchronized
    fun getQueuedCallsCount(): Int {
        return readyAsyncCalls.size
    }

    @Synchronized
    fun getRunningCallsCount(): Int {
        return runningAsyncCalls.size + runningSyncCalls.size
    }

    @Synchronized
    @JvmName("executorService")
    fun getExecutorService(): ExecutorService {
        if (executorService == null) {
            // The core size is 0 and the maximum is unbounded. SynchronousQueue hands each task
            // straight to a thread, so a new thread starts whenever none is idle. Idle threads end
            // after 60 s. maxRequests is what bounds concurrency.
            executorService = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                SynchronousQueue(), Util.threadFactory("${Util.NAME} Dispatcher", false))
        }
        return executorService!!
    }

    fun cancelAll() {
        synchronized(this) {
            for (call in readyAsyncCalls) {
                // Only cancel is invoked. The calls stay in their deques until they finish.
                call.call().cancel()
            }
            for (call in runningAsyncCalls) {
                call.call().cancel()
            }
            for (call in runningSyncCalls) {
                call.cancel()
            }
        }
    }

    fun enqueue(call: Call.AsyncCall) {
        synchronized(this) {
            readyAsyncCalls.add(call)

            // Mutate the AsyncCall so that it shares the AtomicInteger of an existing running call to
            // the same host.
            if (!call.call().isForWebSocket()) {
                val existingCall = findExistingCall(call.host())
                if (existingCall != null) call.reuseCallsPerHostFrom(existingCall)
            }
        }
        promoteAndExecute()
    }

    /**
     * Marks a synchronous call as in-flight.
     */
    @Synchronized
    fun addRunningSync(call: Call) {
        runningSyncCalls.add(call)
    }

    /**
     * Signals completion of an asynchronous call.
     */
    fun finishedAsync(call: Call.AsyncCall) {
        // Decremented before finish so the promotion inside it sees the freed host slot.
        call.callsPerHost().decrementAndGet()
        finish(runningAsyncCalls, call)
    }

    /**
     * Signals completion of a synchronous call.
     */
    fun finishedSync(call: Call) {
        finish(runningSyncCalls, call)
    }

    private fun <T> finish(calls: Deque<T>, call: T) {
        var idleCallback: Runnable?
        synchronized (this) {
            // A call finished twice, or never registered, throws here.
            if (!calls.remove(call)) throw AssertionError("Call wasn't in-flight!")
            // Read under the lock but run outside it, so the callback can reenter the dispatcher.
            idleCallback = this.idleCallback
        }

        val isRunning = promoteAndExecute()

        // Runs only when, after promotion, no sync or async call is running.
        if (!isRunning && idleCallback != null) {
            idleCallback!!.run()
        }
    }

    /** Returns a running or ready call that has the given host, or null if there is none.  */
    private fun findExistingCall(host: String): Call.AsyncCall? {
        for (existingCall in runningAsyncCalls) {
            if (existingCall.host() == host) return existingCall
        }
        for (existingCall in readyAsyncCalls) {
            if (existingCall.host() == host) return existingCall
        }
        return null
    }

    /**
     * ERROR level rejects Kotlin callers, and the hyphenated JVM name cannot be written in Java
     * source, so only compiled bytecode can link to this method.
     */
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "executorService"),
        level = DeprecationLevel.ERROR
    )
    @JvmName("-deprecated_executorService")
    fun getExecutorServiceDeprecated(): ExecutorService {
        return getExecutorService()
    }
}
