@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vivo.game.account

import kotlin.internal.InlineOnly

/**
 * Returns the Failure box itself, typed Any, rather than a Result that wraps it.
 */
@SinceKotlin("1.3")
@PublishedApi
internal fun createFailure(exception: Throwable): Any =
        Result.Failure(exception)

/**
 * Throws exception if the result is failure.
 */
@SinceKotlin("1.3")
@PublishedApi
internal fun Result<*>.throwOnFailure() {
    // A failed Result stores a Failure box as its value; a successful one stores the value
    // directly.
    val value = this.value
    if (value is Result.Failure) throw value.exception
}

/**
 * Returns the encapsulated value if this instance represents [success][Result.isSuccess] or throws the encapsulated exception
 * if it is [failure][Result.isFailure].
 *
 * Note, that semantics of this function depends on the content of the [Result]. In particular,
 * if [T] itself is [Throwable], the function behaves differently depending on whether
 * this [Result] represents failure or not.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <T> getOrThrow(result: Result<T>): T {
    result.throwOnFailure()
    // Unchecked cast; a successful Result holds the T itself, so a null success value comes back
    // as null.
    return result.value as T
}

/**
 * Performs the specified [action] if this instance [isFailure][Result.isFailure].
 * Returns the original `Result` unchanged.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <T> Result<T>.onFailure(action: (exception: Throwable) -> Unit): Result<T> {
    // exceptionOrNull is null for a success, so action runs only on failure.
    exceptionOrNull()?.let { action(it) }
    return this
}

/**
 * Returns the encapsulated result of the given [transform] function applied to the encapsulated value
 * if this instance represents [success][Result.isSuccess], catching any [Throwable] thrown by [transform]
 * and encapsulating it as a failure. A failure is returned unchanged.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R, T> Result<T>.mapCatching(transform: (value: T) -> R): Result<R> {
    return when {
        // An exception thrown by transform becomes a failed Result instead of propagating.
        isSuccess -> runCatching { transform(value as T) }
        else -> this as Result<R>
    }
}

/**
 * Performs the specified [action] if this instance is a success.
 * Returns the original `Result` unchanged.
 *
 * Mirrors [onFailure].
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <T> Result<T>.onSuccess(action: (value: T) -> Unit): Result<T> {
    // Runs for every non-Failure value, including a null success value.
    if (value !is Result.Failure) action(value as T)
    return this
}

/**
 * Returns the encapsulated result of the given [transform] function applied to the encapsulated
 * [Throwable] exception if this instance represents [failure][Result.isFailure], or the
 * original `Result` if it is a success.
 *
 * Note, that an exception thrown by [transform] function is rethrown by this function.
 * See [recoverCatching] for an alternative that encapsulates exceptions.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R, T: R> Result<T>.recover(transform: (exception: Throwable) -> R): Result<R> {
    // An exception thrown by transform is not caught and leaves this function.
    return when (val exception = exceptionOrNull()) {
        null -> this as Result<R>
        else -> Result.success(transform(exception))
    }
}

/**
 * Catches thrown exceptions while running the [transform] on the encapsulated exception of a failed
 * [Result], and creates a failed `Result` wrapping the thrown [Throwable] in that case.
 *
 * Similar to [recover], but doesn't rethrow an exception thrown by [transform].
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R, T: R> Result<T>.recoverCatching(transform: (exception: Throwable) -> R): Result<R> {
    return when (val exception = exceptionOrNull()) {
        null -> this as Result<R>
        else -> runCatching { transform(exception) }
    }
}

/**
 * Calls the specified function [block] with this value as its receiver and returns its encapsulated result,
 * catching any [Throwable] that was thrown and encapsulating it as a failure.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <T, R> T.runCatchingOn(block: T.() -> R): Result<R> =
        runCatching { block() }

/**
 * Calls the specified function [block] and returns its encapsulated result if invocation was successful,
 * catching any [Throwable] that was thrown from the [block] function execution and encapsulating it as a failure.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R> runCatching(block: () -> R): Result<R> {
    // Catches every Throwable, Errors included, not just Exceptions.
    return try {
        Result.success(block())
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

/**
 * Returns the encapsulated result of the given [transform] function applied to the encapsulated value
 * if this instance represents [success][Result.isSuccess] or the
 * original encapsulated [Throwable] exception if it is [failure][Result.isFailure].
 *
 * Note, that this function rethrows any [Throwable] exception thrown by [transform] function.
 * See [mapCatching] for an alternative that encapsulates exceptions.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R, T> Result<T>.map(transform: (value: T) -> R): Result<R> {
    return when {
        // A failure is rebuilt around the same Failure box, so the original exception is kept
        // unchanged.
        isSuccess -> Result.success(transform(value as T))
        else -> Result(value)
    }
}

/**
 * Returns the encapsulated value if this instance represents [success][Result.isSuccess] or the
 * result of [onFailure] function for the encapsulated [Throwable] exception if it is [failure][Result.isFailure].
 *
 * Note, that an exception thrown by [onFailure] function is rethrown by this function.
 * See [getOrDefault] for an alternative that doesn't throw an exception
 * but returns [defaultValue] when [Result] is a failure.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R, T: R> Result<T>.getOrElse(onFailure: (exception: Throwable) -> R): R =
        when (val value = this.value) {
            is Result.Failure -> onFailure(value.exception)
            else -> value as T
        }

/**
 * Returns the encapsulated value if this instance represents [success][Result.isSuccess] or the
 * [defaultValue] if it is [failure][Result.isFailure].
 *
 * This function is shorthand for `getOrElse { defaultValue }` (see [getOrElse]).
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R, T: R> Result<T>.getOrDefault(defaultValue: R): R {
    // defaultValue is used only on failure; a null success value is returned as null.
    return when (value) {
        is Result.Failure -> defaultValue
        else -> value as T
    }
}

/**
 * Returns the result of [onSuccess] for the encapsulated value if this instance represents [success][Result.isSuccess]
 * or the result of [onFailure] function for the encapsulated [Throwable] exception if it is [failure][Result.isFailure].
 *
 * Note, that an exception thrown by [onSuccess] or by [onFailure] function is rethrown by this function.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline fun <R, T> Result<T>.fold(
        onSuccess: (value: T) -> R,
        onFailure: (exception: Throwable) -> R
): R {
    // Exactly one of the two callbacks runs, and exceptions from either one propagate.
    return when (val value = this.value) {
        is Result.Failure -> onFailure(value.exception)
        else -> onSuccess(value as T)
    }
}
