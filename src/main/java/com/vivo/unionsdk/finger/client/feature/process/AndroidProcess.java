/*
 * Describes one running process by pid and command-line name, read from /proc when built from a
 * pid, and can be sent through a Parcel. Status and cgroup details are not cached; each call reads
 * them fresh from /proc for the stored pid.
 */
package com.vivo.unionsdk.finger.client.feature.process;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

public class AndroidProcess implements Parcelable {
    public final String cmdline;
    public final int pid;

    public AndroidProcess(int i) throws IOException {
        this.pid = i;
        // Throws IOException only when the stat fallback inside readProcessName cannot be read.
        this.cmdline = readProcessName(i);
    }

    public AndroidProcess(Parcel parcel) {
        this.cmdline = parcel.readString();
        this.pid = parcel.readInt();
    }

    /**
     * Returns the command line, or the stat name when it is empty or the literal text "null",
     * which ProcFile.readContent produces for a file with no lines.
     */
    public static String readProcessName(int i) throws IOException {
        String readContent = null;
        try {
            // The cmdline file separates arguments with NUL characters, and trim drops trailing
            // ones because it strips every char up to the space character; a missing or unreadable
            // file leaves readContent null.
            readContent = ProcFile.readContent(String.format("/proc/%d/cmdline", new Object[]{Integer.valueOf(i)})).trim();
        } catch (IOException unused) {
        }
        // fall back to the name in /proc/<pid>/stat when cmdline is empty
        return (TextUtils.isEmpty(readContent) || "null".equals(readContent)) ? Stat.forPid(i).getProcessName() : readContent;
    }

    public Status getStatus() throws IOException {
        return Status.forPid(this.pid);
    }

    public Cgroup getCgroup() throws IOException {
        return Cgroup.forPid(this.pid);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.cmdline);
        // Write order, cmdline then pid, matches the read order of the Parcel constructor.
        parcel.writeInt(this.pid);
    }

    public static final Creator<AndroidProcess> CREATOR = new Creator<AndroidProcess>() {
        public AndroidProcess createFromParcel(Parcel parcel) {
            return new AndroidProcess(parcel);
        }

        public AndroidProcess[] newArray(int i) {
            return new AndroidProcess[i];
        }
    };
}
