package com.vivo.game.account

/**
 * A named unit of work that belongs to at most one [TaskQueue] at a time.
 */
abstract class Task(val name: String, private val cancelable: Boolean = true) {

    internal var queue: TaskQueue? = null

    var nextExecuteNs: Long = -1L

    abstract fun runOnce(): Long

    fun isCancelable(): Boolean {
        return cancelable
    }

    override fun toString(): String {
        return name
    }

    /**
     * Inserting into the same queue again does nothing. Any other queue throws while one is
     * already set.
     */
    internal fun insertInto(queue: TaskQueue) {
        if (this.queue === queue) return // Already in this queue.
        if (this.queue != null) {
            throw IllegalStateException("task is in multiple queues")
        }
        this.queue = queue
    }
}
