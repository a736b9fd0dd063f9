/*
 * Inline wrapper holding either a segment or the CLOSED marker; reading segment while it holds
 * CLOSED throws IllegalStateException.
 */
package com.vivo.game.account

@kotlin.jvm.JvmInline
internal value class SegmentOrClosed<S : Segment2<S>>(val value: Any?) { // S | CLOSED
    inline val isClosed get() = value === CLOSED
    inline val segment: S get() {
        check(value !== CLOSED) { "Does not contain segment" }
        @Suppress("UNCHECKED_CAST")
        return value as S
    }
}
