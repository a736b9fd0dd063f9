/*
 * Static helpers shared by the upgrade flow: exiting the host app, saving and reading back the
 * pending download info as a JSON file, permission and battery checks, building report events,
 * formatting sizes, and keeping per-version counters. The overseas flag and the country code are
 * read from system properties once, when the class loads. They then decide several branches:
 * silent install, traffic upgrade, report parameters and how an activity is launched. Per-version
 * ignore state lives in the library's preferences through DialogIgnoreStore. Dialog and
 * traffic-upgrade show counts live in Settings.Global. Most methods catch exceptions, log them and
 * return a neutral value instead of throwing.
 */
package com.vivo.upgradelibrary.common.utils;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.patcher.v2.PatcherV2;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.StampedState;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容工具类
 */
public final class ExtendUtils {
    // 从系统属性读取的海外标识与国家码
    public static boolean isOverseas;
    /**
     * Public and mutable, like isOverseas; both are filled only by the static initializer and read
     * afterwards by getCountryCode, isCountryIndia and the overseas branches.
     */
    public static String countryCode;

    //记录的当前应用版本号
    public static final String VIVO_UPGRADE_PREF_VERSIONCODE = "vivo_upgrade_pref_version_code";
    //升级等级
    public static final String VIVO_UPGRADE_LEVEL = "vivo_upgrade_level";
    //升级方式的原始信息
    public static final String VIVO_UPGRADE_ORIGIN_LEVEL = "vivo_upgrade_origin_level";
    /**
     * Preference key for the target version code; saveSetupInfo writes it together with the level,
     * origin level and setup way so they describe the same pending install.
     */
    public static final String VIVO_UPGRADE_NEW_VERCODE = "vivo_upgrade_new_version_code";
    //安装方式
    public static final String VIVO_UPGRADE_SETUP_WAY = "vivo_upgrade_setup_way";

    //流量升级引导已显示次数的设置项
    public static final String EXTRA_FLOW_UPGRADE_HAS_SHOW_TIMES = "vivo_change_traffic_guide_count";

    /**
     * Settings.Global key whose value is parsed by getDialogShowTimes as "timestamp|count";
     * setDialogShowTimes and clearShowTimes rewrite it.
     */
    public static final String VIVO_UPGRADE_DIALOG_SHOW_TIMES = "vivo.upgrade.sdk.dialog.showtimes";

    // 用户忽略更新弹窗的状态、次数及版本号记录
    public static final String VIVO_UPGRADE_DIALOG_IGNORE_STATE_VERCODE =
            "vivo_upgrade_dialog_ignore_state_";
    /**
     * Prefix for the per-version ignore counter; the version code is appended, so each version has
     * its own key, removed again when recordIgnoredVersion drops that version.
     */
    public static final String VIVO_UPGRADE_DIALOG_IGNORE_TIME_VERCODE =
            "vivo_upgrade_dialog_ignore_time_";
    /**
     * Preference key of the string set listing the version codes that currently own ignore state
     * and ignore time keys; recordIgnoredVersion keeps it at three entries or fewer.
     */
    public static final String VIVO_UPGRADE_DIALOG_IGNORE_VERCODES =
            "vivo_upgrade_dialog_ignore_vercodes";

    /**
     * Escaped because String.split takes a regular expression, where a bare pipe means alternation
     * and would split between every character.
     */
    private static final String SHOWTIMES_CONTENT_SEPARATOR = "\\|";

    static {
        // Only the exact value "yes" turns the flag on; an empty or missing property leaves it
        // false.
        isOverseas = "yes".equals(SystemPropertiesHelper.getSystemProperty("ro.vivo.product" +
                ".overseas", ""));
        Log2.i("ExtendUtils", "isOverSea" + " : " + isOverseas);
        String systemPropCountryCode =
                SystemPropertiesHelper.getSystemProperty("ro.product.country.region", "");
        //读取不到国家码时使用备用属性
        if (TextUtils.isEmpty(systemPropCountryCode)) {
            // Fallback property, consulted only when the first country property comes back empty;
            // if both are empty, countryCode stays empty.
            systemPropCountryCode =
                    SystemPropertiesHelper.getSystemProperty("ro.product.customize.bbk", "");
        }
        Log2.i("ExtendUtils", "countryCode" + " : " + systemPropCountryCode);
        countryCode = systemPropCountryCode;
    }

