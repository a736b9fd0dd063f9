/*
 * Callback through which MonitorThread hands over a blocked looper thread and learns whether it
 * was handled.
 */
package com.vivo.ic.crashcollector.crash.anr;

public interface ThreadMonitorListener {
    boolean checkAnr(Thread thread);
}
