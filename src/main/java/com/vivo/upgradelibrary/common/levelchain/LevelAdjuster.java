/*
 * Runs as one step of the response chain for an update query. It turns the server-sent upgrade
 * level into the level this device will act on, then sets the download filename and the silent
 * flag. check caches the result unless the thread's query flags mark a user check or an only-check
 * query, then calls adjustUpdateLevel, reports the original and adjusted levels, and derives the
 * filename suffix and isSlient from the adjusted level. adjustUpdateLevel picks wifiLevelAdjust or
 * mobileNetWorkLevelAdjust by network type, both of which may defer to applyLowMode, and then
 * applies ignore, permission and flag overrides in a fixed order. Flags come from
 * ParamTransformer.threadLocalFlag, so these calls must run on the thread that set it.
 */
package com.vivo.upgradelibrary.common.levelchain;

import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.request.chain.UpdateQuery;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkHelper;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级弹框等级调整
 */

public final class LevelAdjuster implements Chain<AppUpdateInfo> {
  private static final String TAG = "ResponseChain";

  /**
   * Query flag bits read from ParamTransformer.threadLocalFlag; each is a single bit tested with
   * ModuleFlags.hasFlags.
   */
  private static final int FLAG_CHECK_BY_USER = 67108864;
  private static final int FLAG_ONLY_CHECK_UPDATE = 8;

  @Override
  public final boolean check(AppUpdateInfo info, QueryTask<AppUpdateInfo> task) {
    // Only automatic checks refresh the cached latest info, cache time and network type; a
    // user-started or only-check query leaves the cache as it was.
    Integer flag = ParamTransformer.threadLocalFlag.get();
    if (!ModuleFlags.hasFlags(flag, FLAG_CHECK_BY_USER)
        && !ModuleFlags.hasFlags(flag, FLAG_ONLY_CHECK_UPDATE)) {
      UpdateQuery.getInstance().setLatestInfo(info);
      CacheChain.recordCacheTime();
      CacheChain.cachedNetworkType = (NetworkHelper.getActiveNetworkType(ModuleBridgeManager.getInstance().getAppContext()));

    }

    // Rewrites info.level in place, so the report, suffix and isSlient below all see the adjusted
    // level while originalLevel keeps the server value.
    LevelAdjuster.adjustUpdateLevel(info);

    Map<String, String> params = new HashMap<>();
    params.put("d_param1", ModuleBridgeManager.getInstance().getParam());
    params.put("d_param2", String.valueOf(info.originalLevel));
    // d_param4 is "2" when a patch is offered and "0" otherwise.
    params.put("d_param4", TextUtils.isEmpty(info.patch) ? "0" : "2");
    ExtendUtils.reportEvent("00022|165",
        String.valueOf(info.vercode), String.valueOf(info.level),
        ExtendUtils.getPatchType(info),
        String.valueOf(info.originalLevel),
        params);

    if (info != null) {
      Log2.d(TAG,"adjustUpdateLevel original doDownload filename is " + info.filename);
      // A non-empty patch means a delta file is downloaded, so the name gets ".patch", otherwise
      // ".apk"; appendFileSuffix never adds a suffix the name already ends with.
      if (!TextUtils.isEmpty(info.patch)) {
        info.filename = appendFileSuffix(info.filename, ".patch");
      }else {
        info.filename = appendFileSuffix(info.filename, ".apk");
      }

      Log2.d(TAG, "adjustUpdateLevel adjust doDownload filename is " + info.filename);
    }

    if (info != null) {
      Log2.d(TAG,"adjustUpdateLevel original doDownload is isSlient " + info.isSlient);
      // Silent download applies to levels 7, 2, 8 and 9 after adjustment; for example a level-7
      // info on a mobile network has already become -1 and so is not silent.
      boolean isSlient = info.level == 7 || info.level == 2
              || info.level == 8
              || info.level == 9;
      info.isSlient = isSlient;
      Log2.d(TAG,"adjustUpdateLevel adjust doDownload is isSlient " + info.isSlient);
    }

    // Always returns true, whatever level results.
    return true;
  }

