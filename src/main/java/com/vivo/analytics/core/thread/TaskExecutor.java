/*
 * Single submit contract shared by the upload, process and storage workers.
 */
package com.vivo.analytics.core.thread;

public interface TaskExecutor {
    boolean submit(Runnable task);
}
