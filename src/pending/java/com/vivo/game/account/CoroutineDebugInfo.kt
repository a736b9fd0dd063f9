/*
 * Copies debug fields from a DebugCoroutineInfoImpl into read-only public properties, next to the
 * given context; each value is read once, at construction.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.debug.internal.DebugCoroutineInfoImpl

@z62
class CoroutineDebugInfo public constructor(
    impl: DebugCoroutineInfoImpl,
    public val context: CoroutineContext
) {
    public val creationFrame: tc2? = impl.O00000Oo()

    public val sequenceNumber: Long = impl.O00000oo
    public val stackTrace: List<StackTraceElement> = impl.O00000o0()
    public val state: String = impl.O00000oO()
    public val lastThread: Thread? = impl.O00000o0
    public val lastFrame: tc2? = impl.O00000o()

    /**
     * Makes the Java getter lastObservedStackTrace() rather than getLastObservedStackTrace().
     */
    @get:JvmName("lastObservedStackTrace")
    public val lastObservedStackTrace: List<StackTraceElement> = impl.O00000oo()
}