  /**
   * Order matters: the network mapping comes first, then the ignore check, then the
   * install-permission downgrades, then the only-check override, and last the
   * isSilentInstallAllowed rule, which can replace any earlier result with -1.
   */
  public static void adjustUpdateLevel(AppUpdateInfo info) {
    if (info == null) {
      return;
    }

    Log2.d(TAG, "adjustUpdateLevel original upgrade level is " + levelName(info.level));
    int resultTransformLevel;
    // A user-started check always gets the normal dialog (level 1), skipping the network mapping
    // and the ignore check.
    if (ModuleFlags.hasFlags(ParamTransformer.threadLocalFlag.get(), FLAG_CHECK_BY_USER)) {
      Log2.d(TAG, "adjustUpdateLevel  check by user");
      resultTransformLevel = 1;
    } else {
      int networkType = NetworkHelper.getActiveNetworkType(ModuleBridgeManager.getInstance().getAppContext());
      // Networks other than Wi-Fi and mobile keep -1, which levelName reports as NOT_HANDLE.
      resultTransformLevel = -1;
      if (networkType == ConnectivityManager.TYPE_WIFI) {
        Log2.d(TAG, "adjustUpdateLevel network is TYPE_WIFI");
        resultTransformLevel = wifiLevelAdjust(info);
      }
      if (networkType == ConnectivityManager.TYPE_MOBILE) {
        Log2.d(TAG, "adjustUpdateLevel network is TYPE_MOBILE");
        resultTransformLevel = mobileNetWorkLevelAdjust(info);
      }

      int internalLevel;
      // An ignored version suppresses only levels 1, 7, 2, 8 and 9; levels such as 3 and 6 still
      // get through.
      if (ExtendUtils.DialogIgnoreStore.isIgnored(info)
          && (info.level == 1 || info.level == 7
              || info.level == 2 || info.level == 8
              || info.level == 9)) {
        Log2.i(TAG, "Ignore Version , change level to -1");
        internalLevel = -1;
      } else {
        internalLevel = info.level;
      }

      // A server level of -1, or an ignored version, overrides whatever the network mapping chose.
      if (-1 == internalLevel) {
        resultTransformLevel = -1;
      }
    }

    // Level 7 falls back to level 2 when the app may not install packages and no installer that
    // can use the app store is set.
    if (resultTransformLevel == 7 && !ExtendUtils.hasInstallPermission(ModuleBridgeManager.getInstance().getAppContext())
            && (ModuleBridgeManager.getInstance().getInstaller()==null || !ModuleBridgeManager.getInstance().getInstaller().isCanUseAppStore())) {
      resultTransformLevel = 2;
    } else if (resultTransformLevel == 9 && !ExtendUtils.hasInstallPermission(ModuleBridgeManager.getInstance().getAppContext())) {
      Log2.d(TAG, "has no SilentInstallPermission LEVEL_SILENT_UPGRADE_IN_INTERNAL -> LEVEL_NORMAL_UPGRADE");
      // Level 9 without install permission drops to the normal dialog, and all scheduled silent
      // timings are cancelled.
      BaseUpgrade.unRegisterAllSilentTiming();
      resultTransformLevel = 1;
    }
    info.level = resultTransformLevel;

    // An only-check query must still yield a result, so -1 becomes the normal level 1 here.
    if (ModuleFlags.hasFlags(ParamTransformer.threadLocalFlag.get(), FLAG_ONLY_CHECK_UPDATE)
        && info.level == -1) {
      info.level = 1;
    }

    // When this returns true the level becomes -1 and the method returns before the final log.
    if (ExtendUtils.isSilentInstallAllowed(info)) {
      Log2.d(TAG, "OverSeaLevelCompliance : from" + levelName(info.level) + " to -1");
      info.level = -1;
      return;
    }
    Log2.d(TAG, "adjustUpdateLevel adjust upgrade level is " + levelName(info.level) + " level: " + info.level);
  }

