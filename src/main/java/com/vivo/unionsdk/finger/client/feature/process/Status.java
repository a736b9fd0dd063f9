/*
 * Opens a process's status file under /proc by building its path from a pid and handing that path
 * to ProcFile.
 */
package com.vivo.unionsdk.finger.client.feature.process;

import java.io.IOException;

/** The /proc/[pid]/status file of a process. */
public final class Status extends ProcFile {

    /**
     * The pid is formatted in decimal, e.g. 1234 gives /proc/1234/status; any IOException can only
     * come from the ProcFile constructor.
     */
    public static Status forPid(int pid) throws IOException {
        return new Status(String.format("/proc/%d/status", pid));
    }

    public Status(String path) throws IOException {
        super(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
