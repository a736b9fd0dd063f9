/*
 * Exposes Kotlin's synchronized as a static inline helper that runs block while holding lock's
 * monitor.
 */
package com.vivo.game.account

open class SynchronizedHelper : HelperBase() {

    companion object {
        @JvmStatic
        @MethodAnnotation
        inline fun <R> synchronizedInvoke(lock: Any, block: () -> R) = synchronized(lock, block)

    }
}
