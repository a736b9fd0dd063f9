/*
 * Tracks whether one looper is busy. post puts this runnable at the front of the looper's queue
 * and notes the time, and run marks the task idle again when the looper reaches it.
 */
package com.vivo.ic.crashcollector.crash.anr;

import android.os.Handler;
import android.os.SystemClock;

import com.vivo.ic.crashcollector.utils.Logger;

public final class MonitorTask implements Runnable {
    public long defaultTimeoutMs;
    public Handler handler;
    public boolean idle;
    public long postTime;
    public String threadName;
    public long timeoutMs;

    public MonitorTask(Handler handler, String threadName) {
        this.handler = handler;
        this.threadName = threadName;
        this.timeoutMs = 5000L;
        this.defaultTimeoutMs = 5000L;
        this.idle = true;
    }

    public final void post() {
        // A pending task is not posted again, so postTime keeps the first post time and the
        // measured wait grows across monitor cycles.
        if (this.idle) {
            this.idle = false;
            this.postTime = SystemClock.uptimeMillis();
            this.handler.postAtFrontOfQueue(this);
        }
    }

    public final boolean isBlocked() {
        Logger.debug("MonitorTask", "thread " + this.threadName + " waitTime:" + this.timeoutMs);
        return !this.idle && SystemClock.uptimeMillis() > this.postTime + this.timeoutMs;
    }

    public final int checkState() {
        if (this.idle) {
            return 0;
        }
        // Returns 0 when idle, 1 while waiting under the timeout and 3 after it; e.g. posted at
        // 1000 with 5000 ms, a check at 5999 gives 1 and at 6000 gives 3.
        return SystemClock.uptimeMillis() - this.postTime < this.timeoutMs ? 1 : 3;
    }

    public final Thread getLooperThread() {
        return this.handler.getLooper().getThread();
    }

    public final String getThreadName() {
        return this.threadName;
    }

    public final void pauseTimeout() {
        // With the maximum timeout checkState reports 1, so a stall already reported is not
        // handled again until run resets it.
        this.timeoutMs = Long.MAX_VALUE;
    }

    public final void resetTimeout() {
        this.timeoutMs = this.defaultTimeoutMs;
    }

    @Override
    public final void run() {
        this.idle = true;
        this.timeoutMs = this.defaultTimeoutMs;
    }
}
