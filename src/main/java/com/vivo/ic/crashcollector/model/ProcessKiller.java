/*
 * Runnable that ends the current app process by killing its own pid when it runs.
 */
package com.vivo.ic.crashcollector.model;

public final class ProcessKiller implements Runnable {
    public final CrashRecoverActivity activity;

    public ProcessKiller(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
