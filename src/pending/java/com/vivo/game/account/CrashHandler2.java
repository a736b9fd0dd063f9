/*
 * Process-wide uncaught-exception handler. Before the account manager is ready it reports the
 * crash to AuthenticResultManager. It then kills the process silently when a SecurityException is
 * in the cause chain, and otherwise passes the error to the handler that was installed before it.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Process;

import com.vivo.unionsdk.utils.LogUtils;

/**
 * this exist for catch SecurityException
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    public static CrashHandler2 INSTANCE = new CrashHandler2();
    public Context appContext;
    public Thread.UncaughtExceptionHandler defaultHandler;

    private void init(Context context) {
        appContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Returning here makes install safe to call more than once, because the handler never
        // chains to itself.
        if (handler instanceof CrashHandler2) {
            return;
        }
        this.defaultHandler = handler;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void install(Context context) {
        INSTANCE.init(context);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (!AccountManager4.getInstance().isReady()) {
            AuthenticResultManager.getInstance().onCrash();
        }
        if (!isSecurityException(e)) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * find SecurityException in the first causes and kill the process if found
     */
    public boolean isSecurityException(Throwable e) {
        Throwable en = e;
        // Checks the throwable itself and at most four of its causes; a SecurityException nested
        // deeper is not found, so the error goes to the previous handler.
        for (int i = 0; i < 5; i++) {
            if (en == null) {
                return false;
            }
            if (en != null && en instanceof SecurityException) {
                LogUtils.e("UnionCrashHandler", "exist for SecurityException----------", en);
                Process.killProcess(Process.myPid());
                return true;
            }
            en = en.getCause();
        }
        return false;
    }
}
