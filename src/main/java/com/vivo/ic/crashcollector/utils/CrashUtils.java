/*
 * Static helpers for the crash collector: choosing and caching the crash log directory, reading
 * app and device facts, building an APK install intent, parsing SDK rules JSON and filling request
 * headers with identifiers. Most methods read the context, init params or identifier from the
 * CrashCollector singleton, so that singleton must be set up first. Most failures are logged or
 * swallowed and turned into a default such as "", 0, false or null rather than thrown.
 */
package com.vivo.ic.crashcollector.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.vivo.game.account.SecurityInitializer;
import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.InitParam;
import com.vivo.ic.crashcollector.model.SdkInfo;
import com.vivo.ic.crashcollector.upload.DigestUtil;
import com.vivo.ic.crashcollector.upload.ThreadManager;
import com.vivo.security.SecurityCipher;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CrashUtils {
  /**
   * Cached crash directory; the value "/sdcard/.vivocrash" doubles as the "not yet resolved"
   * marker checked by getCrashDirectory.
   */
  public static String crashDir = "/sdcard/.vivocrash";

  public static boolean hasStoragePermission() {
    try {
      // Returns false if the context is missing or the check throws.
      if (CrashCollector.getInstance().getContext().getPackageManager()
          .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
              CrashCollector.getInstance().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {

        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      Logger.warn("CrashCollectorUtil ", "check storage permission failed.");
      return false;
    }
  }

  public static boolean isDebuggable(Context context) {
    return context != null && context.getApplicationInfo() != null
        && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  // uid 1000 is the Android system uid
  public static boolean isSystemUid(Context context) {
    if (context == null)
      return false;
    PackageManager pm = context.getPackageManager();
    int uid = 0;
    try {
      // The uid comes from the package's ApplicationInfo; a missing package counts as not system.
      ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      uid = ai.uid;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.warn("CrashCollectorUtil ", "getuid : " + e.getMessage());
      return false;
    }
    return uid == 1000;
  }

  public static Intent buildInstallIntent(Context context, String apkPath) {
    if (TextUtils.isEmpty(apkPath)) {
      return null;
    }
    File apkFile = new File(apkPath);
    // Null when the path is empty or not an existing non-empty regular file, or when no context is
    // given.
    if (!apkFile.exists() || !apkFile.isFile() || apkFile.length() <= 0 || context == null) {
      return null;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri uri;

    boolean newVersion = (Build.VERSION.SDK_INT >= 24);
    // On API 24+ for ordinary apps the file is shared through a content URI under authority
    // "<package>.recrash.install", with read permission granted to the installer.
    if (newVersion && !isSystemUid(context)) {
      try {
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".recrash.install", apkFile);
      } catch (Exception e) {
        Logger.info("CrashCollectorUtil ", "FileProvider.getUriForFile error, manual construct uri");
        uri = Uri.parse("content://" + context.getPackageName() + ".recrash.install" + apkPath);
      }
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      if (isSystemUid(context)) {
        // allow exposing a file:// uri from the system process
        try {
          Class<?> strictMode = Class.forName("android.os.StrictMode");
          Method disableDeathOnFileUriExposure = strictMode.getMethod("disableDeathOnFileUriExposure");
          disableDeathOnFileUriExposure.invoke(null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      uri = Uri.fromFile(apkFile);
    }
    Logger.info("CrashCollectorUtil ", "Uri: " + uri);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    // Sets the extra "installDir" to true for the receiving activity.
    intent.putExtra("installDir", true);
    return intent;
  }

  public static String getCrashDirectory() {
    // Any value other than the default means the directory was already resolved, so it is returned
    // as is.
    if (!TextUtils.isEmpty(crashDir) && !crashDir.equals("/sdcard/.vivocrash")) {
      return crashDir;
    }
    try {
      Context context = CrashCollector.getInstance().getContext();
      // External storage is used only on API 28 or lower, with media mounted and write permission;
      // otherwise the app's private files dir. For package com.example that gives
      // "<external>/.vivocrash/com.example" or "<filesDir>/vivocrash".
      if (Build.VERSION.SDK_INT <= 28 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
          && hasStoragePermission()) {
        crashDir = getExternalCrashDirectory();
      } else {
        crashDir = getInnerCrashDirectory();
      }
    } catch (Exception e) {
      // On failure crashDir keeps its previous value; if that is still the default, the next call
      // tries again.
      Logger.error("CrashCollectorUtil ", "getCrashDirectory error");
    }
    return crashDir;
  }

  public static String getInnerCrashDirectory() {
    // The default is returned if the context lookup throws.
    String dir = "/sdcard/.vivocrash";
    try {
      dir = CrashCollector.getInstance().getContext().getFilesDir() + "/" + "vivocrash";
    } catch (Exception e) {
      Logger.error("CrashCollectorUtil ", "getInnerCrashDirectory error");
    }
    return dir;
  }

  public static String getExternalCrashDirectory() {
    String dir = "/sdcard/.vivocrash";
    try {
      Context context = CrashCollector.getInstance().getContext();
      dir = Environment.getExternalStorageDirectory().getPath() + "/" + ".vivocrash" + "/" + getPackageName2(context);
    } catch (Exception e) {
      Logger.error("CrashCollectorUtil ", "getExternalCrashDirectory error");
    }
    return dir;
  }

  /**
   * Removes duplicates in place, keeping first-seen order: [a, b, a, c] becomes [a, b, c]. The
   * list passed in must be mutable, and the same instance is returned.
   */
  public static List removeDuplicates(List list) {
    if (list == null) {
      return null;
    }
    Set set = new LinkedHashSet();
    set.addAll(list);
    list.clear();
    list.addAll(set);
    return list;
  }

  public static String getPackageName2(Context context) {
    String packageName = "";
    try {
      // An exception here (e.g. a null context) yields "".
      packageName = context.getPackageName();
    } catch (Exception e) {
    }
    return packageName;
  }

  public static String getProcessName(Context context) {
    if (context == null) {
      return "";
    }
    // a process without INTERNET permission is treated as isolated
    if (context.checkPermission("android.permission.INTERNET", Process.myPid(),
        Process.myUid()) != PackageManager.PERMISSION_GRANTED)
      return getPackageName2(context) + ":isolated";
    // Without an ActivityManager or a process list, the package name is returned.
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return getPackageName2(context);
    }
    List<ActivityManager.RunningAppProcessInfo> processLists = am.getRunningAppProcesses();
    if (processLists == null) {
      return getPackageName2(context);
    }
    Iterator<ActivityManager.RunningAppProcessInfo> iterator = processLists.iterator();
    String rc = null;
    while (iterator.hasNext()) {
      ActivityManager.RunningAppProcessInfo info = iterator.next();
      // Binder.getCallingPid returns this process's own pid when no binder call is being handled,
      // so this normally finds the current process entry; no match falls back to the package name.
      if (info.pid == Binder.getCallingPid()) {
        rc = info.processName;
        break;
      }
    }
    if (rc == null)
      return getPackageName2(context);
    return rc;
  }

  public static String getVersionName(Context context) {
    String name = "";
    try {
      String pkName = context.getPackageName();
      // Any failure leaves ""; getVersionCode likewise falls back to 0.
      name = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
    } catch (Exception ex) {
    }
    return name;
  }

  public static int getVersionCode(Context context) {
    int code = 0;
    try {
      String pkName = context.getPackageName();
      code = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
    } catch (Exception ex) {
    }
    return code;
  }

  public static boolean isSecurityInitialized() {
    try {
      // Loading either class throws when the security library is absent; the Throwable is caught
      // and reported as false.
      Class cipherClass = Class.forName(SecurityCipher.class.getName());
      Class supportClass = Class.forName(SecurityInitializer.class.getName());
      if (cipherClass == null || supportClass == null)
        return false;
      return true;
    } catch (Throwable e) {
      Logger.info("CrashCollectorUtil ", "security not init!");
      return false;
    }
  }

  public static boolean isNetworkConnected() {
    try {
      Context context = CrashCollector.getInstance().getContext();
      ConnectivityManager netWorkManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (netWorkManager == null)
        return false;
      // True once any network reported by getAllNetworkInfo is CONNECTED; false when there is no
      // manager, no network, or an exception.
      NetworkInfo[] infos = netWorkManager.getAllNetworkInfo();
      if (infos != null && infos.length > 0) {
        for (int i = 0; i < infos.length; i++) {
          if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      Logger.warn("CrashCollectorUtil ", e.getMessage());
    }
    return false;
  }

  public static String getRpkPkgName2() {
    InitParam param = CrashCollector.getInstance().getInitParam();
    // This getter and getExtraParams2 read optional providers from InitParam and return "" when
    // the param or provider is absent.
    if (param == null || param.getRpkPkgNameInter() == null) {
      return "";
    } else {
      return param.getRpkPkgNameInter().getRpkPkgName();
    }
  }

  public static String getExtraParams2() {
    InitParam param = CrashCollector.getInstance().getInitParam();
    if (param == null || param.getInitExtraParams() == null) {
      return "";
    } else {
      return param.getInitExtraParams().getExtraParams();
    }
  }

  public static String getDeviceType() {
    String deviceType = "phone";
    try {
      // Reflective lookup of a platform device-type method. The result is lowercased, and "phone"
      // is returned if the class, method or value is missing or empty.
      Class<?> forName = Class.forName("android.util.FtDeviceInfo");
      Method deviceMethod = forName.getDeclaredMethod("getDeviceType");
      deviceMethod.setAccessible(true);
      Object object = deviceMethod.invoke(null);
      if (!TextUtils.isEmpty((String) object)) {
        return ((String) object).toLowerCase();
      }
    } catch (Exception e) {
      Logger.info("CrashCollectorUtil ", "getDeviceType exception ");
    }
    return deviceType;
  }

  public static boolean installApk(Context context, String filePath) {
    Logger.info("CrashCollectorUtil ", "install normal");
    Intent intent = buildInstallIntent(context, filePath);
    if (intent == null)
      return false;
    try {
      // NEW_TASK is needed because the context may not be an activity. True is returned once an
      // intent was built, whether or not startActivity succeeds.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      Logger.warn("CrashCollectorUtil ", "install normal failed:" + e.getMessage());
    }
    return true;
  }

  /**
   * Expected input shape:
   * {"sdk_list":[{"sdkname":..,"sdktype":..,"pkgname_list":[{"pkgname":..}]}]}. Empty input gives
   * null. Otherwise a list is returned: empty when sdk_list is absent, and holding the entries
   * parsed before any JSON error.
   */
  public static List parseSdkList(String sdkRuleResult) {
    List sdkInfoList = null;
    try {
      if (!TextUtils.isEmpty(sdkRuleResult)) {
        sdkInfoList = new ArrayList();
        JSONObject jsonObjects = new JSONObject(sdkRuleResult);
        JSONArray sdkJSonInfoList = jsonObjects.optJSONArray("sdk_list");
        if (sdkJSonInfoList != null && sdkJSonInfoList.length() > 0) {
          for (int i = 0; i < sdkJSonInfoList.length(); i++) {
            SdkInfo sdkInfo = new SdkInfo();
            List pkgNameList = new ArrayList();
            JSONObject sdkJsonObject = sdkJSonInfoList.getJSONObject(i);
            String sdkName = sdkJsonObject.optString("sdkname");
            String sdkType = sdkJsonObject.optString("sdktype");
            JSONArray pkgJSonList = sdkJsonObject.optJSONArray("pkgname_list");
            if (pkgJSonList != null && pkgJSonList.length() > 0) {
              for (int j = 0; j < pkgJSonList.length(); j++) {
                JSONObject pkgJSonObject = pkgJSonList.getJSONObject(j);
                String pkgName = pkgJSonObject.optString("pkgname");
                // A missing pkgname adds "" because optString defaults to empty; findSdkByPackage
                // skips such entries.
                pkgNameList.add(pkgName);
              }
            }
            sdkInfo.setSdkName(sdkName);
            sdkInfo.setSdkType(sdkType);
            sdkInfo.setPkgNameList(pkgNameList);
            sdkInfoList.add(sdkInfo);
          }
        }
      }
    } catch (Exception e) {
      Logger.warn("CrashCollectorUtil ", e.getMessage());
    }
    return sdkInfoList;
  }

  /**
   * Writes eight identifier headers into the given map; nothing is written when no identifier is
   * set.
   */
  public static void putIdentifiers(Map headers, boolean isXCrash) {
    Identifer identifer = CrashCollector.getInstance().getIdentifier();
    if (identifer == null) {
      return;
    }
    String guid = identifer.getGuid();
    String vaid = identifer.getVaid();
    String oaid = identifer.getOaid();
    String aaid = identifer.getAaid();
    String imei = identifer.getImei();
    String gaid = identifer.getGaid();
    String istr;
    if (identifer.getIdLimited()) {
      istr = "1";
    } else {
      istr = "0";
    }
    String snCode = identifer.getSn();

    headers.put("guid", TextUtils.isEmpty(guid) ? "" : guid);
    headers.put("vaid", TextUtils.isEmpty(vaid) ? "" : vaid);
    headers.put("oaid", TextUtils.isEmpty(oaid) ? "" : oaid);
    headers.put("aaid", TextUtils.isEmpty(aaid) ? "" : aaid);
    // For xcrash uploads imei and snCode are stored as SHA-256 hex digests; otherwise their raw
    // values are stored as is, while the other fields map empty to "".
    headers.put("imei", isXCrash ? DigestUtil.sha256Hex(imei) : imei);
    headers.put("gaid", TextUtils.isEmpty(gaid) ? "" : gaid);
    // "1" when identifier use is limited, else "0".
    headers.put("id_limited", istr);
    headers.put("snCode", isXCrash ? DigestUtil.sha256Hex(snCode) : snCode);
  }

  public static String getImei() {
    Identifer identifer = CrashCollector.getInstance().getIdentifier();
    if (identifer == null) {
      return "";
    }
    String imei = identifer.getImei();
    return imei;
  }

  public static String executeCrashCallback(String logPath, String eventId) {
    // Runs the callback task through ThreadManager's timeout wrapper; logPath lands in the task's
    // logTag and eventId in its logMessage.
    return ThreadManager.getInstance().runWithTimeout(new CrashCallbackTask(logPath, eventId));
  }

  public static String generateCrashId(CollectorInfo collectorInfo) {
    String crashId = "";
    // Only crash records (isCrash non-zero) get an id, a random UUID with its dashes removed (32
    // hex chars); others get "".
    if (collectorInfo != null && collectorInfo.isCrash != 0) {
      crashId = UUID.randomUUID().toString().replaceAll("-", "");
    }
    return crashId;
  }
}
