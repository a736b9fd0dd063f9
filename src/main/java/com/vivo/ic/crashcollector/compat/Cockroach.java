package com.vivo.ic.crashcollector.compat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.ic.crashcollector.utils.Logger;

import java.lang.reflect.Field;

/**
 * Crash protection of the activity lifecycle: the messages of the app's main-thread handler
 * (ActivityThread.mH) that start, resume, pause or stop activities run inside a catch; an exception
 * there goes to the default uncaught-exception handler (the collector's JavaCrashHandler) instead of
 * escaping the main loop.
 */
public final class Cockroach {
    /**
     * Set only after the hook is in place, so a failed install can be tried again by a later call.
     */
    private static boolean sInstalled;

    public static synchronized void install() {
        if (sInstalled) {
            return;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null);
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            final Handler mH = (Handler) mHField.get(activityThread);
            // No handler to hook; sInstalled stays false, so a later install tries again.
            if (mH == null) {
                return;
            }
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            // The existing callback is kept and asked first, so a callback set before this one
            // still sees every message.
            final Handler.Callback previous = (Handler.Callback) callbackField.get(mH);
            callbackField.set(mH, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        // A previous callback that returns true has handled the message; otherwise
                        // mH's own handleMessage runs, as Handler.dispatchMessage would.
                        if (previous == null || !previous.handleMessage(msg)) {
                            mH.handleMessage(msg);
                        }
                    } catch (Throwable e) {
                        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                        if (handler == null) {
                            // Without a default handler the exception is rethrown, so the crash
                            // goes on as it would without the hook.
                            throw e;
                        }
                        handler.uncaughtException(Looper.getMainLooper().getThread(), e);
                    }
                    // Always true, so Handler.dispatchMessage does not run mH.handleMessage a
                    // second time.
                    return true;
                }
            });
            sInstalled = true;
        } catch (Throwable e) {
            Logger.warn("Cockroach", "install failed: " + e);
        }
    }
}
