/*
 * Subclasses put their work in compute, which execute runs on the ThreadPool executor; they
 * receive the value in onResult on the handler's thread.
 */
package com.vivo.upgradelibrary.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class ContentProviderAppStoreCommand<T> {
    public static final String TAG = "ContentProviderAppStoreCommand";
    public static final Handler sMainHandler;

    public ContentProviderAppStoreCommand() {
    }

    public final void execute() {
        ThreadPool.getExecutor().execute(new CommandExecuteRunnable(this));
    }

    public abstract T compute();

    public void onResult(T result) {
    }

    public static void postResult(ContentProviderAppStoreCommand command, Object obj) {
        sMainHandler.post(new CommandResultRunnable(command, obj));
    }

    static {
        // Bound to the looper of the thread that first initializes this class, so all results are
        // delivered on that thread.
        sMainHandler = new Handler(Looper.myLooper());
    }
}
