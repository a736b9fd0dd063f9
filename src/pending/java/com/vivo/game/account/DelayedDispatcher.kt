/*
 * Base for delay-capable dispatchers that expose another DelayedDispatcher through immediate.
 */
package com.vivo.game.account

abstract class DelayedDispatcher : BaseDispatcher(), DelaySupport {
    abstract val immediate: DelayedDispatcher
}
