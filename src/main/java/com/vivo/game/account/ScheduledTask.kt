/*
 * Serves as the base for Callable work units that run through a TaskRunner. Callers set the runner
 * with setSchedule and may store a parameter. execute then passes the task to the runner and casts
 * what it returns. The nested subclasses map call onto perform or compute, and the parameter
 * variants skip the work and return null when no parameter is stored. cancel only raises a flag
 * for subclasses to poll, while cancelIfNeeded forwards to the runner.
 */
package com.vivo.game.account

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException

abstract class ScheduledTask<Param, Result> : Callable<Result> {
    abstract class ActionTask : ScheduledTask<Void, Void>() {
        override fun call(): Void? {
            perform()
            return null
        }

        abstract fun perform()
    }

    abstract class ParamActionTask<Param> : ScheduledTask<Param, Void>() {
        override fun call(): Void? {
            getParam()?.let { perform(it) }
            return null
        }
        abstract fun perform(param: Param)
    }

    abstract class ResultTask<Result> : ScheduledTask<Void, Result>() {
        override fun call(): Result {
            return compute()
        }

        abstract fun compute(): Result
    }

    abstract class ParamResultTask<Param, Result> : ScheduledTask<Param, Result>() {
        override fun call(): Result? {
            return getParam()?.let { compute(it) }
        }
        abstract fun compute(param: Param): Result
    }

    private var schedule: TaskRunner? = null
    private var param: Param? = null
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }

    fun setParamValue(param: Param) {
        this.param = param
    }

    fun getParam(): Param? = param

    fun setParam(param: Param?) {
        this.param = param
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun execute(): Result? {
        // Returns null without running anything when setSchedule was never called.
        return schedule?.execute(this) as Result?
    }

    fun setSchedule(schedule: TaskRunner) {
        this.schedule = schedule
    }

    fun cancelIfNeeded(mayInterruptIfRunning: Boolean): Boolean {
        // Returns false when no runner has been set.
        return schedule?.cancel(mayInterruptIfRunning) ?: false
    }

}
