package com.vivo.game.account

/**
 * Assert a value is not null.
 */
public fun <T : Any> T?.checkNotNull(): T {
    // A null receiver throws IllegalStateException, unlike requireNotNull, which throws
    // IllegalArgumentException.
    return checkNotNull(this) { "Required value was null." }
}

/**
 * Assert a value is not null.
 */
public fun <T : Any> T?.checkNotNull(lazyMessage: () -> Any): T {
    // The message lambda runs only on failure, so building it costs nothing on success.
    if (this == null) {
        val message = lazyMessage()
        throw IllegalStateException(message.toString()) 
    } else {
        return this
    }
}

/**
 * Assert a value is not null.
 */
public fun <T : Any> T?.requireNotNull(): T {
    // Use this for bad arguments. It throws IllegalArgumentException with a fixed message on null.
    return requireNotNull(this) { "Required value was null." }
}

/**
 * Assert a value is not null.
 */
public fun <T : Any> T?.requireNotNull(lazyMessage: () -> Any): T {
    if (this == null) {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString()) 
    } else {
        return this
    }
}

/**
 * Throws an [IllegalArgumentException] if the [value] is false.
 */
public fun require(value: Boolean) {
    // Delegates with a fixed message. A false value throws IllegalArgumentException.
    require(value) { "Failed requirement." }
}

/**
 * Throws an [IllegalArgumentException] with the result of calling [lazyMessage] if the [value] is false.
 */
public fun require(value: Boolean, lazyMessage: () -> Any) {
    if (!value) {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString()) 
    }
}

/**
 * Throws an [IllegalStateException] if the [value] is false.
 */
public fun check(value: Boolean) {
    // Use this for bad state. A false value throws IllegalStateException.
    check(value) { "Check failed." }
}

/**
 * Throws an [IllegalStateException] with the result of calling [lazyMessage] if the [value] is false.
 */
public fun check(value: Boolean, lazyMessage: () -> Any) {
    if (!value) {
        val message = lazyMessage()
        throw IllegalStateException(message.toString()) 
    }
}

/**
 * Throws an [IllegalStateException] with the given [message].
 */
public fun error(message: Any): Nothing = throw IllegalStateException(message.toString())
