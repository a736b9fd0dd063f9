/*
 * Reads installed and archived package metadata through PackageManager, extracts
 * signing-certificate data, checks foreground state, and starts other apps or their settings page.
 * The version-code lookups return INVALID_VERSION_CODE whenever the context, manager or package is
 * missing, and isInstalled is built on that sentinel. The signature helpers take the package's
 * first signature and pass its bytes to parseModulus, which cuts the modulus out of the public
 * key's text form. Both launch helpers refuse an empty name and the calling app's own package.
 */
package com.vivo.game.account;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

/**
 * 应用相关的工具类
 */
@SuppressWarnings("all")
public class PackageUtils {

  public static final String TAG = "PackageUtils";

  /**
   * Returned by both version-code lookups on any failure; isInstalled treats this value as "not
   * installed".
   */
  public static final long INVALID_VERSION_CODE = -1;

  public static long getVersionCode(Context context) {
    return getVersionCode(context, context.getPackageName());
  }

  public static long getVersionCode(Context context, String pkgname) {
    if (context != null) {
      PackageManager pkgManager = context.getPackageManager();
      if (pkgManager != null) {
        try {
          PackageInfo packageInfo = pkgManager.getPackageInfo(pkgname, 0);
          if (packageInfo != null) {
            // From API 28, getLongVersionCode also includes the major part; older releases only
            // expose the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
              return packageInfo.getLongVersionCode();
            } else {
              return packageInfo.versionCode;
            }
          }
        } catch (PackageManager.NameNotFoundException e) {
        }
      }
    }
    return INVALID_VERSION_CODE;
  }

  /**
   * 取得签名信息
   */
  public static Signature getSignature(Context context, String packagename) {
    PackageInfo pinfo = null;
    try {
      pinfo = context.getPackageManager()
              .getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
    // Only the first signature is used, and an empty array gives null just like a missing package.
    return (pinfo == null || pinfo.signatures.length <= 0) ? null : pinfo.signatures[0];
  }

  /**
   * 判断app是否在前台
   */
  public static boolean isAppInForeground(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
    // A null process list is reported as not in the foreground.
    if (runningAppProcessInfoList == null) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
      // Matches on the process name equal to the package name, so only the default process is
      // checked; VISIBLE counts as foreground as well as FOREGROUND.
      if (info.processName.equals(context.getPackageName())) {
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || info.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
      }
    }
    return false;
  }

  public static long getArchiveVersionCode(Context context, String path) {
    if (context != null) {
      PackageManager pm = context.getPackageManager();
      if (pm != null) {
        try {
          // Parses the APK file at path without installing it; any exception, not only a missing
          // package, yields the sentinel.
          PackageInfo info = pm.getPackageArchiveInfo(path, 0);
          if (info != null) {
            return info.versionCode;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return INVALID_VERSION_CODE;
  }

  /**
   * 获取指定应用签名证书公钥的 modulus
   */
  public static String getSignatureModulus(Context context, String packagename) {
    try {
      Signature sign = getSignature(context, packagename);
      if (sign == null) {
        return null;
      }
      // The certificate bytes are parsed as X.509 in parseModulus, and any failure there surfaces
      // as null.
      return parseModulus(sign.toByteArray());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static boolean isInstalled(Context context, String pkgname) {
    // True exactly when getVersionCode found a PackageInfo for the name.
    return INVALID_VERSION_CODE != getVersionCode(context, pkgname);
  }

  public static boolean launchApp(Context context, String pkgname) {
    if (TextUtils.isEmpty(pkgname)) {
      return false;
    }
    // Launching the calling app itself is refused and reported as false.
    if (context.getPackageName().equals(pkgname)) {
      return false;
    }
    PackageManager pm = context.getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(pkgname);
    if (intent != null) {
      // NEW_TASK lets a non-Activity context start it; setFlags replaces the flags the launch
      // intent already carried.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("fromPackage", "com.vivo.game");
      context.startActivity(intent);
      return true;
    }
    return false;
  }

  public static void openAppSettings(Context context, String packageName) {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package: URI names the app whose details screen the system opens.
    intent.setData(Uri.fromParts("package", packageName, null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static boolean startMainActivity(Context context, String pkgname) {
    if (TextUtils.isEmpty(pkgname)) {
      return false;
    }
    if (context.getPackageName().equals(pkgname)) {
      return false;
    }

    PackageManager pm = context.getPackageManager();
    // Unlike launchApp, any ACTION_MAIN activity in the package qualifies, with no LAUNCHER
    // category required.
    Intent startIntent = new Intent(Intent.ACTION_MAIN);
    startIntent.setPackage(pkgname);
    List<ResolveInfo> list = pm.queryIntentActivities(startIntent, 0);
    ResolveInfo info = null;
    // take the first matching activity, if any
    for (Iterator<ResolveInfo> iterator = list.iterator(); iterator.hasNext(); ) {
      info = iterator.next();
      break;
    }
    if (info != null) {
      // The first activity PackageManager lists is started explicitly by class name.
      startIntent.setComponent(new ComponentName(pkgname, info.activityInfo.name));
      context.startActivity(startIntent);
      return true;
    }
    return false;
  }

  @Nullable
  public static String getApkPath(Context context, String packageName){
    if (context == null){
      return null;
    }
    String path = null;
    try {
      PackageManager pkgManager = context.getPackageManager();
      if (pkgManager != null) {
        PackageInfo packageInfo = pkgManager.getPackageInfo(packageName, 0);
        if (packageInfo != null) {
          // sourceDir is the installed base APK path; path stays null when the package is not
          // found.
          path = packageInfo.applicationInfo.sourceDir;
        }
      }
    } catch (PackageManager.NameNotFoundException e) {

    }
    return path;
  }

  /**
   * 解析Modulus
   */
  public static String parseModulus(byte[] signature) {
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signature));
      // The modulus is cut out of the key's toString text, not read from a typed key.
      String publicKey = c.getPublicKey().toString();
      int modulusIndex = publicKey.indexOf("modulus", 0);
      // Skips the seven letters of modulus plus one separator, and stops one character before the
      // last occurrence of public; text without these markers throws an unchecked exception that
      // is not caught here but is caught by getSignatureModulus.
      return publicKey.substring(modulusIndex+8, publicKey.lastIndexOf("public")-1);
    } catch (CertificateException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String getVersionName(Context context) {
    // Looks up the calling app's own package.
    return getVersionName(context, context.getPackageName());
  }

  public static String getVersionName(Context context, String packageName) {
    if (context != null) {
      PackageManager pm = context.getPackageManager();
      if (pm != null) {
        try {
          PackageInfo info = pm.getPackageInfo(packageName, 0);
          if (info != null) {
            return info.versionName;
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  public static int getUid(String packageName, Context context) {
    // Stays -1 when the lookup fails; every Throwable is logged and swallowed, so callers must
    // check for -1.
    int uid = -1;
    PackageManager mPm = context.getPackageManager();
    try {
      PackageInfo info = mPm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      uid = info.applicationInfo.uid;
    } catch (Throwable e) {
      Logger.error(TAG, "Fail to get uid, pkgName = " + packageName, e);
    }
    return uid;
  }
}
