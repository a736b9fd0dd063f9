/*
 * Holds one wake request (a type constant, an Intent, a target package name and flags) and carries
 * it as a Parcelable. writeToParcel and the Parcel constructor form one contract and must keep the
 * same field order: wakeType, intent, packageName, flags.
 */
package com.vivo.game.account;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class WakeData implements Parcelable {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_BROADCAST = 2;

    /**
     * writeToParcel does not write this field, so an instance rebuilt from a Parcel always has
     * timeStamp 0.
     */
    public long timeStamp;
    /**
     * Expected to hold one of the TYPE_ constants above, though the constructors accept any int.
     */
    public int wakeType;
    public int flags;
    public Intent intent;
    public String packageName;

    public WakeData(int wakeType, Intent intent, String packageName, int flags) {
        this.wakeType = wakeType;
        this.intent = intent;
        this.packageName = packageName;
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(wakeType);
        parcel.writeParcelable(intent, i);
        parcel.writeString(packageName);
        parcel.writeInt(flags);
    }

    public static final Parcelable.Creator<WakeData> CREATOR = new Parcelable.Creator<WakeData>() {
        @Override
        public WakeData createFromParcel(Parcel parcel) {
            return new WakeData(parcel);
        }

        @Override
        public WakeData[] newArray(int size) {
            return new WakeData[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes; if one side changes alone, every later field
     * is read from the wrong position.
     */
    public WakeData(Parcel parcel) {
        wakeType = parcel.readInt();
        // Intent's class loader is used to unmarshal the nested Intent.
        intent = parcel.readParcelable(Intent.class.getClassLoader());
        packageName = parcel.readString();
        flags = parcel.readInt();
    }
}
