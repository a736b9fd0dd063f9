/*
 * Holds an APK's file path and MD5 string and carries them across process boundaries as a
 * Parcelable. Values are set through the setters or the public fields, and rebuilding an instance
 * from a Parcel is left to ApkInfoCreator.
 */
package com.vivo.appstore.installserver;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.game.apf.ApkInfoCreator;

public class ApkInfo implements Parcelable {

    public String apkMd5;
    public String apkPath;

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getApkPath() {
        return apkPath;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("ApkInfo==> mApkPath: ").append(
                apkPath).append(" mApkMd5: ").append(apkMd5)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Path is written before MD5, so any reader of this Parcel, including the creator, must
        // read the two strings in that same order.
        dest.writeString(apkPath);
        dest.writeString(apkMd5);
    }

    public static final Creator CREATOR = new ApkInfoCreator();
}
