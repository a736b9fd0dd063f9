/*
 * Provides one process-wide task executor that forwards disk-IO work, main-thread posting and
 * main-thread checks to a replaceable delegate, which starts as a DefaultTaskExecutor. The two
 * static Executor fields look up the singleton on every execute call, so a delegate swapped in
 * later through setDelegate also affects work submitted through them. getInstance creates the
 * singleton lazily with double-checked locking on the volatile INSTANCE field.
 */
package com.vivo.game.account;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class ArchTaskExecutor extends TaskExecutor {
    @NonNull
    public static final Executor diskIOExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(command);
        }
    };
    public static volatile ArchTaskExecutor INSTANCE = null;
    @NonNull
    public static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().postToMainThread(command);
        }
    };
    @NonNull
    public TaskExecutor mDefaultTaskExecutor = new DefaultTaskExecutor();
    @NonNull
    public TaskExecutor mDelegate = this.mDefaultTaskExecutor;

    @NonNull
    public static Executor getDiskIOExecutor() {
        return diskIOExecutor;
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @NonNull
    public static ArchTaskExecutor getInstance() {
        // Once INSTANCE is published, this fast path returns it without locking; volatile makes a
        // fully constructed object visible to other threads.
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (ArchTaskExecutor.class) {
            if (INSTANCE == null) {
                INSTANCE = new ArchTaskExecutor();
            }
        }
        return INSTANCE;
    }

    // Passing null restores the default executor instead of storing null, so the three forwarding
    // methods below always have a delegate to call.
    public void setDelegate(@NonNullParam TaskExecutor taskExecutor) {
        if (taskExecutor == null) {
            taskExecutor = this.mDefaultTaskExecutor;
        }
        this.mDelegate = taskExecutor;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return this.mDelegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        this.mDelegate.postToMainThread(runnable);
    }
}
