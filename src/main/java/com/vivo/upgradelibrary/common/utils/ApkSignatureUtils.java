/*
 * Answers package questions through the package manager: whether a package is installed, and
 * whether an apk file is a genuine upgrade of the running app. isApkSafe accepts an archive only
 * when its package name equals this app's, its version code is greater than the installed one, and
 * its signature set equals the installed app's. Any exception makes either method return false.
 */
package com.vivo.upgradelibrary.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.install.helper.InstallVersionHelper;

import java.util.Arrays;
import java.util.HashSet;

public final class ApkSignatureUtils {
    @TargetApi(24)
    public static boolean isAppInstalled(Context context, String str) {
        boolean installed = false;
        if (context == null) {
            Log2.info("ApkSignatureUtils", "havaApp context is null ");
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            if (packageManager != null) {
                // An absent package makes getPackageInfo throw, which the catch turns into false.
                packageInfo = packageManager.getPackageInfo(str, 1048576);
            }
            if (packageInfo != null) {
                installed = true;
            }
            return installed;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isApkSafe(Context context, String str) {
        long apkVersionCode;
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(str, PackageManager.GET_SIGNATURES);
            if (packageArchiveInfo == null) {
                Log2.info("ApkSignatureUtils", "isApkSafe error : localPackageInfo is null !!");
                return false;
            }
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28 the long version code includes the major version; older devices only
                // have the int versionCode.
                apkVersionCode = packageArchiveInfo.getLongVersionCode();
            } else {
                apkVersionCode = packageArchiveInfo.versionCode;
            }
            String apkPackageName = packageArchiveInfo.packageName;
            String packageName = context.getPackageName();
            long installedVersionCode = InstallVersionHelper.getVersionCode(context, context.getPackageName());
            // The apk must belong to this app, be signed like it and be newer than the installed version
            if (TextUtils.isEmpty(packageName) || !packageName.equals(apkPackageName) || apkVersionCode <= installedVersionCode) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installedInfo == null || !signaturesMatch(installedInfo.signatures, packageArchiveInfo.signatures)) {
                Log2.info("ApkSignatureUtils", "isApkSafe error : signatures do not match !!");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log2.warn("ApkSignatureUtils", "isApkSafe", e);
            return false;
        }
    }

    private static boolean signaturesMatch(Signature[] installed, Signature[] archive) {
        // Null or empty arrays never match, so an archive without signatures is rejected.
        if (installed == null || archive == null || installed.length == 0 || archive.length == 0) {
            return false;
        }
        // Compared as sets, so order and duplicates are ignored. For example {A,B} matches {B,A},
        // but {A} does not match {A,B}.
        return new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archive)));
    }
}
