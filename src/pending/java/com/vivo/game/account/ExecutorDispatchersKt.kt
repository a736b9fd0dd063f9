/*
 * Converts between Java executors and coroutine dispatchers, unwrapping an existing wrapper in
 * place of wrapping it again.
 */
package com.vivo.game.account

import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Both converters share the JVM name from; their different receiver types keep the JVM signatures
 * distinct.
 */
@JvmName("from")
internal fun java.util.concurrent.ExecutorService.toDispatcherFromService(): kotlinx.coroutines.ExecutorCoroutineDispatcher
{
    return ExecutorCoroutineDispatcherImpl(this);
}

@JvmName("from")
internal fun java.util.concurrent.Executor.toDispatcherFromExecutor(): kotlinx.coroutines.CoroutineDispatcher
{
    // A DispatcherExecutor made by toExecutorFromDispatcher gives back its original dispatcher, so
    // round trips don't stack wrappers.
    if (this is DispatcherExecutor) {
        return this.dispatcher
    }
    return ExecutorCoroutineDispatcherImpl(this);
}

internal   fun kotlinx.coroutines.CoroutineDispatcher.toExecutorFromDispatcher(): java.util.concurrent.Executor
{
    if (this is ExecutorCoroutineDispatcher) {
        return this.executor
    }
    return DispatcherExecutor(this);
}
