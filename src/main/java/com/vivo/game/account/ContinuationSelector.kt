/*
 * Abstract hooks: accept tests a nullable value, and select returns the continuations chosen for
 * it.
 */
package com.vivo.game.account

import kotlin.coroutines.Continuation

internal abstract class ContinuationSelector<out T> {

    abstract fun accept(t: @UnsafeVariance T?): Boolean

    abstract fun select(t: @UnsafeVariance T?): Array<out Continuation<Unit>>
}
