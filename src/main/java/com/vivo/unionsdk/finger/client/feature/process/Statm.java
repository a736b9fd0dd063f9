/*
 * Carries a ProcFile's path and text plus a string array of fields through a Parcel; its single
 * constructor reads all three from a Parcel.
 */
package com.vivo.unionsdk.finger.client.feature.process;

import android.os.Parcel;

public final class Statm extends ProcFile {
    public static final Creator<Statm> CREATOR = new Creator<Statm>() {
        public Statm createFromParcel(Parcel parcel) {
            return new Statm(parcel);
        }

        public Statm[] newArray(int i) {
            return new Statm[i];
        }
    };
    public final String[] fields;

    public void writeToParcel(Parcel parcel, int i) {
        // The fields follow the path and content written by the superclass, matching the
        // constructor's read order.
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(this.fields);
    }

    public Statm(Parcel parcel) {
        super(parcel);
        this.fields = parcel.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
