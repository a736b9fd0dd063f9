/*
 * An abstract Callable that carries its own jdeferred Deferred, so a long-running call() can push
 * progress values through notifyProgress while it works. Anyone holding getPromise() sees that
 * progress. The start policy chosen at construction is kept unchanged and exposed for whoever runs
 * the callable.
 */
package com.vivo.game.account;

import java.util.concurrent.Callable;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * DeferredCallable能用于在操作耗时的回调中返回进度通知.
 * 需要定期通过{@link #notifyProgress(P)}返回进度信息.
 */
public abstract class DeferredCallable<D, P> implements Callable<D> {
    public final DeferredManager.StartPolicy startPolicy;
    /**
     * Each instance gets its own Deferred. getPromise returns it typed as the read-only Promise
     * view, and failures are typed as Throwable.
     */
    public final Deferred<D, Throwable, P> promise = new DeferredObject<D, Throwable, P>();

    /**
     * 创建一个默认的DeferredCallable.
     */
    public DeferredCallable() {
        // The no-argument form always uses the DEFAULT start policy.
        this.startPolicy = DeferredManager.StartPolicy.DEFAULT;
    }

    /**
     * 使用指定的{@link org.jdeferred.DeferredManager.StartPolicy}创建一个DeferredCallable.
     */
    public DeferredCallable(DeferredManager.StartPolicy startPolicy) {
        this.startPolicy = startPolicy;
    }

    /**
     * 通知进度信息.
     */
    public void notifyProgress(P progress) {
        // Progress goes straight to this instance's Deferred, so progress callbacks registered on
        // getPromise() receive it.
        promise.notify(progress);
    }

    /**
     * 获取回调指定的{@link org.jdeferred.DeferredManager.StartPolicy}.
     */
    public DeferredManager.StartPolicy getStartPolicy() {
        return startPolicy;
    }

    public Promise<D, Throwable, P> getPromise() {
        return promise;
    }
}