    /**
     * 直接响应结果并退出应用
     */
    public static void exitApplication(boolean quitByInstall,
                                       OnExitApplicationCallback exitApplicationCallback) {
        // 先通知生命周期回调，再通知上层关闭
        DialogBridge lifecycleCallback = ModuleBridgeManager.getInstance().getLifecycleCallback();
        // Order matters: the dialog is torn down first, then the caller's exit callback runs, then
        // the process may be stopped.
        if (lifecycleCallback != null) {
            lifecycleCallback.destroyDialog();
        }

        if (exitApplicationCallback != null) {
            exitApplicationCallback.onExitApplication();
            Log2.i("ExtendUtils", "callback from upgrade:" + "mExitApplicationCallback " +
                    "called");
        }

        //android6.0以上且由安装触发退出时，不强制停止进程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && quitByInstall) {
            Log2.i("ExtendUtils", "quit kill process");
        } else {
            try {
                Context targetContext = ModuleBridgeManager.getInstance().getAppContext();
                // Without an app context the callbacks above have already run, but no force-stop
                // is attempted.
                if (targetContext == null) {
                    return;
                }
                ActivityManager activityManager = (ActivityManager) targetContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // forceStopPackage is reached through reflection; any failure, such as a missing
                // method or a denied permission, is swallowed by the empty catch, so the caller
                // never learns whether the stop happened.
                Class mActivityManagerClass = Class.forName("android.app.ActivityManager");
                Method forceStopPackageMethod = mActivityManagerClass.getMethod(
                        "forceStopPackage",
                        String.class);
                forceStopPackageMethod.invoke(activityManager, targetContext.getPackageName());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 在当前线程直接退出应用
     */
    public static void exitApplicationNow(boolean quitByInstall,
                                          OnExitApplicationCallback exitApplicationCallback) {
        // Same as exitApplication and runs on the calling thread; unlike exitApp it does not move
        // the work to the main thread.
        exitApplication(quitByInstall, exitApplicationCallback);
    }

    /**
     * 退出应用
     */
    public static void exitApp(boolean quitByInstall,
                               OnExitApplicationCallback exitApplicationCallback) {
        Log2.i("ExtendUtils", "exitApp and is quitByInstall " + quitByInstall);
        // On the main thread the exit runs inline; from any other thread it is wrapped in
        // ExitAppTask and posted to a main-looper Handler, so it runs later and asynchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            exitApplication(quitByInstall, exitApplicationCallback);
        } else {
            new Handler(Looper.getMainLooper()).post(new ExitAppTask(quitByInstall,
                    exitApplicationCallback));
        }
    }

    public static boolean isOverseas() {
        return isOverseas;
    }

    /**
     * 读取当前本地最新的检测更新信息
     *
     * @return AppUpdateInfo, 解析失败或无数据将返回null
     */
    public static AppUpdateInfo readLocalUpgradeInfo(Context context) {
        // The context is only null-checked; the file path comes from PathManager, not from the
        // context.
        if (context == null) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new FileReader(new File(PathManager.getInstance()
                    .getDownloadInfoPath()));
            // The file is read in 1024-char chunks into a StringBuilder, then parsed as one JSON
            // object whose keys match those written by saveDownloadInfo.
            char[] bytes = new char[1024];
            StringBuilder sb = new StringBuilder();
            while (reader.read(bytes) != -1) {
                sb.append(bytes);
            }

            String response = sb.toString();
            if (!TextUtils.isEmpty(response)) {
                // The instance comes from ModuleBridgeManager, so its concrete type is whatever
                // the bridge supplies; only the fields below are filled from the file.
                AppUpdateInfo info = ModuleBridgeManager.getInstance().newUpgradeInfo();

                JSONObject jsonObject = new JSONObject(response);
                info.level = JsonUtils.getInt("level", jsonObject);
                info.originalLevel = JsonUtils.getInt("originLevel", jsonObject);
                info.vercode = JsonUtils.getInt("versionCode", jsonObject);
                info.patch = JsonUtils.getString("patch", jsonObject);
                info.setSha256(JsonUtils.getString("apkSha256", jsonObject));

                // The silent-install config is optional; when "sic" is absent, info.sic keeps
                // whatever value newUpgradeInfo gave it.
                JSONObject sicObject = JsonUtils.getJSONObject("sic", jsonObject);
                if (sicObject != null) {
                    AppUpdateInfo.SilentInstallConfig sic =
                            new AppUpdateInfo.SilentInstallConfig();
                    sic.condition = JsonUtils.getBooleanOrTrue("condition", sicObject);
                    info.sic = sic;
                }
                // When downloadStartTime is missing, the read time is used instead, so an older
                // file appears to have started downloading just now.
                info.silentDownloadTime = JsonUtils.getLongOrDefault("downloadStartTime",
                        jsonObject,
                        System.currentTimeMillis());
                Log2.i("ExtendUtils", "least info is " + info.toString());
                return info;
            } else {
                Log2.i("ExtendUtils", "least info is null");
            }
        } catch (FileNotFoundException e) {
            Log2.i("ExtendUtils", "parse local info file not found");
        } catch (IOException e) {
            Log2.i("ExtendUtils", "parse local info io error");
        } catch (JSONException e) {
            Log2.i("ExtendUtils", "parse local info json parse error", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    /* empty */
                }
            }
        }
        // Reached on empty content and on any caught file, I/O or JSON error; callers get null in
        // all of these cases.
        return null;
    }

    /**
     * 存储下载的静默升级信息
     *
     * @param context 调用上下文
     * @param info    静默升级数据
     */
    public static void saveDownloadInfo(Context context, AppUpdateInfo info) {
        if (context == null || info == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        FileWriter writer = null;
        try {
            // The start time is stamped at save time, not taken from info; readLocalUpgradeInfo
            // later reads it back as silentDownloadTime.
            jsonObject.put("downloadStartTime", System.currentTimeMillis());

            jsonObject.put("apkSha256", info.getSha256());
            jsonObject.put("versionCode", info.vercode);
            jsonObject.put("patch", info.patch);
            jsonObject.put("level", info.level);
            jsonObject.put("originLevel", info.originalLevel);
            if (info.sic != null) {
                JSONObject sicObject = new JSONObject();
                sicObject.put("condition", info.sic.condition);
                // putOpt with a non-null object acts like put; sic is written only when info.sic
                // exists, which matches the optional read in readLocalUpgradeInfo.
                jsonObject.putOpt("sic", sicObject);
            }

            File cacheFile = new File(PathManager.getInstance().getDownloadInfoPath());
            if (!PathManager.getInstance().fileExists(PathManager.getInstance()
                    .getDownloadInfoPath())) {
                cacheFile.createNewFile();
            }
            // FileWriter without the append flag truncates, so each save replaces the previous
            // download info completely.
            writer = new FileWriter(cacheFile);
            Log2.i("ExtendUtils", "save downloadinfo info is " + jsonObject
                    .toString());
            writer.write(jsonObject.toString());
            writer.flush();
        } catch (JSONException e) {
            Log2.i("ExtendUtils", "save downloadinfo json error", e);
        } catch (FileNotFoundException e) {
            Log2.i("ExtendUtils", "save downloadinfo file not found");
        } catch (IOException e) {
            Log2.i("ExtendUtils", "save downloadinfo io error");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    /* empty */
                }
            }
        }
        Log2.i("ExtendUtils", "saveDownloadInfo ok");
    }

    /**
     * 检测是否有安装程序权限
     *
     * @param context AppContext
     * @return true 有安装程序权限
     */
    public static boolean hasInstallPermission(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Either permission is enough; for example, an app granted only INSTALL_SELF_UPDATES
            // still returns true. A null context throws inside the try and yields false.
            return pm.checkPermission("android.permission.INSTALL_PACKAGES", context
                    .getPackageName()) == PackageManager.PERMISSION_GRANTED ||
                    pm.checkPermission("android.permission.INSTALL_SELF_UPDATES", context
                            .getPackageName()) ==
                            PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测是否有修改系统设置项权限
     *
     * @param context AppContext
     * @return true 有修改系统设置项权限
     */
    public static boolean hasSecureSettingsPermission(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Needed before writing Settings.Global values; shouldShowTrafficUpgrade requires it
            // as its last condition.
            return pm.checkPermission("android.permission.WRITE_SECURE_SETTINGS", context
                    .getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断是否有存储权限
     *
     * 这里分支只需要判断是否有存储权限，如果有则返回true,没有则返回false
     */
    public static boolean hasStoragePermission() {
        try {
            PackageManager pkgManager = ModuleBridgeManager.getInstance().getAppContext()
                    .getPackageManager();
            // Only WRITE_EXTERNAL_STORAGE is checked. If the bridge has no app context yet, the
            // exception is logged and the result is false.
            boolean sdCardWritePermission = pkgManager.checkPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE", ModuleBridgeManager.getInstance()
                            .getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (sdCardWritePermission) {
                return true;
            }
        } catch (Exception e) {
            Log2.w("ExtendUtils", "check storage permission failed.");
        }
        return false;
    }

    /**
     * 拼接上报用的key：包名、原始升级等级、当前版本号、新版本号、sha256
     **/
    public static String buildReportKey(AppUpdateInfo targetInfo, Context context) {
        if (context == null || targetInfo == null) {
            return "";
        }
        // Produces five comma-separated fields; for example, package "a.b", originalLevel 1,
        // installed version 100, target 101 and sha "x" give "a.b,1,100,101,x". A null sha is
        // appended as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(context.getPackageName());
        builder.append(",");
        builder.append(targetInfo.originalLevel);
        builder.append(",");
        builder.append(PackageInfoManager.getInstance().getVersionCode());
        builder.append(",");
        builder.append(targetInfo.vercode);
        builder.append(",");
        builder.append(targetInfo.getSha256());
        return builder.toString();
    }

    /**
     * 静默升级时更新状态，并执行后台任务
     */

    public static void runBackgroundTask(boolean isSilentModeUpgrade) {
        if (isSilentModeUpgrade) {
            // The notify call with status 32 happens only in silent mode; the background task
            // below is submitted in both modes.
            ModuleBridgeManager.getInstance().getStatusHandler().displayNotify(ModuleBridgeManager
                    .getInstance().getAppContext(), 32);
        }
        //异步执行后台任务
        ThreadPool.getExecutor().execute(new LatestVersionTask());
    }

    /**
     * 判断是否能进行后台静默更新的时机
     */
    public static boolean isSilentInstallAllowed(AppUpdateInfo info) {
        // A null info counts as allowed, which is the opposite of the false returned for every
        // non-overseas device.
        if (info == null) {
            return true;
        }

        boolean isSilenceInstallAvailable = false;
        //海外启用静默安装
        if (isOverseas()) {
            switch (info.level) {
                case 2:
                case 7:
                case 8:
                    if (info.allowSiUpdate == 0) {
                        isSilenceInstallAvailable = true;
                    }
                    break;
                case 3:
                case 6:
                    isSilenceInstallAvailable = true;
                    break;
            }
        }

        return isSilenceInstallAvailable;
    }

    public static boolean isBatteryAvailable(Context context) {
        boolean batteryAvailable;
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing to later updates.
        Intent batteryBroadcast = context.registerReceiver(null, new IntentFilter(Intent
                .ACTION_BATTERY_CHANGED));
        // The raw EXTRA_LEVEL is compared with 30 without dividing by EXTRA_SCALE; a missing extra
        // reads as 0 and goes to the charging check.
        int currentPower = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        Log2.i("ExtendUtils", "currentPower is " + currentPower);
        if (currentPower >= 30) {
            batteryAvailable = true;
        } else {
            int status = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Below 30, the result depends only on plugged state; for example, level 25 while
            // charging or full gives true, and level 25 while discharging gives false.
            boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager
                            .BATTERY_STATUS_FULL);
            batteryAvailable = isCharging;
        }
        return batteryAvailable;
    }

    public static void reportEvent(String eventId, String vercode, String level, String patchType,
                                   String originLevel, Map<String, String> params) {
        if (ModuleBridgeManager.getInstance().getReporter() != null) {
            // String.valueOf on String arguments turns a null into the text "null" rather than
            // failing.
            ModuleBridgeManager.getInstance().getReporter().reportImmediate(eventId, String.valueOf(vercode),
                    String.valueOf(level), String.valueOf(patchType), String.valueOf(originLevel),
                    params);
        }
    }

    public static void reportEventWithInfo(String eventId, AppUpdateInfo info,
                                           Map<String, String> params) {
        // Uses the reporter's reportEvent path, while reportEvent above uses reportImmediate; the
        // patch type comes from getPatchType.
        if (ModuleBridgeManager.getInstance().getReporter() != null && info != null) {
            ModuleBridgeManager.getInstance().getReporter().reportEvent(eventId, String.valueOf(info.vercode),
                    String.valueOf(info.level), getPatchType(info), String.valueOf(info
                            .originalLevel), params);
        }
    }

    public static void reportUpgradeShowEvent(AppUpdateInfo info) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && info != null) {
            Map<String, String> params = new HashMap<>();
            params.put("d_param1", "1");
            ModuleBridgeManager.getInstance().getReporter().reportEvent("00031|165", String.valueOf(info
                    .vercode), String.valueOf(info.level), getPatchType(info), String.valueOf(info
                    .originalLevel), params);
        }
    }

    public static void reportUpgradeStateEvent(String eventId, UpgradeState upgradeState, boolean
            success, String failReason, int downState) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && upgradeState != null &&
                upgradeState
                        .getAppupdateInfo() != null) {
            Map<String, String> params = new HashMap<>();
            // d_param1 is always "1" or "0". d_param2 carries the reason only on failure with a
            // non-empty reason. d_param3 is left out when downState is the -1 sentinel.
            params.put("d_param1", success ? "1" : "0");
            if (!success && !TextUtils.isEmpty(failReason)) {
                params.put("d_param2", failReason);
            }
            if (-1 != downState) {
                params.put("d_param3", String.valueOf(downState));
            }
            reportUpgradeStateEventWithParams(eventId, upgradeState, params);
        }
    }

    public static void reportUpgradeStateEventWithParams(String eventId, UpgradeState upgradeState,
                                                         Map<String, String> params) {
        // Shared by reportUpgradeStateEvent; it silently does nothing when there is no reporter,
        // no state, or no update info on the state.
        if (ModuleBridgeManager.getInstance().getReporter() != null && upgradeState != null &&
                upgradeState.getAppupdateInfo() != null) {
            ModuleBridgeManager.getInstance().getReporter().reportImmediate(eventId, String.valueOf(upgradeState
                            .getAppupdateInfo().vercode), String.valueOf(upgradeState.getAppupdateInfo()
                    .level),
                    getPatchType(upgradeState.getAppupdateInfo()), String.valueOf(upgradeState.getAppupdateInfo()
                            .originalLevel),
                    params);
        }
    }

    // 上报升级存在与否的结果
    public static void reportEventWithResult(String event, UpgradeState upgradeState, boolean
            success) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && upgradeState != null &&
                upgradeState.getAppupdateInfo() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("d_param1", success ? "1" : "0");
            // These three event IDs go through reportError; every other event goes through
            // reportImmediate with the same fields.
            if ("00004|165".equals(event) || "00010|165".equals(event) || "00007|165".equals
                    (event)) {
                Log2.i("upgradeDialogReport", "onSingleDelayEventAndFlush");
                ModuleBridgeManager.getInstance().getReporter().reportError(event, String.valueOf(
                        upgradeState.getAppupdateInfo().vercode), String.valueOf(upgradeState
                        .getAppupdateInfo().level), getPatchType(upgradeState.getAppupdateInfo())
                        , String.valueOf(upgradeState.getAppupdateInfo().originalLevel), params);
            } else {
                ModuleBridgeManager.getInstance().getReporter().reportImmediate(event, String.valueOf
                        (upgradeState.getAppupdateInfo().vercode), String.valueOf(upgradeState
                        .getAppupdateInfo().level), getPatchType(upgradeState.getAppupdateInfo())
                        , String.valueOf(upgradeState.getAppupdateInfo().originalLevel), params
                );
            }
        }
    }

    // 上报升级存在与否的结果
    public static void reportEventWithResult(String event, AppUpdateInfo upgradeState, String
            successResultOrFailReason, int state) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && upgradeState != null) {
            Map<String, String> params = new HashMap<>();
            params.put("d_param1", successResultOrFailReason);
            // Overseas, levels 2, 7 and 8 add allowSiUpdate as d_param2, the same levels
            // isSilentInstallAllowed gates on it. Otherwise only originalLevel 9 adds the state,
            // plus silentDownUpgradeReason when the current level is no longer 9.
            if (ExtendUtils.isOverseas()) {
                if (upgradeState.level == 2 ||
                        upgradeState.level == 7 ||
                        upgradeState.level == 8) {
                    params.put("d_param2", Integer.toString(upgradeState.allowSiUpdate));
                }
            } else {
                if (9 == upgradeState
                        .originalLevel) {
                    params.put("d_param2", String.valueOf(state));
                    if (9
                            != upgradeState.level) {
                        params.put("d_param3", String.valueOf(upgradeState.silentDownUpgradeReason));
                    }
                }
            }
            ModuleBridgeManager.getInstance().getReporter().reportEvent(event, String.valueOf(upgradeState
                    .vercode), String.valueOf(upgradeState.level), getPatchType(upgradeState),
                    String
                            .valueOf(upgradeState.originalLevel), params);
        }
    }

    public static String formatSize(long size) {
        // The divisor depends on the ROM version, but the unit thresholds below use binary shifts.
        // For example, 1536 bytes gives "1.5 KB" with 1024, and 1,000,000 bytes stays under 2^20
        // and gives "1000.0 KB" with 1000.
        float unitValue = RomVersionChecks.isOsAtLeast4_5() ? 1000.0f : 1024.0f;
        // Zero and negative sizes return the literal "size_error" instead of a number.
        if (size <= 0) {
            return "size_error";
        }
        // Sizes under 1024 are shown as whole bytes with no decimals, for example "512 B".
        if (size < 1024) {
            return String.format("%d B", Long.valueOf(size));
        }

        if ((size >> 20) == 0) {
            return String.format("%.1f KB", (float) size / unitValue);
        }
        if ((size >> 30) == 0) {
            return String.format("%.1f MB", (float) size / (unitValue * unitValue));
        }
        return String.format("%.2f GB", (float) size / (unitValue * unitValue * unitValue));
    }

    public static String formatSizeTwoDecimals(long size) {
        float unitValue = RomVersionChecks.isOsAtLeast4_5() ? 1000.0f : 1024.0f;
        // Unlike formatSize, zero or negative gives "0KB", and sizes under 1024 are still shown in
        // KB. For example, 512 with divisor 1024 gives "0.50KB".
        if (size <= 0) {
            return "0KB";
        } else if (size < 1024) {
            return String.format("%.2fKB", (float) size / unitValue);
        } else if ((size >> 20) == 0) {
            return String.format("%.2fKB", (float) size / unitValue);
        } else if ((size >> 30) == 0) {
            return String.format("%.2fMB", (float) size / (unitValue * unitValue));
        } else {
            return String.format("%.2fGB", (float) size / (unitValue * unitValue * unitValue));
        }
    }

    public static String getPatchType(AppUpdateInfo info) {
        String patchType = "";
        // Null info gives an empty type. Otherwise "1" means no patch string and "2" means a
        // non-empty patch, which every report helper sends as its patch-type field.
        if (info == null) {
            return patchType;
        }
        if (TextUtils.isEmpty(info.patch)) {
            patchType = "1";
        } else {
            patchType = "2";
        }
        return patchType;
    }

    public static void reportDownloadEvent(AppUpdateInfo appUpdateInfo, int state) {
        // Unlike its sibling helpers this one does not null-check appUpdateInfo, so callers must
        // pass a non-null info when a reporter is set.
        if (ModuleBridgeManager.getInstance().getReporter() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("d_param1", String.valueOf(state));
            ModuleBridgeManager.getInstance().getReporter().reportEvent("00032|165", String.valueOf
                    (appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level), getPatchType
                    (appUpdateInfo), String.valueOf(appUpdateInfo.originalLevel), params);
        }
    }

    public static void reportInstallEvent(AppUpdateInfo info, int state) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && info != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("d_param1", String.valueOf(state));
            ModuleBridgeManager.getInstance().getReporter().reportEvent("00030|165", String.valueOf(info
                    .vercode), String.valueOf(info.level), getPatchType(info), String.valueOf
                    (info.originalLevel), params);
        }
    }

    public static void reportSilentDownloadEvent(AppUpdateInfo info, int state) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && info != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("d_param1", String.valueOf(state));
            // Silent-download events go out through reportImmediate, while the install,
            // silent-install and download events use reportEvent.
            ModuleBridgeManager.getInstance().getReporter().reportImmediate("00028|165", String.valueOf(info
                    .vercode), String.valueOf(info.level), getPatchType(info), String.valueOf(info
                    .originalLevel), params);
        }
    }

    public static void reportSilentInstallEvent(AppUpdateInfo info, int state) {
        if (ModuleBridgeManager.getInstance().getReporter() != null && info != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("d_param1", String.valueOf(state));
            ModuleBridgeManager.getInstance().getReporter().reportEvent("00029|165", String.valueOf(info
                    .vercode), String.valueOf(info.level), getPatchType(info), String.valueOf(info
                    .originalLevel), params);
        }
    }

    public static void saveSetupInfo(AppUpdateInfo upgradeInfo, String setupWay) {
        try {
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            // The setup way is written even when upgradeInfo is null; the version fields are
            // written only for non-null info.
            PrefsManager.getPrefs().putString(VIVO_UPGRADE_SETUP_WAY, setupWay);
            if (upgradeInfo != null) {
                PrefsManager.getPrefs().putInt(VIVO_UPGRADE_NEW_VERCODE, upgradeInfo
                        .vercode);
                PrefsManager.getPrefs().putInt(VIVO_UPGRADE_LEVEL, upgradeInfo.level);
                PrefsManager.getPrefs().putInt(VIVO_UPGRADE_ORIGIN_LEVEL, upgradeInfo
                        .originalLevel);
            }
            if (context != null) {
                //获取当前应用的versioncode
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
                        .getPackageName(), 0);
                PrefsManager.getPrefs().putInt(VIVO_UPGRADE_PREF_VERSIONCODE, packageInfo.versionCode);
            }
        } catch (Exception e) {
            Log2.e("ExtendUtils", "Exception" + ":" + e, e);
        }
    }

    public static final class DialogIgnoreStore {

        public static void setIgnoreState(boolean state, long vercode) {
            // The presence check is done before recordIgnoredVersion, which registers the version
            // and may evict older versions' keys in the same editor.
            final boolean contains = PrefsManager.getPrefs().contains(VIVO_UPGRADE_DIALOG_IGNORE_STATE_VERCODE +
                    vercode);
            final SharedPreferences.Editor editor = PrefsManager.getPrefs().edit();
            if (!contains) {
                recordIgnoredVersion(vercode, editor);
            }
            // This put comes after recordIgnoredVersion's putBoolean(false) on the same key and
            // editor, so the caller's state wins when the editor is committed.
            editor.putBoolean(VIVO_UPGRADE_DIALOG_IGNORE_STATE_VERCODE + vercode, state);
            PrefsManager.getPrefs().commitEditor(editor);
        }

        /**
         * 给该弹窗的 忽略次数+1，返回此前是否已忽略至少两次
         */
        public static boolean incrementIgnoreTimes(AppUpdateInfo info) {
            if (info == null) {
                return false;
            }
            final int vercode = info.vercode;
            // The returned flag uses the count from before this call. Starting from 0, the third
            // call reads 2, stores 3 and returns true; the first two calls return false.
            final int ignoredTimes = PrefsManager.getPrefs()
                    .getInt(VIVO_UPGRADE_DIALOG_IGNORE_TIME_VERCODE + vercode, 0);
            final int times = ignoredTimes + 1;
            final long lVercode = info.vercode;

            final boolean contains = PrefsManager.getPrefs()
                    .contains(VIVO_UPGRADE_DIALOG_IGNORE_TIME_VERCODE + lVercode);
            final SharedPreferences.Editor editor = PrefsManager.getPrefs().edit();
            if (!contains) {
                recordIgnoredVersion(lVercode, editor);
            }
            // Overrides the 0 that recordIgnoredVersion may have put for a newly registered
            // version, because the later put on the same editor wins.
            editor.putInt(VIVO_UPGRADE_DIALOG_IGNORE_TIME_VERCODE + lVercode, times);
            PrefsManager.getPrefs().commitEditor(editor);
            return ignoredTimes >= 2;
        }

        public static boolean isIgnored(AppUpdateInfo info) {
            // An unregistered or evicted version reads as not ignored because of the false
            // default.
            return info != null && PrefsManager.getPrefs()
                    .getBoolean(VIVO_UPGRADE_DIALOG_IGNORE_STATE_VERCODE + info.vercode, false);
        }

        /**
         * Only stages changes on the caller's editor; nothing is saved until the caller commits
         * that editor.
         */
        public static void recordIgnoredVersion(long vercode, SharedPreferences.Editor editor) {
            final Set<String> ignoreVersions =
                    PrefsManager.getPrefs().getStringSet(VIVO_UPGRADE_DIALOG_IGNORE_VERCODES);
            final Set<String> local = ignoreVersions == null ? new HashSet<String>() :
                    ignoreVersions;
            // VersionComparator sorts in descending numeric order, so iteration runs from the
            // highest version code down.
            final TreeSet<String> sorted = new TreeSet<>(new VersionComparator());
            sorted.addAll(local);
            if (!sorted.contains(String.valueOf(vercode))) {
                // 只记录 3 个版本
                if (sorted.size() >= 3) {
                    final Iterator<String> iterator = sorted.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        index += 1;
                        String next = iterator.next();
                        if (index > 2) {
                            iterator.remove();
                            editor.remove(VIVO_UPGRADE_DIALOG_IGNORE_STATE_VERCODE + next);
                            editor.remove(VIVO_UPGRADE_DIALOG_IGNORE_TIME_VERCODE + next);
                        }
                    }
                }
                sorted.add(String.valueOf(vercode));
                // A new version starts with state false and count 0 in the editor; the calling
                // method then overwrites one of these on the same editor.
                editor.putBoolean(VIVO_UPGRADE_DIALOG_IGNORE_STATE_VERCODE + vercode, false);
                editor.putInt(VIVO_UPGRADE_DIALOG_IGNORE_TIME_VERCODE + vercode, 0);
                editor.putStringSet(VIVO_UPGRADE_DIALOG_IGNORE_VERCODES, sorted);
                Log2.i("ExtendUtils", "ignoreVersions is " + sorted.toString());
            }
        }

        public static final class VersionComparator implements Comparator<String> {

            @Override
            public final int compare(String o1, String o2) {
                return compareVersions(o1, o2);
            }

            public static int compareVersions(String s1, String s2) {
                try {
                    // s2 minus s1 gives a descending order. A non-numeric entry compares as 0,
                    // which a TreeSet treats as equal, so such entries collapse into one element.
                    return Integer.parseInt(s2) - Integer.parseInt(s1);
                } catch (Exception e) {
                    Log2.w("ExtendUtils", "compare version error " + e
                            .getMessage());
                    return 0;
                }
            }
        }
    }

    /**
     * 流量升级是否需要显示
     */

    public static boolean shouldShowTrafficUpgrade(Context context, UpgradeState upgradeState) {
        // Domestic builds never show the traffic upgrade; null state or info also returns false
        // before any settings are read.
        if (!isOverseas) {
            return false;
        }
        if (upgradeState == null || upgradeState.getAppupdateInfo() == null) {
            return false;
        }
        final int showTimes = ExtendUtils.getTrafficUpgradeShowTimes();
        // The Settings.Global show count is compared against the per-update limit; for example, a
        // limit of 3 stops showing once the count reaches 3.
        if (showTimes >= upgradeState.getAppupdateInfo().getLimitTrafficUpgradeShowTimes()) {
            Log2.i("ExtendUtils",
                    "traffic upgrade show times limit " + upgradeState.getAppupdateInfo()
                            .getLimitTrafficUpgradeShowTimes());
            return false;
        }
        // The conditions short-circuit in order: package installed, then traffic state 0, then
        // secure-settings permission.
        return ApkSignatureUtils.isAppInstalled(context, "com.iqoo.trafficupgrade") &&
                SystemUtils.getTrafficUpgradeState(context) == 0 &&
                hasSecureSettingsPermission(context);
    }

    /**
     * 获取流量升级显示次数
     */
    public static int getTrafficUpgradeShowTimes() {
        Log2.i("ExtendUtils", "getTrafficupgradeShowTimes");
        int showTimes = 0;
        try {
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            // Settings.Global requires API 17; below that, and on any exception, the count stays
            // 0.
            if (Build.VERSION.SDK_INT >= 17) {
                showTimes = Settings.Global.getInt(context.getContentResolver(),
                        EXTRA_FLOW_UPGRADE_HAS_SHOW_TIMES, 0);
            }
        } catch (Exception e) {
            Log2.w("ExtendUtils", "Exception" + ":" + e);
        }
        return showTimes;
    }

    /**
     * 获取弹窗提示显示次数
     */
    public static StampedState getDialogShowTimes() {
        Log2.i("ExtendUtils", "getDialogShowTimes");
        // The default carries the current time, so a missing or malformed setting looks like a
        // fresh record stamped now.
        StampedState stampedState = new StampedState(System.currentTimeMillis());
        try {
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            if (Build.VERSION.SDK_INT >= 17) {
                String showTimes = Settings.Global.getString(context.getContentResolver(),
                        VIVO_UPGRADE_DIALOG_SHOW_TIMES);
                if (!TextUtils.isEmpty(showTimes)) {
                    final String[] shortData = showTimes.split(SHOWTIMES_CONTENT_SEPARATOR);
                    // Only exactly two fields are applied; for example, "1000|2" gives timestamp
                    // 1000 and state 2. If the count fails to parse after the timestamp was set,
                    // the catch keeps the partly updated object.
                    if (shortData.length == 2) {
                        stampedState.setTimestamp(Long.parseLong(shortData[0]));
                        stampedState.setState(Integer.parseInt(shortData[1]));
                    }
                }
                Log2.i("ExtendUtils", "getDialogShowTimes showtimes from setting:"
                        + stampedState.toString());
            }
        } catch (Exception e) {
            Log2.e("ExtendUtils", "", e);
        }
        return stampedState;
    }

    /**
     * 记录弹窗提示显示次数
     */
    public static void setDialogShowTimes() {
        Log2.i("ExtendUtils", "setDialogShowTimes");
        try {
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            if (Build.VERSION.SDK_INT >= 17) {
                // The increment keeps the stored timestamp, so "1000|2" becomes state 3 with
                // timestamp 1000. The write uses StampedState.toString(), and a failure such as a
                // missing write permission is only logged.
                StampedState stampedState = getDialogShowTimes();
                stampedState.setState(stampedState.getState() + 1);
                Settings.Global.putString(context.getContentResolver(),
                        VIVO_UPGRADE_DIALOG_SHOW_TIMES, stampedState.toString());
                Log2.i("ExtendUtils", "set showtimes to setting:" +
                        stampedState.toString());
            }
        } catch (Exception e) {
            Log2.w("ExtendUtils", "Exception" + ":" + e);
        }
    }

    /**
     * 清空弹窗提示显示次数
     */
    public static void clearShowTimes() {
        Log2.i("ExtendUtils", "clearShowTimes");
        try {
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            if (Build.VERSION.SDK_INT >= 17) {
                // Resets by writing a new StampedState stamped now, whose state is the
                // constructor's default.
                final StampedState stampedState = new StampedState(System.currentTimeMillis());
                Settings.Global.putString(context.getContentResolver(),
                        VIVO_UPGRADE_DIALOG_SHOW_TIMES, stampedState.toString());
            }
        } catch (Exception e) {
            Log2.w("ExtendUtils", "Exception" + ":" + e);
        }
    }

    /**
     * 增加流量更新提示计数
     */
    public static void addTrafficUpgradeShowTimes() {
        Log2.i("ExtendUtils", "addTrafficUpgradeShowTimes");
        try {
            Context context = ModuleBridgeManager.getInstance().getAppContext();
            if (Build.VERSION.SDK_INT >= 17) {
                int hasShowTimes = Settings.Global.getInt(context.getContentResolver(),
                        EXTRA_FLOW_UPGRADE_HAS_SHOW_TIMES, 0);
                // The pre-increment makes the stored value and the logged value both the new
                // count, for example 2 becomes 3. Read and write are separate calls, so concurrent
                // increments can overlap.
                Settings.Global.putInt(context.getContentResolver(),
                        EXTRA_FLOW_UPGRADE_HAS_SHOW_TIMES, ++hasShowTimes);
                Log2.i("ExtendUtils", "set trafficupgrade showtimes to setting:" +
                        hasShowTimes);
            }
        } catch (Exception e) {
            Log2.w("ExtendUtils", "Exception" + ":" + e);
        }
    }

    /**
     * 关闭Closeable
     *
     * @param closeable closeable
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument is ignored, and any exception from close is swallowed.
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
            // empty
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Log2.i("ExtendUtils", "sdkStartActivity");
        if (context == null || intent == null) {
            return;
        }

        // The default-display launch applies only to domestic builds with the
        // display-only-on-mobile option on and API 26 or higher.
        if (!isOverseas && UpgradeModleBuilder.isDisplayOnlyOnMobile() && Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            final ActivityOptions options = ActivityOptions.makeBasic();
            if (options != null) {
                options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
                try {
                    context.startActivity(intent, options.toBundle());
                    Log2.i("ExtendUtils", "sdkStartActivity only on mobile");
                    return;
                } catch (Exception e2) {
                    Log2.e("ExtendUtils", "sdkStartActivity error ", e2);
                    return;
                }
            }
        }
        Log2.i("ExtendUtils", "sdkStartActivity normal");
        // The plain path has no catch, so exceptions from startActivity reach the caller.
        context.startActivity(intent);
    }

    public static void disableFileUriExposureCheck() {
        try {
            // The StrictMode method is looked up by name and invoked with a null receiver because
            // it is static; if the lookup or call fails, the failure is only logged.
            Class<?> strictModleClass = Class.forName("android.os.StrictMode");
            Method disableDeathOnFileUriExposure =
                    strictModleClass.getMethod("disableDeathOnFileUriExposure");
            disableDeathOnFileUriExposure.invoke(null);
        } catch (Exception e) {
            Log2.e("ExtendUtils", "Exception:" + e, e);
        }
    }

    public static boolean checkPatchSdk() {
        try {
            // Touching each class literal forces the patch and channel libraries to load; if one
            // is absent at runtime, the resulting linkage error is a Throwable, caught below, and
            // the check returns false.
            String tag = PatcherV2.class.getSimpleName();
            if (!"".equals(tag)) {
                Log2.i("ExtendUtils", "PatcherV2" +
                        " class find");
            }
            String channeltag = ChannelReaderUtil.class.getSimpleName();
            if (!"".equals(channeltag)) {
                Log2.i("ExtendUtils",
                        "ChannelReaderUtil" + " class find");
            }
            String channalInfoTag = ChannalInfo.class.getSimpleName();
            if (!"".equals(channalInfoTag)) {
                Log2.i("ExtendUtils", "ChannalInfo" +
                        " class find");
            }
            Log2.i("ExtendUtils", "PatchSdk" + " is Ok !");
            return true;
        } catch (Throwable e) {
            Log2.e("ExtendUtils", "patchsdk or " + "ChannalInfoSdk " +
                    " not find", e);
            return false;
        }
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static boolean isCountryIndia() {
        // The match is exact and case-sensitive, so "in" or an empty country code returns false.
        return "IN".equals(countryCode);
    }

    /**
     * 删除 dir 下 fileNames 前两项对应的文件
     */
    public static void deleteFiles(String dir, String[] fileNames) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // Only the first two names are used, so fileNames must hold at least two entries. Each
        // path is dir followed directly by the file name, with no separator added.
        for (int i = 0; i < 2; i++) {
            String fileName = fileNames[i];
            PathManager.getInstance().deleteFile(dir + fileName);
        }
    }
}
