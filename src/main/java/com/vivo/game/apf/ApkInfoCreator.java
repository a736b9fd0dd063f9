package com.vivo.game.apf;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.appstore.installserver.ApkInfo;

/**
 * ApkInfo.CREATOR: reads the two strings back in the order ApkInfo.writeToParcel writes them,
 * apkPath first, then apkMd5.
 */
public class ApkInfoCreator implements Parcelable.Creator<ApkInfo> {
    @Override
    public ApkInfo createFromParcel(Parcel source) {
        ApkInfo info = new ApkInfo();
        // The read order must match writeToParcel; swapping these two reads swaps path and md5.
        info.setApkPath(source.readString());
        info.setApkMd5(source.readString());
        return info;
    }

    @Override
    public ApkInfo[] newArray(int size) {
        return new ApkInfo[size];
    }
}
