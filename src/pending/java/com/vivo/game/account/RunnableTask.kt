/*
 * DelayedTask that runs a Runnable and calls queue.clearAll() in finally, so the queue is cleared
 * even when the block throws.
 */
package com.vivo.game.account

internal class RunnableTask(
    @JvmField val block: Runnable,
    time: Long,
    queue: ValueHolder
) : DelayedTask(time, queue) {
    override fun run() {
        try {
            block.run()
        } finally {
            queue.clearAll()
        }
    }

    override fun toString(): String = "Task[" + DebugUtils.getSimpleName(block) + '@' + DebugUtils.getIdentityHex(block) + ", $time, $queue]"
}
