/*
 * Stores crash, ANR, native-crash and background-start records as serialized CollectorInfo lists
 * in small files, and loads the SDK's reporting configuration. Each save runs the same cycle.
 * readInfoList or readSdkInfoList loads the stored list and deletes the file as it reads, new
 * records are appended, the list is cut to its newest entries using a limit from CrashConfig, and
 * ObjectFileStore writes it back. Instance methods build records from the shared collectorInfo
 * template of the current launch. loadConfig and requestConfig move limits between
 * SharedPreferences, the remote fetch and CrashConfig, which the save methods then read for their
 * limits.
 */
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.CrashConfig;
import com.vivo.ic.crashcollector.crash.nativecrash.NativeCrashLoader;
import com.vivo.ic.crashcollector.crash.stack.StackIdHelper;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.ConfigInfo;
import com.vivo.ic.crashcollector.model.InitParam;
import com.vivo.ic.crashcollector.request.ReportRequest;
import com.vivo.ic.crashcollector.config.UploadManager;
import com.vivo.ic.crashcollector.upload.DigestUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class CollectorInfoHelper {
    /**
     * Names of the four list files. The ANR file lives in the crash directory, while the other
     * three are resolved through FileUtils.getFilePath.
     */
    private static final String ANRCRASH_FILE_NAME = "vivo.anrcrash";
    private static final String BACKCRASH_FILE_NAME = "vivo.backcrash";
    private static final String BACKSTART_FILE_NAME = "vivo.backstart";
    private static final String FOREGROUND_FILE_NAME = "vivo.foreground";
    private static final String TAG = "CollectorInfoHelper";
    /**
     * Kept by the constructor but not read by any method shown here.
     */
    public Context context;
    /**
     * Template for the current launch: recordCrash copies its device, version and launch fields
     * into each new crash record, and saveBackStartInfo clones it. When it is null, the instance
     * methods that depend on it do nothing or return null.
     */
    public CollectorInfo collectorInfo;
    public SharedPreferencesHelper prefs;

    public CollectorInfoHelper(Context context, CollectorInfo collectorInfo) {
        this.context = context;
        this.collectorInfo = collectorInfo;
        // Shared preferences wrapper through which loadConfig and requestConfig read and write the
        // persisted configuration and daily counters.
        prefs = SharedPreferencesHelper.getInstance();
    }

    /**
     * Merges new background-start records into the stored list. readInfoList deletes the file
     * while reading, so the final write is what keeps the data; a null or empty infoList still
     * rewrites the trimmed stored list.
     */
    public static void saveBackStartList(List<CollectorInfo> infoList) {
        List<CollectorInfo> list = readInfoList(BACKSTART_FILE_NAME);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (infoList != null && !infoList.isEmpty()) {
            list.addAll(infoList);
        }
        // With a limit of 50 and 53 entries, subList(3, 53) keeps the newest 50. At exactly the
        // limit the copy keeps every entry.
        if (list.size() >= CrashConfig.getInstance().getBackStartReportTimes()) {
            Logger.debug(TAG, "saveCrashList MAX_CRASH_INFO_SIZE");
            list = new ArrayList<>(list.subList(list.size() - CrashConfig.getInstance().getBackStartReportTimes(), list.size()));
        }
        ObjectFileStore.writeObjectToPath(list, BACKSTART_FILE_NAME);
    }

    /**
     * Sorts records by crashType: 2 goes to the background crash file and every other value to the
     * foreground file. An empty group is skipped by saveCrashList, so its file is not touched.
     */
    public static void saveCrashInfoList(List<CollectorInfo> infoList) {
        List<CollectorInfo> backCrashInfo = new ArrayList<>();
        List<CollectorInfo> foregroundCrashInfo = new ArrayList<>();
        for (CollectorInfo collectorInfo1 : infoList) {
            if (collectorInfo1.crashType == 2) {
                backCrashInfo.add(collectorInfo1);
            } else {
                foregroundCrashInfo.add(collectorInfo1);
            }
        }
        saveCrashList(backCrashInfo, false);
        saveCrashList(foregroundCrashInfo, true);
    }

    /**
     * Unlike the other savers, this one adds the stored entries after the new ones and mutates the
     * caller's list. The trim keeps the tail of that combined list, which is made of the stored
     * entries. It uses the foreground limit and writes into the crash directory.
     */
    public static void saveAnrCrashList(List<CollectorInfo> infoList) {
        if (infoList != null && !infoList.isEmpty()) {
            int maxSize = CrashConfig.getInstance().getForegroundStartReportTimes();
            List<CollectorInfo> list = readSdkInfoList(ANRCRASH_FILE_NAME);
            if (list != null && !list.isEmpty()) {
                infoList.addAll(list);
            }
            if (infoList.size() >= maxSize) {
                Logger.debug(TAG, "saveStartInfoToFile MAX_CRASH_INFO_SIZE");
                infoList = new ArrayList<>(infoList.subList(infoList.size() - maxSize, infoList.size()));
            }
            ObjectFileStore.writeObjectToFile(infoList, CrashUtils.getCrashDirectory(), ANRCRASH_FILE_NAME);
            return;
        }
        Logger.debug(TAG, "writeLastCrashInfoToFile but infos is null");
    }

    /**
     * Saves to the foreground or background file, using that file's own limit from CrashConfig. A
     * null or empty input leaves the file alone, because the read that deletes it never happens.
     */
    public static void saveCrashList(List<CollectorInfo> infoList, boolean showInForeground) {
        if (infoList != null && !infoList.isEmpty()) {
            int maxSaveTimes;
            String fileName;
            if (showInForeground) {
                maxSaveTimes = CrashConfig.getInstance().getForegroundStartReportTimes();
                fileName = FOREGROUND_FILE_NAME;
            } else {
                maxSaveTimes = CrashConfig.getInstance().getBackStartReportTimes();
                fileName = BACKCRASH_FILE_NAME;
            }
            List<CollectorInfo> list = readInfoList(fileName);
            if (list == null) {
                list = new ArrayList<>();
            }
            // New records go after the stored ones, so the trim below drops the oldest.
            list.addAll(infoList);
            if (list.size() >= maxSaveTimes) {
                Logger.debug(TAG, "saveCrashList MAX_CRASH_INFO_SIZE");
                list = new ArrayList<>(list.subList(list.size() - maxSaveTimes, list.size()));
            }
            ObjectFileStore.writeObjectToPath(list, fileName);
        }
    }

    /**
     * Copies into a fresh list so a missing or unreadable file yields an empty list rather than
     * null, then removes duplicates through CrashUtils. The read deletes the file.
     */
    public static List<CollectorInfo> readCrashList(String fileName) {
        List<CollectorInfo> infos = new ArrayList<>();
        List<CollectorInfo> list = readInfoList(fileName);
        if (list != null) {
            infos.addAll(list);
        }
        return CrashUtils.removeDuplicates(infos);
    }

    /**
     * Deleting read: the file is removed after loading, so callers that want to keep the data must
     * write it back.
     */
    public static List<CollectorInfo> readInfoList(String fileName) {
        return readObjectList(new File(FileUtils.getFilePath(fileName)), true);
    }

    /**
     * Turns one native-crash file into a record. The lines are joined without separators and
     * trimmed, and the result is decrypted when the collector has encryption on. It is then parsed
     * as JSON. Any read, decrypt or parse exception gives null. The file itself is not deleted
     * here.
     */
    public static CollectorInfo readNativeErrorInfo(File boundle) {
        if (boundle == null || !boundle.exists()) {
            return null;
        }
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            StringBuffer sb = new StringBuffer();
            fileReader = new FileReader(boundle);
            reader = new BufferedReader(fileReader);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(fileReader);
            line = sb.toString().trim();
            if (CrashCollector.getInstance().isEncrypt()) {
                line = SecurityCipherHelper.decryptString(line);
            }
            if (line == null) {
                return null;
            }
            CollectorInfo info = new CollectorInfo();
            info.jsonToInfo(new JSONObject(line), info);
            // Defaults fill unset values: launchType -1 becomes 2, and crashType 0 becomes 2, the
            // same code saveCrashInfoList sends to the background file.
            if (info.launchType == -1) {
                info.launchType = 2;
            }
            info.isCrash = 1;
            if (info.crashType == 0) {
                info.crashType = 2;
            }
            info.crashInfo = "NE";
            // The id is generated only after every field above is set, so the defaults and the
            // "NE" marker take part in it.
            info.exceptionId = CrashUtils.generateCrashId(info);
            return info;
        } catch (Exception e) {
            Logger.debug(TAG, "readNativeErrorFromFile ", e);
            return null;
        } finally {
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(fileReader);
        }
    }

    /**
     * Collects native-crash records from the "ne" folder under the crash directory, hands them to
     * NativeCrashLoader and returns them. Returns null when there is no template, no folder or no
     * file listing, when the folder is cleared, or when any exception occurs.
     */
    public final List<CollectorInfo> getNativeErrorInfos() {
        Logger.debug(TAG, "getNativeErrorInfoFromFile");
        if (collectorInfo == null) {
            return null;
        }
        File neFile = new File(CrashUtils.getCrashDirectory() + "/ne/");
        if (!neFile.exists()) {
            return null;
        }
        List<CollectorInfo> errorInfoList = null;
        try {
            File[] files = neFile.listFiles();
            if (files == null) {
                return null;
            }
            // More than 10 pending files are not parsed: the whole folder is deleted and nothing
            // is reported.
            if (files.length > 10) {
                FileDeleter.deleteRecursively(CrashUtils.getCrashDirectory() + "/ne/");
                return null;
            }
            List<Long> launchTimeRecord = new ArrayList<>();
            errorInfoList = new ArrayList<>();
            int i = 0;
            while (i < files.length) {

                if (files[i] != null && files[i].exists()) {
                    CollectorInfo neInfo = readNativeErrorInfo(files[i]);
                    // Keeps only the first record for each launchTime. For example, two files that
                    // share launchTime 1000 give one record.
                    if (!(neInfo == null || launchTimeRecord.contains(Long.valueOf(neInfo.launchTime)))) {
                        errorInfoList.add(neInfo);
                        launchTimeRecord.add(Long.valueOf(neInfo.launchTime));
                    }
                    // Each existing file is deleted after it is read, even when it failed to parse
                    // or was a duplicate, so it is never processed twice.
                    files[i].delete();
                }
                i++;
            }
            new NativeCrashLoader().saveNativeCrashes(errorInfoList);
            return errorInfoList;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same path as readInfoList but leaves the file in place, for reads that must not consume the
     * stored list.
     */
    public static List<CollectorInfo> readListNoDelete(String fileName) {
        return readObjectList(new File(FileUtils.getFilePath(fileName)), false);
    }

    /**
     * Resolves the name inside the crash directory instead of through FileUtils, which is where
     * saveAnrCrashList writes.
     */
    public static List<CollectorInfo> readSdkInfoList(String fileName) {
        return readObjectList(new File(CrashUtils.getCrashDirectory() + File.separator + fileName), true);
    }

    /**
     * Returns null when the file is missing or deserialization fails. When isDelete is true the
     * file is removed even after a failed read. Only ArrayList and CollectorInfo are passed as the
     * allowed classes to ObjectFileStore's input stream.
     */
    public static List<CollectorInfo> readObjectList(File file, boolean isDelete) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        List<CollectorInfo> list = null;
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectFileStore.AllowedClassesInputStream(fileInputStream, ArrayList.class, CollectorInfo.class);
            list = (List) objectInputStream.readObject();
            objectInputStream.close();
            fileInputStream.close();
        } catch (Exception e) {
            Logger.warn(TAG, "readObjectFromFile Exception");
        } finally {
            IoUtil.closeQuietly(objectInputStream);
            IoUtil.closeQuietly(fileInputStream);
        }
        if (list != null && list.size() > 50) {
            // A list of more than 50 entries is cut to its newest 50; the delete step below still
            // runs for it.
            list = new ArrayList<>(list.subList(list.size() - 50, list.size()));
        }
        if (isDelete) {
            file.delete();
        }
        return list;
    }

    /**
     * Builds a crash record for a reported tag and appends it to the foreground or background
     * crash file. Nothing happens when there is no template or the tag is empty. Optional
     * arguments that are empty leave the record's defaults untouched.
     */
    public final void recordCrash(String tag, String processSuffix, String commitId, String componentName, String componentType, String log) {
        if (collectorInfo != null && !TextUtils.isEmpty(tag)) {
            int maxSaveTimes;
            CollectorInfo crashInfo = new CollectorInfo();
            // Without a suffix the template's process name is used; with pkgName "com.example.app"
            // and suffix "remote" the result is "com.example.app:remote".
            crashInfo.processName = TextUtils.isEmpty(processSuffix) ? collectorInfo.processName : collectorInfo.pkgName + ":" + processSuffix;
            crashInfo.crashInfo = tag;
            // The log is stored only when it is non-empty and the collector allows sending logs.
            if (!(TextUtils.isEmpty(log) || !CrashCollector.getInstance().isSendLog())) {
                // At most the first 3000 characters are kept, and the stack id below is computed
                // from this truncated text, so logs that differ only after 3000 characters share
                // an id.
                crashInfo.error_log = log.substring(0, Math.min(3000, log.length()));
                new StackIdHelper();
                // The stack id is a digest of the log after passing it through this pattern
                crashInfo.stackId = DigestUtil.sha256Hex(RegexUtils.replaceAll(Pattern.compile("\\s{2,}|at|\\(.*:[0-9]+\\)|(0x\\w+)|-.*==|~~(.*)==|[;\uff1b\\':\\\"]|\\b\\d+\\b|\\b\\d+(G?)(M?)(K?)B|\\+\\d+|\\s?\\{.*\\}\\s?|\\s?<.*>\\s?|\\s?\\[.*\\]\\s?|[@#].*\\s?"),
                        crashInfo.error_log));
            }
            if (!TextUtils.isEmpty(commitId)) {
                crashInfo.commitId = commitId;
            }
            if (!TextUtils.isEmpty(componentName)) {
                crashInfo.componentName = componentName;
            }
            if (!TextUtils.isEmpty(componentType)) {
                crashInfo.componentType = componentType;
            }
            // The crash callback receives the full untruncated log; its non-empty result is stored
            // as extra parameters.
            String extra = CrashUtils.executeCrashCallback(tag, log);
            if (!TextUtils.isEmpty(extra)) {
                crashInfo.extraParams = extra;
            }
            String curPage = CrashCollector.getInstance().getCurrentScene();
            if (!TextUtils.isEmpty(curPage)) {
                crashInfo.currentScene = curPage;
            }
            if (collectorInfo != null) {
                String fileName;
                // getIsEnterPage picks both the file and crashType: 1 for foreground, 2 for
                // background. It is read again below to fill an unset launchType the same way.
                if (CrashCollector.getInstance().getIsEnterPage()) {
                    crashInfo.crashType = 1;
                    maxSaveTimes = CrashConfig.getInstance().getForegroundStartReportTimes();
                    fileName = FOREGROUND_FILE_NAME;
                } else {
                    crashInfo.crashType = 2;
                    maxSaveTimes = CrashConfig.getInstance().getBackStartReportTimes();
                    fileName = BACKCRASH_FILE_NAME;
                }
                List<CollectorInfo> infoList = readInfoList(fileName);
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }
                crashInfo.pkgName = collectorInfo.pkgName;
                crashInfo.model = collectorInfo.model;
                crashInfo.rv = collectorInfo.rv;
                crashInfo.av = collectorInfo.av;
                crashInfo.an = collectorInfo.an;
                crashInfo.sdkVersion = collectorInfo.sdkVersion;
                crashInfo.versionCode = collectorInfo.versionCode;
                crashInfo.versionName = collectorInfo.versionName;
                crashInfo.launchType = collectorInfo.launchType;
                crashInfo.launchTime = collectorInfo.launchTime;
                crashInfo.isCrash = 1;
                crashInfo.crashTime = System.currentTimeMillis();
                crashInfo.rpkPkgName = CrashUtils.getRpkPkgName2();
                crashInfo.deviceType = collectorInfo.deviceType;
                if (crashInfo.launchType == -1) {
                    if (CrashCollector.getInstance().getIsEnterPage()) {
                        crashInfo.launchType = 1;
                    } else {
                        crashInfo.launchType = 2;
                    }
                }
                // The id is generated only after all fields are copied and launchType is settled,
                // since those fields may take part in it.
                crashInfo.exceptionId = CrashUtils.generateCrashId(crashInfo);
                // contains uses CollectorInfo's equals, so a record equal to a stored one is not
                // added again. The list is still rewritten, because the read above deleted the
                // file.
                if (!infoList.contains(crashInfo)) {
                    infoList.add(crashInfo);
                }
                if (infoList.size() >= maxSaveTimes) {
                    Logger.debug(TAG, "saveStartInfoToFile MAX_CRASH_INFO_SIZE");
                    infoList = new ArrayList<>(infoList.subList(infoList.size() - maxSaveTimes, infoList.size()));
                }
                ObjectFileStore.writeObjectToPath(infoList, fileName);
            }
        }
    }

    /**
     * Records the current launch as a background start. It first settles the previous last entry
     * of the list, then appends a clone of the template. The passed list is changed in place.
     */
    public final void saveBackStartInfo(List<CollectorInfo> list) {
        if (collectorInfo == null) {
            return;
        }
        CollectorInfo clone = null;
        try {
            // The clone keeps later changes to the shared template out of the stored record. If
            // cloning fails, the template itself is stored.
            clone = (CollectorInfo) collectorInfo.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(TAG, e.getMessage());
        }
        if (clone == null) {
            clone = collectorInfo;
        }
        // Fills a missing rpk package name on both the template and the clone from the init
        // parameters' provider when one is set.
        if (TextUtils.isEmpty(collectorInfo.rpkPkgName)) {
            InitParam initParam = CrashCollector.getInstance().getInitParam();
            if (!(initParam == null || initParam.getRpkPkgNameInter() == null)) {
                collectorInfo.rpkPkgName = initParam.getRpkPkgNameInter().getRpkPkgName();
                clone.rpkPkgName = initParam.getRpkPkgNameInter().getRpkPkgName();
            }
        }
        if (list == null) {
            Logger.debug(TAG, "backstartlist  list is null ");
        } else if (list.size() >= 2) {
            CollectorInfo last = list.get(list.size() - 2);
            CollectorInfo current = list.get(list.size() - 1);
            if (last.canMerge(current)) {
                last.startTimes++;
                last.launchType = 2;
                list.remove(current);
                list.set(list.size() - 1, last);
            } else {
                current.launchType = 2;
                list.set(list.size() - 1, current);
            }
        } else if (!list.isEmpty()) {
            list.get(0).launchType = 2;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // The new entry gets launchType and startWay -1, the unset value that the next call
        // settles.
        clone.launchType = -1;
        clone.startWay = -1;
        list.add(clone);
        // Uses strict greater-than: with a limit of 50 and 51 entries, subList(1, 51) keeps the
        // newest 50.
        if (list.size() > CrashConfig.getInstance().getBackStartReportTimes()) {
            Logger.debug(TAG, "saveStartInfoToFile mBackStartMaxSaveTimes");
            list = new ArrayList<>(list.subList(list.size() - CrashConfig.getInstance().getBackStartReportTimes(), list.size()));
        }
        ObjectFileStore.writeObjectToPath(list, BACKSTART_FILE_NAME);
    }

    /**
     * Builds the active configuration from stored preferences. The defaults are 50 background and
     * 50 foreground reports, a request base time of 15, a hot-start interval of 30, hot start
     * enabled (1) and ANR catch disabled (0). The result is pushed into UploadManager and
     * CrashConfig.
     */
    public final ConfigInfo loadConfig() {
        long lastReportDay = prefs.getLong("vivo_crashsdk_launchTime");
        long currentDay = System.currentTimeMillis();
        int maxBackReportTime = prefs.getInt("vivo_crashsdk_back_maxTimes", 50);
        int maxForegroundTime = prefs.getInt("vivo_crashsdk_foregroundmaxTimes", 50);
        int requestBaseTime = prefs.getInt("vivo_crashsdk_request_dealy_base_time", 15);
        int hotStartInterval = prefs.getInt("vivo_crashsdk_hot_start_interval", 30);
        int hotStartEnable = prefs.getInt("vivo_crashsdk_hot_start_enable", 1);
        int anrEnable = prefs.getInt("vivo_crashsdk_anr_catch_enable", 0);
        // A built-in JSON list of SDK entries is the fallback until requestConfig stores a fetched
        // list under the same key.
        String configVersion = prefs.getString("vivo_crashsdk_sdk_list",
                "{\n  \"sdk_list\": [\n    {\n      \"sdkname\": \"CrashSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.crashcollector\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"UpgradeSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.upgradelibrary\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"WarnSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.warnsdk\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VCardSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.vcard\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"ABTestSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.abtest\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VLogSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"vivo.util.VLog\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"AccountSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.evmerel.account.base\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"DownloadSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.dm\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"AnalyticsSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.analytics\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"SecuritySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.security\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"CommonWebView\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.webview\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"CommonLib\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.imei\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.jsonparser\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.minidownload\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.spmanager\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"SecKeySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.seckeysdk\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"IdentifySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.identifier\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VivoLiveSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.live\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"KxkSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.kxk.vv\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"UnionPaySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.unionsdk\"\n        },\n        {\n          \"pkgname\": \"com.vivo.union\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VivoPlaySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"pushSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.push\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"lottie\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.airbnb.lottie\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Arouter\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.alibaba.android.arouter\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"sohuSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.sohu\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"MGTVSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.mgtv\"\n        },\n        {\n          \"pkgname\": \"com.hunantv\"\n        },\n        {\n          \"pkgname\": \"cn.com.iresearch.mgtv\"\n        },\n        {\n          \"pkgname\": \"com.yunfan.net\"\n        },\n        {\n          \"pkgname\": \"cn.com.mma.mobile\"\n        },\n        {\n          \"pkgname\": \"com.mgmi\"\n        },\n        {\n          \"pkgname\": \"mgadplus.com\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"LeLinkSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.hpplay\"\n        },\n        {\n          \"pkgname\": \"com.dd.plist\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"YYSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.yy\"\n        },\n        {\n          \"pkgname\": \"com.duowan.mobile\"\n        },\n        {\n          \"pkgname\": \"com.medialib.video\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"OKHttp3\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"okhttp3\"\n        },\n        {\n          \"pkgname\": \"okio\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"LuBanSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"top.zibin.luban\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"ImageLoader\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.imageloader.core\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"AspectJ\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"org.aspectj\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"WechatOpenSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tencent.mm.opensdk\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Glide\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.bumptech.glide\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Reactive\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"io.reactivex.android\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"EventBus\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"org.greenrobot.eventbus\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"MMKV\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tencent.mmkv\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Retrofit\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"retrofit2.converter.gson\"\n        },\n        {\n          \"pkgname\": \"retrofit2.adapter.rxjava2\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"UltraViewPager\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tmall.ultraviewpager\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"stickyheadersrecyclerview\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.timehop.stickyheadersrecyclerview\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    }\n  ]\n}");
        // The stored launch time is read before it is overwritten below. A change of calendar day,
        // as computed by DayUtil.getDay, resets both daily report counters to 0.
        long lastYMD = DayUtil.getDay(lastReportDay);
        long currentYMD = DayUtil.getDay(currentDay);
        if (lastYMD != currentYMD) {
            prefs.putInt("vivo_crashsdk_background_reportTimes", 0);
            prefs.putInt("vivo_crashsdk_foreground_reportTimes", 0);
        }
        prefs.putLong("vivo_crashsdk_launchTime", System.currentTimeMillis());
        prefs.commit();
        // The ConfigInfo constructor takes the foreground limit before the background one.
        ConfigInfo configInfo = new ConfigInfo(maxForegroundTime, maxBackReportTime, requestBaseTime, hotStartInterval, hotStartEnable, anrEnable);
        // The SDK list is parsed and added before loadSdkList runs, and the configuration is
        // installed in CrashConfig last, so the save methods see the loaded limits.
        configInfo.addSdkList(CrashUtils.parseSdkList(configVersion));
        configInfo.loadSdkList();
        UploadManager.getInstance().initConfig(configInfo);
        CrashConfig.getInstance().setConfig(configInfo);
        return configInfo;
    }

    /**
     * Fetches a remote configuration at most once per calendar day. It stores every field under
     * the keys that loadConfig reads, installs it, and otherwise returns the configuration already
     * held by CrashConfig.
     */
    public final ConfigInfo requestConfig() {
        long lastRequestTime = prefs.getLong("vivo_crashsdk_request_config_time");
        long currentDay = System.currentTimeMillis();
        ConfigInfo configInfo;
        if (DayUtil.getDay(lastRequestTime) != DayUtil.getDay(currentDay)) {
            new ReportRequest();
            configInfo = ReportRequest.fetchConfig();
            int requestBaseTime = configInfo.getRequestBaseTime();
            int maxForegroundTime = configInfo.getMaxForegroundTimes();
            int mBackMaxReportTimes = configInfo.getMaxBackTimes();
            int hotStartInterval = configInfo.getHotStartInterval();
            int hotStartEnable = configInfo.getHotStartEnable();
            int anrEnable = configInfo.getAnrCatchEnable();
            String configVersion = configInfo.getConfigVersion();
            // The request time is saved with the fetched values and committed together, which
            // keeps later calls on the same day from fetching again.
            prefs.putLong("vivo_crashsdk_request_config_time", System.currentTimeMillis());
            prefs.putInt("vivo_crashsdk_back_maxTimes", mBackMaxReportTimes);
            prefs.putInt("vivo_crashsdk_foregroundmaxTimes", maxForegroundTime);
            prefs.putInt("vivo_crashsdk_request_dealy_base_time", requestBaseTime);
            prefs.putInt("vivo_crashsdk_hot_start_interval", hotStartInterval);
            prefs.putInt("vivo_crashsdk_hot_start_enable", hotStartEnable);
            prefs.putInt("vivo_crashsdk_anr_catch_enable", anrEnable);
            prefs.putString("vivo_crashsdk_sdk_list", configVersion);
            prefs.commit();
            UploadManager.getInstance().saveConfig(configInfo);
            CrashConfig.getInstance().setConfig(configInfo);
        }
        return CrashConfig.getInstance().getConfig();
    }
}
