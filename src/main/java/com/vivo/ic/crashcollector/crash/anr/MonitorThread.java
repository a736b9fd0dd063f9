/*
 * Watchdog thread that checks registered loopers in two-second cycles: each cycle posts every
 * MonitorTask, sleeps, then reads the tasks' states. When a task has waited past its timeout, the
 * blocked tasks are paused and each listener's checkAnr is called with that looper's thread. A
 * false answer for the main thread restores the timeout so the stall can be reported again. Tasks
 * and listeners sit in synchronized lists so other threads can change them while the loop runs,
 * and the static stopped flag ends the loop.
 */
package com.vivo.ic.crashcollector.crash.anr;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.ic.crashcollector.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MonitorThread extends Thread {
    public List listeners = Collections.synchronizedList(new ArrayList());
    public List tasks = Collections.synchronizedList(new ArrayList());

    public static boolean stopped;

    private void removeTask(Handler handler) {
        for (int i = 0; i < this.tasks.size(); i++) {
            // Tasks are matched by the looper thread's name, not by handler identity, so any
            // handler on the main looper removes the main task.
            if (((MonitorTask) this.tasks.get(i)).getThreadName().equals(handler.getLooper().getThread().getName())) {
                Logger.debug("MonitorThread", "remove handler:" + ((MonitorTask) this.tasks.get(i)).getThreadName());
                this.tasks.remove(i);
            }
        }
    }

    public final void removeMainTask() {
        removeTask(new Handler(Looper.getMainLooper()));
    }

    public final boolean startThread() {
        if (isAlive()) {
            return false;
        }
        try {
            setPriority(MIN_PRIORITY);
            start();
            // stopped is cleared only after start succeeds, so a failed start leaves an earlier
            // stop in force.
            MonitorThread.stopped = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void run() {
        Logger.info("MonitorThread", "MoniterThread is Running");
        while (!MonitorThread.stopped) {
            int i;
            int maxState = 0;
            for (i = 0; i < this.tasks.size(); i++) {
                ((MonitorTask) this.tasks.get(i)).post();
            }
            long startWaitTime = SystemClock.uptimeMillis();
            // Sleeps until 2000 ms have passed since startWaitTime, recomputing the rest after an
            // early wake; e.g. woken after 700 ms, it sleeps the remaining 1300.
            for (long waitTime = 2000L; waitTime > 0; waitTime = 2000L - (SystemClock.uptimeMillis() - startWaitTime)) {
                // Thread.sleep clears the interrupt status when it throws, so an interrupt during
                // the sleep only shortens it; the loop ends when stopped is read at the top.
                if (isInterrupted()) {
                    break;
                }
                try {
                    Thread.sleep(waitTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (i = 0; i < this.tasks.size(); i++) {
                maxState = Math.max(maxState, ((MonitorTask) this.tasks.get(i)).checkState());
            }
            // Only state 3 goes further; idle or still-waiting tasks wait for the next cycle. With
            // a 5000 ms timeout and 2000 ms cycles, a looper stuck since the post is found blocked
            // on the third check, about 6 seconds in.
            if (!(maxState == 0 || maxState == 1)) {
                Logger.debug("MonitorThread", "moiter Thread block,and currentState is " + maxState);
                List blockTasks = new ArrayList();
                for (i = 0; i < this.tasks.size(); i++) {
                    MonitorTask task = (MonitorTask) this.tasks.get(i);
                    if (task.isBlocked()) {
                        blockTasks.add(task);
                        // Pausing keeps the same stall from being reported each cycle until the
                        // looper runs the task again.
                        task.pauseTimeout();
                        Logger.debug("MonitorThread", "current anr is block!");
                    }
                }
                boolean searchAnr = false;
                for (i = 0; i < blockTasks.size(); i++) {
                    MonitorTask blockTask = (MonitorTask) blockTasks.get(i);
                    Thread blockThread = blockTask.getLooperThread();
                    for (int m = 0; m < this.listeners.size(); m++) {
                        // Each listener is called in turn, and searchAnr holds the last one's
                        // answer.
                        searchAnr = ((ThreadMonitorListener) this.listeners.get(m)).checkAnr(blockThread);
                    }
                    Logger.debug("MonitorThread", "searchAnr is " + searchAnr);
                    // Restoring the timeout lets a later cycle report the main thread again if it
                    // is still stuck.
                    if (!searchAnr && blockTask.getThreadName().contains("main")) {
                        blockTask.resetTimeout();
                        Logger.debug("MonitorThread", "main thread has not search anr,continue monitor anr!");
                    }
                }
            }
        }
    }

    public final void addTask(Handler handler) {
        String threadName = handler.getLooper().getThread().getName();
        for (int i = 0; i < this.tasks.size(); i++) {
            // One task per thread name; a second handler on the same looper is refused.
            if (((MonitorTask) this.tasks.get(i)).getThreadName().equals(threadName)) {
                Logger.error("MonitorThread", "addTask fail ,this task has been added in task queue");
                return;
            }
        }
        this.tasks.add(new MonitorTask(handler, threadName));
    }

    public final boolean stopMonitor() {
        // The flag is static, so this ends the loop of every MonitorThread, and it is set even
        // when this thread is not running.
        MonitorThread.stopped = true;
        if (!isAlive()) {
            return false;
        }
        try {
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void addListener(ThreadMonitorListener listener) {
        if (this.listeners.contains(listener)) {
            Logger.error("MonitorThread", "addThreadMonitorListeners fail ,this threadMonitorListener has been added in search queue");
        } else {
            this.listeners.add(listener);
        }
    }

    public final void removeListener(ThreadMonitorListener listener) {
        this.listeners.remove(listener);
    }
}
