/*
 * Logs an uncaught exception, with the name of the thread it ran on, through DataLog and then
 * passes it on to the process-wide default handler. When DataLog has a file logger, the flush call
 * only queues the write on that logger's own thread. The crashing thread then sleeps 300 ms so the
 * write has time to run before the exception moves on.
 */
package com.vivo.analytics.core.log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "Crash";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return InstanceHolder.getInstance();
    }

    private boolean reportCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }

        DataLog.error(TAG, "thread: " + Thread.currentThread().getName() + " crashed!!!", ex);
        // flush returns true only when a file logger exists, so the pause is skipped when only
        // console output is in use.
        if (DataLog.flush()) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        reportCrash(e);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }

    public static class InstanceHolder {
        public static final CrashHandler INSTANCE = new CrashHandler();

        public static CrashHandler getInstance() {
            return INSTANCE;
        }
    }
}
