package com.vivo.game.account

import java.util.Collections
import java.util.Random

/**
 * Sorts elements in the list [this] in-place according to their natural sort order.
 */
public fun <T : Comparable<T>> MutableList<T>.sort(): Unit {
    // Lists of zero or one element are already sorted, so the call is skipped.
    if (size > 1) Collections.sort(this)
}

/**
 * Sorts elements in the list [this] in-place according to the order specified with [comparator].
 */
public fun <T> MutableList<T>.sortWith2(comparator: Comparator<in T>): Unit {
    // Below two elements the comparator is never invoked.
    if (size > 1) Collections.sort(this, comparator)
}

/**
 * Fills the list with the provided [value].
 *
 * Each element in the list gets replaced with the [value].
 */
@SinceKotlin("1.2")
public inline fun <T> MutableList<T>.fill(value: T): Unit = Collections.fill(this, value)

/**
 * Randomly shuffles elements in this list.
 */
@SinceKotlin("1.2")
@Suppress("NOTHING_TO_INLINE")
public inline fun <T> MutableList<T>.shuffle(): Unit {
    // Uses a default randomness source, so the order differs between runs.
    Collections.shuffle(this)
}

/**
 * Randomly shuffles elements in this list using the specified [random] instance as the source of randomness.
 */
@SinceKotlin("1.2")
@Suppress("NOTHING_TO_INLINE")
public inline fun <T> MutableList<T>.shuffle(random: Random): Unit {
    Collections.shuffle(this, random)
}

@Deprecated(
    "Use sortWith(comparator) instead.",
    ReplaceWith("this.sortWith(comparator)"),
    level = DeprecationLevel.ERROR
)
/**
 * Kotlin calls fail to compile; if the body is ever reached, it still throws.
 */
public fun <T> List<T>.sortDeprecated(comparator: Comparator<in T>): Unit {
    throw NotImplementedError()
}

@Deprecated(
    "Use sortWith(Comparator(comparison)) instead.",
    ReplaceWith("this.sortWith(Comparator(comparison))"),
    level = DeprecationLevel.ERROR
)
public fun <T> List<T>.sortDeprecatedByComparison(comparison: (T, T) -> Int): Unit {
    throw NotImplementedError()
}
