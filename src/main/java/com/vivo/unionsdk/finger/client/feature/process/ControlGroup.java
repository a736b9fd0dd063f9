/*
 * One parsed line of a cgroup listing, holding a hierarchy number, a controller list and a path,
 * that can be sent through a Parcel.
 */
package com.vivo.unionsdk.finger.client.feature.process;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlGroup implements Parcelable {
    public final String controllers;
    public final int hierarchyId;
    public final String path;

    public ControlGroup(String str) {
        // A line like "0::/" splits into "0", "" and "/", giving hierarchy 0 and empty
        // controllers; fewer than three parts throws ArrayIndexOutOfBoundsException and a
        // non-numeric first part throws NumberFormatException, both of which Cgroup catches.
        String[] split = str.split(":");
        this.hierarchyId = Integer.parseInt(split[0]);
        this.controllers = split[1];
        this.path = split[2];
    }

    public ControlGroup(Parcel parcel) {
        this.hierarchyId = parcel.readInt();
        this.controllers = parcel.readString();
        this.path = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the Parcel constructor: hierarchy, controllers, path.
        parcel.writeInt(this.hierarchyId);
        parcel.writeString(this.controllers);
        parcel.writeString(this.path);
    }

    public static final Creator<ControlGroup> CREATOR = new Creator<ControlGroup>() {
        public ControlGroup createFromParcel(Parcel parcel) {
            return new ControlGroup(parcel);
        }

        public ControlGroup[] newArray(int i) {
            return new ControlGroup[i];
        }
    };
}
