/*
 * Wraps a known value in the standard library's already-initialized Lazy through suppressed
 * internal access, and lets any Lazy serve as a property delegate.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vivo.game.account

import kotlin.Lazy

import kotlin.InitializedLazyImpl
import kotlin.reflect.KProperty

fun <T> lazyOf(value: T): Lazy<T> = InitializedLazyImpl(value)

inline operator fun <T> Lazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = value
