/*
 * Stopwatch that can also rename the current thread for the timed span. startWithName records the
 * elapsed-realtime start and, for a non-empty name, saves the thread's current name and applies
 * the new one. finish returns elapsed milliseconds, puts the saved name back on whichever thread
 * calls it, and clears both fields.
 */
package com.vivo.analytics.core.threading;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/**
 * 用于线程执行前后计时。
 */
public class NamedValue {
    public static final String TAG = "NamedValue";
    public static final long MAX_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(2);
    public long startTime = 0;
    public String previousName = "";

    public void start() {
        startWithName("");
    }

    public long stop() {
        return finish(-1, "", true);
    }

    public void reset() {
        this.startTime = 0L;
        this.previousName = "";
    }

    public void startWithName(String name) {
        this.startTime = SystemClock.elapsedRealtime();
        if (!TextUtils.isEmpty(name)) {
            String pkgTag = Thread.currentThread().getName();
            // An empty current name is stored as "", and finish then leaves the thread with the
            // name set here.
            this.previousName = TextUtils.isEmpty(pkgTag) ? "" : pkgTag;
            Thread.currentThread().setName(name);
        }
    }

    public long finish(int what, String name, boolean isTimingEnabled) {
        // With no start before this call, startTime is 0 and the result is the whole elapsed
        // realtime since boot.
        long useTime = SystemClock.elapsedRealtime() - this.startTime;
        if (!TextUtils.isEmpty(this.previousName)) {
            Thread.currentThread().setName(this.previousName);
        }
        this.startTime = 0L;
        this.previousName = "";
        return useTime;
    }
}
