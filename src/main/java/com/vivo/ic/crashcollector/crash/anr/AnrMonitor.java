/*
 * Detects ANRs of the app's main thread. startMonitor builds a MonitorThread with one task on the
 * main looper's handler and registers this object as its listener. When that thread sees the main
 * looper stall, it calls checkAnr. checkAnr asks the activity manager for a not-responding
 * process, confirms it is this process, logs the stack of every thread and records an "ANR" entry
 * through CollectorInfoHelper. stopMonitor detaches the task and the listener and then stops the
 * thread.
 */
package com.vivo.ic.crashcollector.crash.anr;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.config.CrashConfig;
import com.vivo.ic.crashcollector.core.OsFactory;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.ic.crashcollector.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class AnrMonitor implements ThreadMonitorListener {
    public Context context;
    public CollectorInfoHelper crashSaver;
    public MonitorThread monitorThread;

    public AnrMonitor(Context context, CollectorInfoHelper crashSaver) {
        this.context = context;
        this.crashSaver = crashSaver;
    }

    public final boolean startMonitor() {
        // Monitoring is skipped when ANR capture is off in CrashConfig or when OsFactory's device
        // check returns true; in both cases no thread is started.
        if (!CrashConfig.getInstance().isAnrCatchEnabled() || OsFactory.getInstance().isVivoPhone()) {
            Logger.debug("AnrMonitor", "anr catch not enable or is vivo phone");
            return false;
        } else if (this.monitorThread == null || !this.monitorThread.isAlive()) {
            this.monitorThread = new MonitorThread();
            this.monitorThread.setName("CrashSDK-ANR-Monitor");
            // The handler is bound to the main looper, so the task's runnable runs on the UI
            // thread and stays pending while that thread is stuck.
            this.monitorThread.addTask(new Handler(Looper.getMainLooper()));
            this.monitorThread.addListener(this);
            return this.monitorThread.startThread();
        } else {
            return false;
        }
    }

    public final boolean stopMonitor() {
        boolean stopSuccess = false;
        if (this.monitorThread != null) {
            // The main task and this listener are detached before the thread is told to stop, so a
            // cycle that is still running has no main task to post and no listener to call.
            this.monitorThread.removeMainTask();
            this.monitorThread.removeListener(this);
            stopSuccess = this.monitorThread.stopMonitor();
        }
        return stopSuccess;
    }

    @Override
    public final boolean checkAnr(Thread blockThread) {
        // Only a thread whose name contains "main" is examined; any other blocked looper is logged
        // at the end and answered with true, so MonitorThread does not reset its timeout.
        if (blockThread.getName().contains("main")) {
            // searchAnr runs on the monitor thread and can block it for about ten seconds while
            // the system settles on an ANR.
            ProcessErrorStateInfo error = searchAnr(this.context);
            if (error == null) {
                Logger.debug("AnrMonitor", "can not search any anr\uff01");
                return false;
            } else if (error.pid != Process.myPid()) {
                Logger.debug("AnrMonitor", "this is not current process!");
                return false;
            } else {
                try {
                    Map<String, String> threadTraces = null;
                    threadTraces = new HashMap(12);
                    Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
                    if (stackTraces != null) {
                        Thread mainThread = Looper.getMainLooper().getThread();
                        // The main thread is added by hand if getAllStackTraces left it out, so
                        // the dump includes the blocked thread.
                        if (!stackTraces.containsKey(mainThread)) {
                            stackTraces.put(mainThread, mainThread.getStackTrace());
                        }
                        Thread nowCurrentThread = Thread.currentThread();
                        long nowThreadID = nowCurrentThread.getId();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Entry<Thread, StackTraceElement[]> entry : stackTraces.entrySet()) {
                            // The builder is reused for every thread, so it is cleared before each
                            // one.
                            stringBuilder.setLength(0);
                            if (!(entry.getValue() == null || entry.getValue().length == 0)) {
                                StackTraceElement[] traceElements = entry.getValue();
                                int length = traceElements.length;
                                int i = 0;
                                while (i < length) {
                                    StackTraceElement traceElement = traceElements[i];
                                    // The size check comes before each append, so a thread's text
                                    // can run slightly past 200000 characters before the cut
                                    // notice is added and the remaining frames are dropped.
                                    if (stringBuilder.length() >= 200000) {
                                        stringBuilder.append("\n[Stack over limit size :200000 , has been cut!]");
                                        break;
                                    }
                                    stringBuilder.append(traceElement.toString()).append("\n");
                                    i++;
                                }
                                // Keys take the form name(id), e.g. a thread named worker with id
                                // 17 becomes worker(17), so threads sharing a name stay apart;
                                // threads with an empty stack get no entry.
                                threadTraces.put(entry.getKey().getName() + "(" + entry.getKey().getId() + ")", stringBuilder.toString());
                            }
                        }
                    } else {
                        threadTraces = null;
                    }
                    // The collected traces go only to the debug log; the crash recorded below
                    // carries just the system message.
                    if (threadTraces != null) {
                        Logger.debug("AnrMonitor", "threadTraces:" + threadTraces.toString());
                    }
                } catch (Exception e2) {
                    Logger.error("AnrMonitor", e2.getMessage());
                    return false;
                }
                String longMsg = error.longMsg;
                // The system's long message is cut to its first 3000 characters before it is
                // stored, while the debug log below prints it in full.
                if (!TextUtils.isEmpty(longMsg) && longMsg.length() > 3000) {
                    longMsg = longMsg.substring(0, 3000);
                }
                if (this.crashSaver != null) {
                    this.crashSaver.recordCrash("ANR", "", "", "", "", longMsg);
                }
                Logger.debug("AnrMonitor", "find anr success\uff1a\nprocessName:" + error.processName + "\nshortmsg:" + error.shortMsg + "\nlongmsg:" + error.longMsg);
                return true;
            }
        }
        Logger.debug("AnrMonitor", "block thread is not main thread");
        return true;
    }

    // Polls the activity manager every 500 ms for a process in the not-responding state.
    public static ProcessErrorStateInfo searchAnr(Context context) {
        // The counter is tested after each sleep and before it is incremented, so i runs from 0 to
        // 20. That gives up to 21 polls and 21 sleeps, about 10.5 seconds, before null is
        // returned; an interrupted sleep is only logged.
        int i = 0;
        try {
            Logger.info("AnrMonitor", "search anr!");
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService("activity");
            while (true) {
                Logger.info("AnrMonitor", "anr searching,please wait...");
                List<ProcessErrorStateInfo> processErrorList = mActivityManager.getProcessesInErrorState();
                if (processErrorList != null) {
                    for (ProcessErrorStateInfo errorStateInfo : processErrorList) {
                        // Condition 2 is ProcessErrorStateInfo.NOT_RESPONDING; crash entries in
                        // the same list are passed over.
                        if (errorStateInfo.condition == 2) {
                            Logger.info("AnrMonitor", "anr has searched");
                            return errorStateInfo;
                        }
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.error("AnrMonitor", e.getMessage());
                }
                if (i >= 20) {
                    break;
                }
                i++;
            }
        } catch (Exception e2) {
            Logger.error("AnrMonitor", e2.getMessage());
        }
        Logger.info("AnrMonitor", "search anr finish!");
        return null;
    }
}
