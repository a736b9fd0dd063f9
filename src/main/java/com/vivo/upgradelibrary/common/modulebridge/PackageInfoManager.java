/*
 * Reads this app's package metadata once and caches it on one shared instance, then serves the
 * source directory, version name, version code and package name from that cached PackageInfo.
 * loadPackageInfo has to run first with a non-null context. Until it succeeds, each getter returns
 * an empty string or zero instead of throwing.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.vivo.upgradelibrary.common.log.Log2;

public final class PackageInfoManager {

    public final String getSourceDir() {
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.applicationInfo.sourceDir;
    }

    public final String getVersionName() {
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    public final long getVersionCode() {
        if (packageInfo == null) {
            return 0;
        }
        // API 28 added the long version code, which also carries the major-version high bits;
        // older releases have only the int field.
        if (Build.VERSION.SDK_INT >= 28) {
            return packageInfo.getLongVersionCode();
        }
        return packageInfo.versionCode;
    }

    public final String getPackageName() {
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.packageName;
    }

    public static PackageInfoManager getInstance() {
        return PackageInfoManager.InstanceHolder.get();
    }

    public static final class InstanceHolder {
        /**
         * Created eagerly when the holder class is first loaded.
         */
        public static PackageInfoManager instance = new PackageInfoManager();

        public static PackageInfoManager get() {
            return instance;
        }
    }

    public PackageInfo packageInfo;

    public PackageInfoManager() {
    }

    public final boolean loadPackageInfo(Context context) {
        // A null context or a failed lookup leaves any earlier cached info in place, so the result
        // can be true even after a logged exception.
        try {
            if (context != null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
        } catch (Exception e) {
            Log2.warn("PackageInfoManager", "Exception:" + e, e);
        }

        return packageInfo != null;
    }


}
