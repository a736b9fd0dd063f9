/*
 * Keeps crash and ANR records on disk and uploads the log file each record points to, one by one,
 * while a chain of gates stays open. A singleton holds the upload policy (ConfigInfo) and running
 * success and failure counters that canUpload compares against the policy's caps. init must run
 * first: initConfig, saveConfig, upload and saveDropBoxFile return early until it sets
 * initialized. saveCrashInfo serializes one CollectorInfo per log into the record directory.
 * upload later walks that directory, finds each record's log in the source directory (or, for ANR,
 * first in the system dropbox), uploads it with its metadata and deletes what it has handled. Cap
 * hits, oversized files and timeouts are reported through reportTask.
 */
package com.vivo.ic.crashcollector.config;

import android.content.Context;
import android.os.Build;
import android.os.DropBoxManager;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.request.ReportRequest;
import com.vivo.ic.crashcollector.core.OsFactory;
import com.vivo.ic.crashcollector.upload.DigestUtil;
import com.vivo.ic.crashcollector.upload.UploadFacade;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.ConfigInfo;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.AppUtil;
import com.vivo.ic.crashcollector.utils.DropBoxHelper;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.SharedPreferencesHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UploadManager {
  /**
   * Set only by init in this class; an oversea device never sets it, so every gated method stays
   * inert there.
   */
  public boolean initialized;
  //检测时间
  public long lastCheckTime;
  //配置的信息
  public ConfigInfo configInfo;
  //单次扫描的文件数量
  public int fileCount;
  // 成功上传的数量, 如果配置中<=0则无需更新校验
  public int successCount;
  //上传异常的数量 如果配置中 <=0则无需更新校验
  public int failedCount;

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  public volatile static UploadManager instance;

  /**
   * The lock is CrashCollector.class rather than this class, so creation shares that monitor with
   * any other code locking on it.
   */
  public static UploadManager getInstance() {
    if (instance == null) {
      synchronized (CrashCollector.class) {
        if (instance == null) {
          instance = new UploadManager();
        }
      }
    }
    return instance;
  }


  /**
   * 检查上传环境
   * @return 当前环境下是否能够上传文件
   */
  private boolean checkEnv() {
    // Shared by canUpload and saveCrashInfo. needUpload must be exactly 1, so the initConfig
    // default of 0, or any other value, blocks both saving and uploading.
    if (OsFactory.getInstance().isOversea()) {
      Logger.info("UploadManager", "checkEnv！ OverSea");
      return false;
    }
    if (configInfo == null) {
      Logger.warn("UploadManager", "！mConfigInfo");
      return false;
    }
    if (configInfo.getNeedUpload() != 1) {
      Logger.warn("UploadManager", "config not need upload");
      return false;
    }

    return true;
  }
  /**
   * 检查是否可以上传
   */
  private boolean canUpload() {
    // Gates run cheapest first; only the two cap checks at the end report anything besides a log
    // line.
    if (!checkEnv()) {
      return false;
    }
    IUserConfig userConfig = CrashCollector.getInstance().getIUserConfig();
    if (userConfig != null && !userConfig.isUserAllowAccessNet()) {
      Logger.warn("UploadManager", "user not allow acccess net,stop work!!!!");
      return false;
    }

    // A limit of -1 turns the API check off; otherwise any device at or above that level is
    // blocked, e.g. limit 30 stops API 30 and 33 but lets API 29 through.
    int sdk = configInfo.getCrashLogUploadLimit();
    if (sdk != -1 && Build.VERSION.SDK_INT >= sdk) {
      Logger.warn("UploadManager", "limit an Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
      return false;
    }

    // A non-positive cap turns uploading off entirely rather than meaning unlimited.
    if (configInfo.getMaxUploadCount() <= 0) {
      Logger.warn("UploadManager", "max upload count <=0");
      return false;
    }
    if (configInfo.getMaxUploadFailedCount() <= 0) {
      Logger.warn("UploadManager", "max upload failed count <=0");
      return false;
    }

    if (!isWiFiConnected()) {
      Logger.warn("UploadManager", "！isWiFiConnected");
      return false;
    }

    if (CrashCollector.getInstance().isBackground()) {
      Logger.warn("UploadManager", "isBackground");
      return false;
    }

    // With the default cap of 3, the check before the fourth file sees successCount 3, reports
    // code 35 and stops. num_current carries fileCount, the number of entries in this scan, not
    // the number uploaded.
    if (configInfo.getMaxUploadCount() > 0 &&
            successCount >= configInfo.getMaxUploadCount()) {
      Logger.warn("UploadManager", "mCurrentSuccessCount " + successCount);
      Map<String, String> params = new HashMap<>();
      params.put("num_current", String.valueOf(fileCount));
      reportTask(35, configInfo, params);
      return false;
    }

    // Same pattern for failures: with the default cap of 10, the eleventh failure blocks further
    // work and reports code 38.
    if (configInfo.getMaxUploadFailedCount() > 0 &&
            failedCount >= configInfo.getMaxUploadFailedCount()) {
      Logger.warn("UploadManager", "mCurrentFailedCount " + failedCount);
      Map<String, String> params = new HashMap<>();
      params.put("num_current", String.valueOf(fileCount));
      reportTask(38, configInfo, params);
      return false;
    }
    return true;
  }

  /**
   * failed + 1
   */
  private void recordUploadFailure() {
    // Counts each per-file problem: an unreadable record, a log that cannot be found, an oversized
    // log and any upload that does not return 200.
    failedCount++;
    Logger.info("UploadManager", "uploadFailed " + failedCount);
  }

  /**
   * 初始化上传管理类
   */
  public void init() {
    // Repeat calls are no-ops once initialized is set.
    if (initialized) {
      return;
    }
    if (OsFactory.getInstance().isOversea()) {
      Logger.error("UploadManager", "OverSea cannot use anr file upload！！！");
      return;
    }

    // A stored 0 means no timestamp yet; the current time is persisted immediately so later runs
    // keep this first value.
    lastCheckTime = SharedPreferencesHelper.getInstance().getLong("vivo_crashsdk_upload_check_time");
    if (lastCheckTime == 0) {
      lastCheckTime = System.currentTimeMillis();
      SharedPreferencesHelper.getInstance().putLong("vivo_crashsdk_upload_check_time", lastCheckTime);
      SharedPreferencesHelper.getInstance().commit();
    }

    initialized = true;
  }

  /**
   * Walks the record directory for the type. Each record resolves to a log file, which is
   * size-checked, uploaded and then deleted together with the record on success.
   */
  private void uploadFiles(String type) {
    // An empty crash dir means there is no Context, so none of the paths below could be built.
    if (TextUtils.isEmpty(UploadUtils.getCrashDir())) {
      return;
    }
    try {
      // Both the record and source directories are purged of week-old files before the scan, so
      // stale entries are never uploaded.
      deleteExpiredFiles(UploadUtils.getCrashFilePath(type, ""));
      deleteExpiredFiles(UploadUtils.getSourceDir(type));
      File folder = new File(UploadUtils.getCrashFilePath(type, ""));
      if (folder.exists()) {
        File[] files = folder.listFiles();
        if (files == null) {
          return;
        }
        // Counts every entry, including subdirectories, which the loop later skips.
        fileCount = files.length;
        for (int i = 0; i < files.length; i++) {
          // Re-checked before every file, so reaching a cap, losing Wi-Fi or moving to the
          // background mid-scan ends the loop.
          if (!canUpload()) {
            break;
          }
          File file = files[i];
          if (file == null) {
            continue;
          }
          if (!file.exists() || file.isDirectory()) {
            continue;
          }
          try {
            CollectorInfo collectorInfo = UploadUtils.readCollectorInfo(type, file.getName());
            // A record that cannot be deserialized or names no log is deleted as a failure; any
            // log file it pointed to is left for expiry.
            if (collectorInfo == null || TextUtils.isEmpty(collectorInfo.logFileName)) {
              recordUploadFailure();
              file.delete();
            } else {
              String fileName = collectorInfo.logFileName;
              String filePath = null;

              // For ANR the dropbox is searched first, using the assignment inside the condition;
              // only when nothing is found there does the source directory get searched.
              if (TYPE_ANR.equals(type) && !TextUtils.isEmpty(
                      filePath = findFileByName(fileName, DROP_BOX_DIR))) {
                //do nothing
              } else {
                filePath = findFileByName(fileName, UploadUtils.getSourceDir(type));
              }

              if (TextUtils.isEmpty(filePath)) {
                Logger.warn("UploadManager", "file path is empty!");
                recordUploadFailure();
                file.delete();
              } else {
                File exceptionFile = new File(filePath);
                final String exceptionFileName = exceptionFile.getName();
                Logger.info("UploadManager",
                        type + " logfile name is: " + exceptionFileName + " and size is:" +
                        exceptionFile.length());

                boolean checkResult = true;
                // The size limit is in kilobytes: the default 1024 gives 1,048,576 bytes, so a log
                // of 1,048,577 bytes is rejected, counted as a failure and deleted along with its
                // record.
                if (exceptionFile.length() > configInfo.getMaxUploadSize() * 1024) { //文件超过限制
                  Logger.warn("UploadManager",
                          "MaxUploadSize , CurrentSize : " + exceptionFile.length() +
                          " config size:" + configInfo.getMaxUploadSize());
                  checkResult = false;
                  recordUploadFailure();
                  Map<String, String> params = new HashMap<>();
                  params.put("num_current", String.valueOf(exceptionFile.length()));
                  // num_current carries the actual size in bytes, while reportTask adds the
                  // configured limit in kilobytes as num_config.
                  reportTask(37, configInfo, params);
                }
                if (!checkResult) {
                  file.delete();
                  // deleteLocalFile skips anything under the dropbox directory, so only copies in
                  // the app's own directories are removed.
                  deleteLocalFile(exceptionFile);
                } else {
                  boolean uploadSuccess = false;
                  if (configInfo != null && collectorInfo != null && exceptionFile.exists()
                          && exceptionFile.isFile()) {
                    int respCode = uploadFile(exceptionFile, collectorInfo);
                    // A 408 or 504 is reported as a timeout (code 36) but still counts as a
                    // failure below, because only 200 is success.
                    if (respCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT ||
                        respCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) { //上传超时
                      reportTask(36, configInfo, null);
                    }

                    // On any non-200 result the record and log stay on disk for a later scan
                    // unless they expire first.
                    uploadSuccess = respCode == HttpURLConnection.HTTP_OK;
                  }
                  if (uploadSuccess) {
                    Logger.warn("UploadManager", type + " uploadFile , uploadSuccess");
                    file.delete();
                    deleteLocalFile(exceptionFile);
                    successCount++;
                    Logger.info("UploadManager", "uploadSuccess " + successCount);
                  } else {
                    Logger.warn("UploadManager", type + " uploadFile , failed");
                    recordUploadFailure();
                  }
                }
              }
            }
          } catch (Exception e) {
            // A failure on one file is logged and the loop moves on without touching either
            // counter.
            Logger.info("UploadManager", type + " uploadFiles", e);
          }
        }
      }
    } catch (Exception e) {
      Logger.info("UploadManager", type + " uploadFiles", e);
    }
  }

  private static final String DROP_BOX_DIR = "/data/system/dropbox/";

  /**
   * Returns the absolute path of the first entry, in listFiles order, whose name contains the
   * given name. For example, "a.txt" matches "x_a.txt.gz". Returns "" rather than null when there
   * is no match or the directory is missing.
   */
  public static String findFileByName(String name, String dir) {
    if (TextUtils.isEmpty(name)) {
      return "";
    }

    File folder = new File(dir);
    if (!folder.exists()) {
      return "";
    }

    File[] files = folder.listFiles();
    if (files == null) {
      return "";
    }

    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file == null || !file.exists()) {
        continue;
      }

      if (!TextUtils.isEmpty(file.getName()) && file.getName().contains(name)) {
        return file.getAbsolutePath();
      }
    }
    return "";
  }

  /**
   * Any path containing the dropbox directory is left in place; errors are logged, not thrown.
   */
  public static void deleteLocalFile(File file) {
    try {
      String filepath = file.getAbsolutePath();
      if (!filepath.contains(DROP_BOX_DIR)) {
        file.delete();
      }
    } catch (Exception e) {
      Logger.error("UploadManager", e.getMessage());
    }
  }

  /**
   * 清除过期文件
   */
  public static void deleteExpiredFiles(String dir) {
    // Deletes plain files whose last-modified time is more than 604,800,000 ms old, which is 7 ×
    // 24 × 3600 × 1000, or seven days. Subdirectories are left alone.
    File folder = new File(dir);
    if (!folder.exists()) {
      return;
    }
    File[] files = folder.listFiles();
    if (files == null) {
      return;
    }
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file == null) {
        continue;
      }
      if (!file.exists() || file.isDirectory()) {
        continue;
      }
      long dif = System.currentTimeMillis() - file.lastModified();
      if (dif > 604800000L) {
        file.delete();
      }
    }
  }

  /**
   * 上报上传crash日志任务失败的类型
   */
  public static void reportTask(final int origin, ConfigInfo configInfo,
                         Map<String, String> params) {
    Logger.info("UploadManager", "report task and origin is :" + origin);
    // A non-positive origin or a missing config sends nothing.
    if (origin <= 0) {
      return;
    }
    if (configInfo == null) {
      return;
    }

    if (params == null) {
      params = new HashMap<>();
    }
    ReportRequest reportRequest = new ReportRequest();
    // Each known origin adds the configured limit it was measured against as num_config, next to
    // the caller's num_current. Other origins are reported with the caller's params only.
    switch (origin) {
      case 37: //超过最大上传文件大小的限制
        params.put("num_config", String.valueOf(configInfo.getMaxUploadSize()));
        break;
      case 36://超过最长时间的限制
        params.put("num_config", String.valueOf(configInfo.getMaxUploadTime()));
        break;
      case 38://上传失败计数超过最大值
        params.put("num_config", String.valueOf(configInfo.getMaxUploadFailedCount()));
        break;
      case 35://上传成功计数超过最大值
        params.put("num_config", String.valueOf(configInfo.getMaxUploadCount()));
        break;
      default:
        break;
    }

    ReportRequest.reportOrigin(origin, params);
  }

  /**
   * 上传文件
   */
  private int uploadFile(File exceptionFile, CollectorInfo collectorInfo) {
    // Builds the form fields (SHA-256 of the file, identifiers and the record's metadata) and
    // returns the HTTP status from UploadFacade unchanged.
    Logger.info("UploadManager", "uploadFile " + exceptionFile.getAbsolutePath());
    Map<String, String> paramsMap = new HashMap<>();
    String checksum = DigestUtil.sha256OfFile(exceptionFile);
    paramsMap.put("checksum", checksum);
    CrashUtils.putIdentifiers(paramsMap, true);

    paramsMap.put("pkgName", collectorInfo.pkgName);
    paramsMap.put("model", collectorInfo.model);
    paramsMap.put("innerModel", AppUtil.getInnerModel());
    paramsMap.put("romVer", collectorInfo.rv);
    paramsMap.put("andVer", String.valueOf(collectorInfo.av));
    paramsMap.put("sdkVer", collectorInfo.sdkVersion);
    paramsMap.put("pkgVer", String.valueOf(collectorInfo.versionCode));
    paramsMap.put("pkgVerName", collectorInfo.versionName);
    paramsMap.put("crashType", String.valueOf(collectorInfo.crashType));
    paramsMap.put("type", collectorInfo.crashInfo);
    paramsMap.put("deviceType", collectorInfo.deviceType);
    // Optional fields are omitted when empty rather than sent blank.
    if (!TextUtils.isEmpty(collectorInfo.currentScene)) {
      paramsMap.put("currentScene", collectorInfo.currentScene);
    }
    if (!TextUtils.isEmpty(collectorInfo.rpkPkgName)) {
      paramsMap.put("rpkPkgName", collectorInfo.rpkPkgName);
    }
    paramsMap.put("crashTime", String.valueOf(collectorInfo.crashTime));
    if (!TextUtils.isEmpty(collectorInfo.componentName)) {
      paramsMap.put("componentName", String.valueOf(collectorInfo.componentName));
    }

    paramsMap.put("fid", collectorInfo.exceptionId);
    paramsMap.put("stackId", collectorInfo.stackId);

    // The timeout is configured in seconds: the default 30 becomes 30,000 ms.
    int status = UploadFacade.upload(UploadConfig.uploadUrl(), exceptionFile, "file", "file",
                                     paramsMap, configInfo.getMaxUploadTime() * 1000);
    Logger.info("UploadManager", "response.code " + status);
    return status;
  }

  /* package */
  final static String TYPE_ANR = "ANR";

  /**
   * Requires init and one pass of canUpload before scanning; uploadFiles then re-runs canUpload
   * before each file.
   */
  public void upload(String type) {
    if (!initialized) {
      Logger.warn("UploadManager", type + " try upload not init ");
      return;
    }
    if (!canUpload()) {
      Logger.warn("UploadManager", type + " try upload !checkEnv ");
      return;
    }
    uploadFiles(type);
  }

  /**
   * 读取配置
   */
  public void initConfig(ConfigInfo configInfo) {
    // Overwrites the fields of the given object with stored values or defaults (need 0, count 3,
    // size 1024 KB, time 30 s, failures 10, limit -1), so stored values win over whatever the
    // caller set. With need defaulting to 0, nothing is uploaded until saveConfig has stored a 1.
    if (!initialized) {
      return;
    }
    Logger.info("UploadManager", "initConfig");
    lastCheckTime = SharedPreferencesHelper.getInstance().getLong("vivo_crashsdk_upload_check_time");
    if (lastCheckTime == 0) {
      lastCheckTime = System.currentTimeMillis();
      SharedPreferencesHelper.getInstance().putLong("vivo_crashsdk_upload_check_time", lastCheckTime);
      SharedPreferencesHelper.getInstance().commit();
    }
    configInfo.setNeedUpload(SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_upload_need",
                                                                          0));
    configInfo.setMaxUploadCount(SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_upload_max_count",
                                                                              3));
    configInfo.setMaxUploadSize(SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_upload_max_size",
                                                                             1024));
    configInfo.setMaxUploadTime(SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_upload_time",
                                                                             30));
    configInfo.setMaxUploadFailedCount(SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_upload_failed_count",
                                                                                    10));
    configInfo.setCrashLogUploadLimit(SharedPreferencesHelper.getInstance().getInt("vivo_crashsdk_crash_log_upload_limit_an", -1));
    this.configInfo = configInfo;
  }

  /**
   * 保存配置
   */
  public void saveConfig(ConfigInfo configInfo) {
    // Replaces the in-memory policy at once, then writes each field and commits once at the end.
    if (!initialized) {
      return;
    }
    if (configInfo == null) {
      return;
    }
    this.configInfo = configInfo;
    Logger.info("UploadManager", "saveconfig:" + configInfo.toString());
    SharedPreferencesHelper.getInstance().putInt("vivo_crashsdk_upload_need", configInfo.getNeedUpload());
    SharedPreferencesHelper.getInstance().putInt("vivo_crashsdk_upload_max_count",
                                                 configInfo.getMaxUploadCount());
    SharedPreferencesHelper.getInstance().putInt("vivo_crashsdk_upload_max_size",
                                                 configInfo.getMaxUploadSize());
    SharedPreferencesHelper.getInstance().putInt("vivo_crashsdk_upload_time",
                                                 configInfo.getMaxUploadTime());
    SharedPreferencesHelper.getInstance().putInt("vivo_crashsdk_upload_failed_count",
                                                 configInfo.getMaxUploadFailedCount());
    SharedPreferencesHelper.getInstance()
        .putInt("vivo_crashsdk_crash_log_upload_limit_an", configInfo.getCrashLogUploadLimit());
    SharedPreferencesHelper.getInstance().commit();
  }


  /**
   * 保存崩溃日志信息
   */
  public void saveCrashInfo(String type, List<CollectorInfo> collectorInfos) {
    // Not gated on initialized, but checkEnv needs a loaded config and needUpload of 1.
    if (collectorInfos == null || collectorInfos.isEmpty()) {
      return;
    }
    if (!checkEnv()) {
      return;
    }
    String path = UploadUtils.getSourceDir(type);
    File folder = new File(path);
    boolean isOverLimit = false;
    if (folder.exists()) {
      File []files = folder.listFiles();
      // Counts entries in the source directory: with a limit of 5, a sixth file there causes the
      // whole batch to be skipped.
      if (files != null && files.length > configInfo.getMaxForegroundTimes()) {
        isOverLimit = true;
      }
    }
    if (isOverLimit) {
      Logger.warn("UploadManager", type + " save crash file over limit");
      return;
    }

    for (CollectorInfo info : collectorInfos) {
      if (info != null && !TextUtils.isEmpty(info.logFileName)) {
        Logger.info("UploadManager", type + " save crash logFileName " + info.logFileName);
        File file = new File(UploadUtils.getCrashFilePath(type, info.logFileName));
        // An existing record is never rewritten, so a duplicate log name keeps its first record.
        if (file.exists()) {
          continue;
        }
        UploadUtils.writeObjectToFile(type, info.logFileName, info);
      }
    }
  }

  /**
   * 保存DropBox文件
   */
  public String saveDropBoxFile(long exceptionFileTime, String exceptionType, String path) {
    // Returns the bare name of the saved file, or "" whenever nothing was written.
    if (!initialized || configInfo == null) {
      Logger.warn("UploadManager", "saveDropBoxFile not init");
      return "";
    }

    // Blocks only on exactly 0, unlike checkEnv, which blocks on anything other than 1.
    if (configInfo.getNeedUpload() == 0) {
      Logger.info("UploadManager", "saveDropBoxFile not need");
      return "";
    }
    Context context = CrashCollector.getInstance().getContext();
    // The timestamp must be positive and not in the future.
    if (context == null || exceptionFileTime <= 0 ||
        exceptionFileTime > System.currentTimeMillis()) {
      return "";
    }
    DropBoxManager.Entry entry = DropBoxHelper.getInstance(context)
            .getEntry(exceptionType, exceptionFileTime - 1);
    Logger.info("UploadManager",
                entry == null ? "entry is null" : "entry is not null saveDropBoxFile " +
                        exceptionFileTime);

    boolean flag = false;
    String fileName;
    InputStream inputStream;
    try {
      inputStream = entry.getInputStream();
      // The name is appended straight to path, so the caller's path must already end with a
      // separator.
      fileName = exceptionType + "_" + exceptionFileTime + ".txt.gz";
      String fileLocation = path + fileName;
      flag = UploadUtils.gzipFile(fileLocation, inputStream);
    } catch (Exception e) {
      Logger.warn("UploadManager", e.getMessage(), e);
      return "";
    }

    return flag ? fileName : "";
  }

  /**
   * 是否连接上WI-FI
   */
  private boolean isWiFiConnected() {
    // getNetworkType returns 2 for any connected network that is not mobile, so this passes for
    // Wi-Fi and other non-mobile types alike.
    int type = UploadUtils.getNetworkType(CrashCollector.getInstance().getContext());
    return type == 2;
  }
}
