/*
 * Runnable base that carries a time and a ValueHolder; getPriority returns that holder's count,
 * which is NoOpValueHolder's by default.
 */
package com.vivo.game.account

internal abstract class DelayedTask : Runnable {

    @JvmField
    var time: Long
    @JvmField
    var queue: ValueHolder

    constructor() {
        time = 0L
        queue = NoOpValueHolder
    }

    constructor(time: Long, queue: ValueHolder) {
        this.time = time
        this.queue = queue
    }

    fun getPriority(): Int {
        return queue.count
    }
}