  /**
   * Returns origin unchanged when either argument is null or empty, or when origin already ends
   * with suffix; e.g. ("app", ".apk") gives "app.apk" and ("app.apk", ".apk") also gives
   * "app.apk".
   */
  public static String appendFileSuffix(String origin, String suffix) {
    Log2.d(TAG, "origin: " + origin + " , suffix: " + suffix);
    if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(suffix)) {
      return origin.endsWith(suffix) ? origin : origin + suffix;
    }
    return origin;
  }

  /**
   * Log label for a level; 4, -1 and any unlisted value give NOT_HANDLE.
   */
  public static String levelName(int level) {
    if (1 == level) {
      return "NORMAL_MODE";
    } else if (2 == level) {
      return "WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE";
    } else if (3 == level) {
      return "FORCE_MODE";
    } else if (5 == level) {
      return "HAND_MODE";
    } else if (6 == level) {
      return "WIFI_FORCE_MODE";
    } else if (7 == level) {
      return "WIFI_SLIENTDOWLOAD_EXITSETUP_MODE";
    } else if (8 == level) {
      return "SLIENT_DOWLOAD_SLIENT_INSTALL";
    } else if (9 == level) {
      return "LEVEL_SILENT_UPGRADE_IN_INTERNAL";
    }
    return "NOT_HANDLE";
  }

  /**
   * Wi-Fi mapping: levels 3 and 6 become 3 (FORCE_MODE), levels 1, 7, 2, 8 and 9 go through
   * applyLowMode, and anything else becomes -1.
   */
  private static int wifiLevelAdjust(AppUpdateInfo info) {
    int level = info.level;
    Log2.d(TAG, "wifiLevelAdjust: " + level);
    switch (level) {
      case 3:
      case 6:
        return 3;
      case 1:
      case 7:
      case 2:
      case 8:
      case 9:
        return applyLowMode(info);
      default:
        return -1;
    }

  }

  /**
   * Mobile mapping: levels 1, 6 and 2 become the normal dialog; 3, 8 and 9 go through
   * applyLowMode, which returns 3 unchanged; 7 and unlisted levels become -1, so level 7 is not
   * offered on mobile data.
   */
  private static int mobileNetWorkLevelAdjust(AppUpdateInfo info) {
    int level = info.level;
    Log2.d(TAG, "mobileNetWorkLevelAdjust: " + level);
    switch (level) {
      case 1:
      case 6:
      case 2:
        return 1;
      case 3:
      case 8:
      case 9:
        return applyLowMode(info);
      default:
        return -1;
    }
  }

  /**
   * Changes the level only in low-power mode: 7 and 2 become 1, 8 becomes -1, and 9 becomes 1 when
   * info.sic is null or its condition holds, each change sending an event. Every other case,
   * including 9 with a false condition and level 1, returns info.level unchanged.
   */
  public static int applyLowMode(AppUpdateInfo info) {
    int level = info.level;
    int vercode = info.vercode;
    String origin = String.valueOf(info.originalLevel);
    if (SystemUtils.isLowPowerMode(ModuleBridgeManager.getInstance().getAppContext())) {
      if (level == 7) {
        ExtendUtils.reportEvent("00019|165",
            String.valueOf(vercode), String.valueOf(level), "", origin, null);
        Log2.d(TAG, "low mode exit_upgrade");
        return 1;
      }
      if (level == 2) {
        ExtendUtils.reportEvent("00018|165",
            String.valueOf(vercode), String.valueOf(level), "", origin, null);
        Log2.d(TAG, "low mode notify_upgrade");
        return 1;
      }
      if (level == 8) {
        ExtendUtils.reportEvent("00020|165",
            String.valueOf(vercode), String.valueOf(level), "", origin, null);
        Log2.d(TAG, "low mode slient_upgrade");
        return -1;
      }
      if (level == 9) {
        if (info.sic == null
                || info.sic.condition) {
          ExtendUtils.reportEvent("00020|165",
              String.valueOf(vercode), String.valueOf(level), "", origin, null);
          Log2.d(TAG, "low mode internal_silent_upgrade");
          // Set before the silent-download report, which is given this same info object.
          info.silentDownUpgradeReason = 2;
          ExtendUtils.reportSilentDownloadEvent(info, 1);
          return 1;
        }
      }
    }
    return level;
  }
}
