@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vivo.game.account

/**
 * Returns a new [UIntArray] with the specified size, where each element is calculated by calling the specified
 * [init] function on its index.
 */
@SinceKotlin("1.3")
@ExperimentalUnsignedTypes
@kotlin.internal.InlineOnly
public inline fun uintArrayInit(size: Int, init: (Int) -> UInt): UIntArray = UIntArray(size) { index -> init(index) }

/**
 * Creates a new array of [UInt] with the specified [ints].
 * If no [ints] are provided returns an empty array.
 */
@SinceKotlin("1.3")
@ExperimentalUnsignedTypes
@kotlin.internal.InlineOnly
public inline fun uintArrayOf(vararg ints: UInt): UIntArray = ints
