/*
 * Builds and starts a package-installer intent for an APK path, and reads an installed package's
 * version code. installApk takes a content URI from the library's FileProvider on Android N and
 * later, granting read access, and a plain file URI before N. getUriForFile is passed the same
 * authority string that getAuthority builds.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.utils.FileProvider;

import java.io.File;

/**
 * 交给系统安装器安装，查询已安装应用的版本号
 */
public final class InstallVersionHelper {
    private static final String TAG = "InstallVersionHelper";

    /**
     * 升级库 FileProvider 的 authority：包名 + 后缀
     */
    public static String getAuthority(Context context) {
        // E.g. the package com.example.app gives the authority
        // com.example.app.upgrade.fileprovider.
        return context.getPackageName() + ".upgrade.fileprovider";
    }

    public static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From N on, file URIs may not be handed to other apps, so a content URI is used; the read
        // grant lets the installer open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getAuthority(context), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The APK MIME type makes the intent resolve to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Log2.info(TAG, "install " + apkPath);
        ExtendUtils.startActivitySafely(context, intent);
    }

    /**
     * 未安装时返回 -1
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // On P and later the long version code is cast to int, which keeps only its low 32
            // bits; e.g. 0x100000005 becomes 5.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
