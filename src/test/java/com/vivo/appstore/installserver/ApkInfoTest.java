/*
 * Round-trips an ApkInfo through a Parcel and checks that the path and MD5 strings come back
 * unchanged.
 */
package com.vivo.appstore.installserver;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoTest {

    @Test
    public void crossesAParcelWithPathAndMd5InPlace() {
        ApkInfo info = new ApkInfo();
        info.setApkPath("/data/games/puzzle.apk");
        info.setApkMd5("0f343b0931126a20f133d67c2b018a3b");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes CREATOR read from the start of what was written, not from
        // its end.
        parcel.setDataPosition(0);

        ApkInfo read = (ApkInfo) ApkInfo.CREATOR.createFromParcel(parcel);

        assertEquals("/data/games/puzzle.apk", read.getApkPath());
        assertEquals("0f343b0931126a20f133d67c2b018a3b", read.getApkMd5());
    }
}
