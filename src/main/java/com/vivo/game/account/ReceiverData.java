/*
 * Carries a receiver's ActivityInfo and its intent filters through a Parcel as one value.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.vivo.game.account;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReceiverData implements Parcelable {

    public ActivityInfo activityInfo;
    public List<IntentFilter> intentFilters;

    public ReceiverData(ActivityInfo activityInfo, List<IntentFilter> intentFilters) {
        this.activityInfo = activityInfo;
        this.intentFilters = intentFilters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ActivityInfo goes first and the filter list second. The Parcel constructor reads
        // them back in this exact order, so reordering either side breaks the read.
        dest.writeParcelable(activityInfo, flags);
        dest.writeTypedList(intentFilters);
    }

    public ReceiverData(Parcel in) {
        // ActivityInfo's own class loader is passed so the framework type can be resolved when it
        // is read back.
        activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
        intentFilters = in.createTypedArrayList(IntentFilter.CREATOR);
    }

    public static final Parcelable.Creator<ReceiverData> CREATOR = new Parcelable.Creator<ReceiverData>() {

        @Override
        public ReceiverData createFromParcel(Parcel source) {
            return new ReceiverData(source);
        }

        @Override
        public ReceiverData[] newArray(int size) {
            return new ReceiverData[size];
        }
    };
}
