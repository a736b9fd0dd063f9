/*
 * Reads /proc/<pid>/stat, splits its text into whitespace-separated fields and gives the process
 * name from the second field; a Parcel copy carries the fields along with the raw text.
 */
package com.vivo.unionsdk.finger.client.feature.process;

import android.os.Parcel;

import java.io.IOException;

public final class Stat extends ProcFile {
    public static final Creator<Stat> CREATOR = new Creator<Stat>() {
        public Stat createFromParcel(Parcel parcel) {
            return new Stat(parcel);
        }

        public Stat[] newArray(int i) {
            return new Stat[i];
        }
    };
    public final String[] fields;

    public static Stat forPid(int i) throws IOException {
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(i);
        return new Stat(String.format("/proc/%d/stat", objArr));
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(this.fields);
    }

    public Stat(String str) throws IOException {
        super(str);
        // For content "1234 (app) S 1", the fields are "1234", "(app)", "S" and "1".
        this.fields = this.content.split("\\s+");
    }

    public String getProcessName() {
        // Strips the parentheses from the second field, so "(app)" gives "app".
        return this.fields[1].replace("(", "").replace(")", "");
    }

    public Stat(Parcel parcel) {
        super(parcel);
        this.fields = parcel.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
