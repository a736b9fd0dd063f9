/*
 * Creates ThreadPool.PriorityThread workers named "ThreadPool #1", "ThreadPool #2" and so on; the
 * atomic counter never repeats a number under concurrent creation.
 */
package com.vivo.upgradelibrary.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger mThreadNumber
            = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        return new ThreadPool.PriorityThread(r, "ThreadPool #"
                + mThreadNumber.getAndIncrement());
    }
}
