/*
 * Adapts a FutureTask into a promise: when the task finishes, done() settles the deferred object
 * with the result, the failure cause or a cancellation. Plain Callables and Runnables get a fresh
 * DeferredObject and the default start policy, while the Deferred variants supply their own
 * promise and policy, so callers holding that promise see this task's outcome.
 */
package com.vivo.game.account;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;

public class DeferredFutureTask<D, P> extends FutureTask<D> {
    /**
     * Settled exactly once from done(); getPromise exposes only its read-only promise view.
     */
    public final Promise2<D, Throwable, P> deferred;
    public final DeferredManager.StartPolicy startPolicy;

    public DeferredFutureTask(Callable<D> callable) {
        super(callable);
        deferred = new DeferredObject<>();
        startPolicy = DeferredManager.StartPolicy.DEFAULT;
    }

    public DeferredFutureTask(DeferredCallable<D, P> deferredCallable) {
        super(deferredCallable);
        deferred = deferredCallable.getPromise();
        startPolicy = deferredCallable.getStartPolicy();
    }

    public DeferredFutureTask(Runnable runnable) {
        // A Runnable has no value, so the task resolves its promise with null on success.
        super(runnable, null);
        deferred = new DeferredObject<>();
        startPolicy = DeferredManager.StartPolicy.DEFAULT;
    }

    public DeferredFutureTask(DeferredRunnable<P> deferredRunnable) {
        super(deferredRunnable, null);
        // Unchecked cast: the runnable's promise is typed without D, which is safe only because a
        // Runnable-based task always resolves with null.
        deferred = (Promise2<D, Throwable, P>) deferredRunnable.getPromise();
        startPolicy = deferredRunnable.getStartPolicy();
    }

    public DeferredManager.StartPolicy getStartPolicy() {
        return startPolicy;
    }

    public Promise<D, Throwable, P> getPromise() {
        return deferred.promise();
    }

    /**
     * Runs once the task completes, is cancelled or throws. Because the task is already finished,
     * get() returns at once instead of blocking.
     */
    @Override
    public void done() {
        try {
            if (isCancelled()) {
                deferred.reject(new CancellationException());
                return;
            }
            D result = get();
            deferred.resolve(result);
        } catch (InterruptedException e) {
            // ignore as this should not happen (we are done)
        } catch (ExecutionException e) {
            // Rejects with the callable's own exception rather than the ExecutionException
            // wrapper; for example, an IOException thrown in call() reaches fail handlers as that
            // IOException.
            deferred.reject(e.getCause());
        }
    }
}
