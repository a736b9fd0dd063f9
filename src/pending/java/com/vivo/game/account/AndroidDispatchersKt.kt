/*
 * Android main-thread coroutine helpers. Main wraps the main looper in a HandlerContext built on
 * an async Handler, or is null if building it throws. awaitFrame suspends until the next
 * Choreographer frame and resumes with that frame's time in nanoseconds. The first call hops to
 * CoroutineDispatchers.Main to fetch the Choreographer and caches it in a volatile field, so later
 * calls post the callback directly. asHandler picks how to build an async Handler from the SDK
 * level.
 */
package com.vivo.game.account

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.JvmName
import kotlinx.coroutines.android.HandlerContext

/**
 * @suppress **Deprecated**: Use Dispatchers.Main instead.
 */
@JvmField
@Deprecated(
    message = "Use Dispatchers.Main instead",
    level = DeprecationLevel.HIDDEN
)
/**
 * runCatching turns any failure while building the context into null rather than a failed
 * initialisation.
 */
internal val Main: DelayedDispatcher? = runCatching {
    HandlerContext(asHandler(Looper.getMainLooper(), true))
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

private fun postFrameCallback(choreographer: Choreographer, cont: CancellableContinuation2<Long>) {
    choreographer.postFrameCallback(Choreographer.FrameCallback { nanos ->
        cont.resume(CoroutineDispatchers.Main, nanos)
    })
}

private fun updateChoreographerAndPostFrameCallback(cont: CancellableContinuation2<Long>) {
    // Choreographer.getInstance is per thread; this runs inside the Runnable dispatched to the
    // main thread, so the cached instance belongs to the main looper.
    val chor = choreographer ?: Choreographer.getInstance()!!
        .also {
            choreographer = it
        }
    postFrameCallback(chor, cont)
}

/**
 * Once the choreographer is cached, the callback is posted from the calling thread without first
 * dispatching to the main thread.
 */
public suspend fun awaitFrame(): Long {
    // Fast path for repeatable dispatch
    choreographer?.let {
        return suspendCancellableCoroutine { cont -> postFrameCallback(it, cont) }
    }
    // Slow path post-check, acquire choreographer on main thread
    return suspendCancellableCoroutine { cont ->
        CoroutineDispatchers.Main.dispatch(EmptyCoroutineContext, Runnable {
            updateChoreographerAndPostFrameCallback(cont)
        })
    }
}

@JvmName("from")
@JvmOverloads
public fun asCoroutineDispatcher(handler: Handler, name: String? = null): DelayedDispatcher =
    HandlerContext(handler, name)

@VisibleForTesting
internal fun asHandler(looper: Looper, async: Boolean): Handler {
    // On SDK 28 and above, the static Handler.createAsync is called reflectively. On 16 to 27, the
    // hidden (Looper, Callback, Boolean) constructor is used with async set to true. Below 16, or
    // when async is false, a plain Handler is returned.
    if (async && Build.VERSION.SDK_INT >= 16) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java,
                    Boolean::class.java
                )
            } catch (ignored: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                return Handler(looper)
            }
            return constructor.newInstance(looper, null, true)
        }
    }

    return Handler(looper)
}

private const val MAX_DELAY = Long.MAX_VALUE / 2
