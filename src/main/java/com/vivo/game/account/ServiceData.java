/*
 * Holds four service settings, two flags and two ints, and moves them across a Parcel; the parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.vivo.game.account;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceData implements Parcelable {
    public boolean enabled;
    public int priority;
    public int timeout;
    public boolean autoStart;

    public ServiceData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        dest.writeInt(this.timeout);
        dest.writeByte(this.autoStart ? (byte) 1 : (byte) 0);
    }

    public ServiceData(Parcel in) {
        enabled = in.readByte() != 0;
        priority = in.readInt();
        timeout = in.readInt();
        autoStart = in.readByte() != 0;
    }

    public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
        @Override
        public ServiceData createFromParcel(Parcel source) {
            return new ServiceData(source);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };
}
