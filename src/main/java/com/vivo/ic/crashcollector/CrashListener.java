package com.vivo.ic.crashcollector;

/** Told of a crash that keeps repeating right after launch (the third time). */
public interface CrashListener {
    /**
     * Called with the thread the crash happened on and its throwable.
     */
    void onCrash(Thread thread, Throwable throwable);
}
