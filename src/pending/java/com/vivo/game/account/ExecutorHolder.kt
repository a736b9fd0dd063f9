/*
 * Exposes DefaultDelayExecutor as the default delay support, reachable from Java through
 * ExecutorHolder.
 */
@file:JvmName("ExecutorHolder")

package com.vivo.game.account

val defaultDispatcher: DelaySupport = DefaultDelayExecutor
