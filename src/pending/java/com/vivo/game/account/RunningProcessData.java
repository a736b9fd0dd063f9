/*
 * Records one running process: its pid, user id, process and service names and a list of names.
 * The Parcel carries every field except processIndex, which buildProcessName combines with the
 * host package name to form a process name.
 */
package com.vivo.game.account;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RunningProcessData implements Parcelable {
    public int pid;
    public int userId;
    public String processName;
    public String serviceName;
    public final List<String> names = new ArrayList<>();
    public int processIndex;

    public RunningProcessData() {
    }

    @SuppressLint("DefaultLocale")
    public String buildProcessName() {
        // Example: host package com.example.host with processIndex 2 gives com.example.host:game2.
        return String.format("%s:game%d", ApfCore.getInstance().getHostPackageName(), processIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeInt(userId);
        dest.writeString(processName);
        dest.writeString(serviceName);
        dest.writeStringList(names);
    }

    public static final Creator<RunningProcessData> CREATOR = new Creator<RunningProcessData>() {

        @Override
        public RunningProcessData createFromParcel(Parcel source) {
            return new RunningProcessData(source);
        }

        @Override
        public RunningProcessData[] newArray(int size) {
            return new RunningProcessData[size];
        }
    };

    public RunningProcessData(Parcel in) {
        pid = in.readInt();
        userId = in.readInt();
        processName = in.readString();
        serviceName = in.readString();
        // createStringArrayList can return null for a null list, so the check leaves names empty
        // rather than calling addAll with null; names is final, so entries are appended rather
        // than the list being reassigned.
        final ArrayList<String> components = in.createStringArrayList();
        if (components != null) {
            names.addAll(components);
        }
    }
}
