/*
 * Tells whether a thread is a coroutine scheduler worker, and whether that worker currently holds
 * a CPU permit.
 */
package com.vivo.game.account

import kotlinx.coroutines.scheduling.CoroutineScheduler

@JvmName("isSchedulerWorker")
fun isSchedulerWorker(thread: Thread) = thread is CoroutineScheduler.Worker

@JvmName("mayNotBlock")
fun mayNotBlock(thread: Thread) =
    thread is CoroutineScheduler.Worker && thread.state == CoroutineScheduler.WorkerState.CPU_ACQUIRED
