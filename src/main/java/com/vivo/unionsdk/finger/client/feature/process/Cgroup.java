/*
 * Reads /proc/<pid>/cgroup and parses each line into a ControlGroup, keeping the raw text from
 * ProcFile alongside the parsed list. Lines that fail to parse are dropped without notice, and
 * findBySubsystem searches the parsed entries by controller name. A Parcel copy carries both the
 * text and the list, so it is not parsed again.
 */
package com.vivo.unionsdk.finger.client.feature.process;

import android.os.Parcel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class Cgroup extends ProcFile {
    public static final Creator<Cgroup> CREATOR = new Creator<Cgroup>() {
        public Cgroup createFromParcel(Parcel parcel) {
            return new Cgroup(parcel);
        }

        public Cgroup[] newArray(int i) {
            return new Cgroup[i];
        }
    };
    public final ArrayList<ControlGroup> controlGroups;

    public static Cgroup forPid(int i) throws IOException {
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(i);
        return new Cgroup(String.format("/proc/%d/cgroup", objArr));
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.controlGroups);
    }

    public Cgroup(String str) throws IOException {
        super(str);
        String[] split = this.content.split("\n");
        this.controlGroups = new ArrayList<>();
        // Each line is expected as hierarchy:controllers:path; a line such as "4:cpu,cpuacct:/bg"
        // becomes hierarchy 4, controllers "cpu,cpuacct" and path "/bg".
        for (String controlGroup : split) {
            try {
                // Malformed lines, such as one without a numeric first field, throw inside
                // ControlGroup and are skipped, so the list can be shorter than the line count.
                this.controlGroups.add(new ControlGroup(controlGroup));
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Returns the first entry whose comma-separated controllers include the exact name, or null if
     * none does; for "4:cpu,cpuacct:/bg", both "cpu" and "cpuacct" match but "cpuset" does not.
     */
    public ControlGroup findBySubsystem(String str) {
        Iterator it = this.controlGroups.iterator();
        while (it.hasNext()) {
            ControlGroup controlGroup = (ControlGroup) it.next();
            String[] split = controlGroup.controllers.split(",");
            int length = split.length;
            int i = 0;
            while (i < length) {
                if (!split[i].equals(str)) {
                    i++;
                } else if (controlGroup != null) {
                    return controlGroup;
                }
            }
        }
        return null;
    }

    public Cgroup(Parcel parcel) {
        // Reads the path and content first, in the order the superclass writes them, then the list
        // written after them.
        super(parcel);
        this.controlGroups = parcel.createTypedArrayList(ControlGroup.CREATOR);
    }
}
