/*
 * Callable base that runs the subclass's doWork on a newly started thread, named threadName, and
 * waits a limited time for its value. Each compute() call starts a new thread and blocks the
 * caller for at most getTimeoutMillis() ms, 60 000 by default. On timeout it returns null and
 * leaves the worker thread running.
 */
package com.vivo.analytics.core.threading;

import com.vivo.analytics.core.log.DataLog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 带超时时间的 Runnable，还能返回结果。
 * 即通过新建 {@link FutureTask} 对象去实现。
 */
public abstract class AsyncTask2<T> extends NamedCallable<T> {

    public static final String TAG = "WaitTimeRunnable";
    /**
     * Public and non-final, so callers may change it; subclasses can override getTimeoutMillis
     * instead.
     */
    public long timeoutMillis = TimeUnit.SECONDS.toMillis(60);
    public final String threadName;

    public AsyncTask2(String threadName) {
        super(threadName);
        this.threadName = threadName;
    }

    /**
     * Runnable 中执行的方法。
     * @return 返回结果 T
     */
    public abstract T doWork();

    @Override
    public final T compute() {
        FutureTask<T> futureTask = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() {
                return doWork();
            }
        });
        Thread thread = new Thread(futureTask, this.threadName);
        thread.start();
        T t = null;
        try {
            // Every exception is caught here, including TimeoutException, InterruptedException and
            // an ExecutionException wrapping a throw from doWork. So a null result can't be told
            // apart from doWork returning null.
            t = futureTask.get(getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "FutureTask.get() time out!!", e);
            }
            t = null;
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG, "FutureTask of " + this.threadName + " finished!!");
        }
        return t;
    }

    /*获取任务的超时时间*/
    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }
}
