/*
 * Submits a ScheduledTask to the subclass's executor and blocks until it ends, returning its
 * result. It returns null if there is no executor, the executor is shut down, or the task is null.
 * The latest Future stays in pendingFuture for cancel.
 */
package com.vivo.game.account

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

/**
 * 任务执行接口定义，提供任务的执行和取消
 */
abstract class TaskRunner {

    abstract val executor: ThreadPoolExecutor?
    var pendingFuture: Future<*>? = null
    @Throws(ExecutionException::class, InterruptedException::class)
    fun <Param , Result > execute(task: ScheduledTask<Param, Result>?): Result?{
        if(executor!=null && !executor!!.isShutdown ){
            if(task!=null){
                pendingFuture = executor!!.submit(task)
                // get waits on the calling thread and rethrows a task failure as
                // ExecutionException.
                return pendingFuture!!.get() as Result?
            }
        }
        return null
    }

    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        if(executor!=null && !executor!!.isShutdown ){
           return pendingFuture?.cancel(mayInterruptIfRunning) ?: false
        }
        return false
    }
}
