/*
 * Drives one pass of ANR collection for the process and hands the per-ANR reports to upload and
 * report paths. readAndStoreAnr applies a per-day limit, reads the last stored timestamp and the
 * last launcher info, and calls the subclass's readAnrs and getLastTime. It then saves the list,
 * writes the new timestamp and refreshes the launcher info. The loading flag set there gates
 * clearAnrCache and reportAnr, so those only act after a pass has started. SharedPreferences,
 * named per process, hold the read counter and the serialized launcher info.
 */
package com.vivo.ic.crashcollector.crash.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.UploadManager;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.core.OsFactory;
import com.vivo.ic.crashcollector.config.CrashConfig;
import com.vivo.ic.crashcollector.utils.AppUtil;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.ic.crashcollector.utils.CrashReportSender;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.FileDeleter;
import com.vivo.ic.crashcollector.utils.IoUtil;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.utils.ObjectFileStore;
import com.vivo.ic.crashcollector.utils.SecurityCipherHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseLoader {
    /**
     * Lower bound for ANR entries. Loaded from the timestamp file at the start of a pass.
     */
    public long lastAnrTime = 0L;
    public ArrayList results = new ArrayList();
    public String debugDir;
    public Context context;
    public String anrDir;
    public boolean loading;
    /**
     * Cached per process by getAnrType.
     */
    public static String anrType;
    public CrashReportSender listener;
    public CollectorInfoHelper filter;
    /**
     * Launcher info saved by the previous pass. When present, buildInfo clones it.
     */
    public CollectorInfo lastInfo;
    public SharedPreferences prefs = null;
    public static final String prefsName;

    public abstract List readAnrs();

    public abstract long getLastTime(List anrList);

    /**
     * Stores the current cache info string together with the encryption flag in force at the time
     * of writing. loadLastInfo uses that flag to decide whether to decrypt.
     */
    public static void saveLauncherInfo() {
        Logger.i("BaseLoader", "updateCurrentLauncherInfo");
        Context launcherInfo = CrashCollector.getInstance().getContext();
        if(launcherInfo == null) {
            return;
        }

        SharedPreferences.Editor editor = launcherInfo.getApplicationContext().getSharedPreferences(prefsName, 0).edit();
        String strTmp = CrashCollector.getInstance().getCacheInfoStr("", "");
        editor.putBoolean("launcher_info_is_encrypt", CrashCollector.getInstance().isEncrypt());
        editor.putString("last_load_launcher_info", strTmp);
        editor.commit();
    }

    /**
     * Computed once from whether the app is a system app, then reused.
     */
    public static String getAnrType() {
        if(TextUtils.isEmpty(anrType)) {
            String anrTypeTmp;
            if(AppUtil.isSystemApp(CrashCollector.getInstance().getContext())) {
                anrTypeTmp = "system_app_anr";
            } else {
                anrTypeTmp = "data_app_anr";
            }

            anrType = anrTypeTmp;
            return anrTypeTmp;
        } else {
            return anrType;
        }
    }

    public BaseLoader(CrashReportSender listener, CollectorInfoHelper filter) {
        this.listener = listener;
        this.filter = filter;
        this.context = CrashCollector.getInstance().getContext();
        if(this.context != null) {
            this.prefs = this.context.getApplicationContext().getSharedPreferences(prefsName, 0);
        }

    }

    /**
     * Decrypts only when encryption is on now and the stored flag says it was on when written. A
     * stored launchType of -1 or crashType of 0 is replaced by 2. Parse or decrypt errors yield
     * null.
     */
    private CollectorInfo loadLastInfo() {
        Context context = this.context;
        if(context == null) {
            return null;
        } else {
            this.prefs = context.getApplicationContext().getSharedPreferences(prefsName, 0);
            String last_load_info = this.prefs.getString("last_load_launcher_info", "");
            last_load_info = last_load_info.trim();
            boolean is_encrypt = this.prefs.getBoolean("launcher_info_is_encrypt", false);
            if(TextUtils.isEmpty(last_load_info)) {
                return null;
            } else {
                try {
                    if(CrashCollector.getInstance().isEncrypt() && is_encrypt) {
                        last_load_info = SecurityCipherHelper.decryptString(last_load_info);
                    }

                    if(TextUtils.isEmpty(last_load_info)) {
                        return null;
                    }

                    JSONObject json = new JSONObject(last_load_info);
                    CollectorInfo info = new CollectorInfo();
                    info.jsonToInfo(json, info);
                    if(info.launchType == -1) {
                        info.launchType = 2;
                    }

                    if(info.crashType == 0) {
                        info.crashType = 2;
                    }

                    return info;
                } catch (Exception e) {
                    Logger.e("BaseLoader", "getLastLauncherInfoFromFile ");
                    return null;
                }
            }
        }
    }

    public final void readAndStoreAnr(Context context) {
        if(OsFactory.getInstance().isEnabled()) {
        /*读取和处理anr信息*/
            if(context != null && !this.loading) {
                boolean canRead = false;
                // Defaulting to now makes the first ever call count as today. The counter then
                // goes from 0 to 1.
                long lastReadTime = this.prefs.getLong("last_read_anr_time", System.currentTimeMillis());
                int readTimes = this.prefs.getInt("has_read_anr_times", 0);
                SharedPreferences.Editor editor = this.prefs.edit();
                // Same day: allowed while the counter is below the configured limit. With a limit
                // of 3, calls one to three pass and the fourth is refused. A new day resets the
                // counter to 1.
                if(DateUtils.isToday(lastReadTime)) {
                    if(readTimes < CrashConfig.getInstance().getBackStartReportTimes()) {
                        ++readTimes;
                        editor.putInt("has_read_anr_times", readTimes);
                        editor.putLong("last_read_anr_time", System.currentTimeMillis());
                        editor.commit();
                        canRead = true;
                    }
                } else {
                    editor.putInt("has_read_anr_times", 1);
                    editor.putLong("last_read_anr_time", System.currentTimeMillis());
                    editor.commit();
                    canRead = true;
                }

                if(!canRead) {
                    Logger.i("BaseLoader", "read time over limit");
                } else {
                    // Both directory paths are set here; they are deleted at the end of the pass.
                    this.context = context;
                    this.anrDir = CrashUtils.getCrashDirectory() + "/anr/";
                    this.debugDir = CrashUtils.getCrashDirectory() + "/debug/";
                    this.loading = true;
                    Logger.i("BaseLoader", "readAndStorageAnr");
                    if(!this.loading) {
                        Logger.i("BaseLoader", "mIsLoading is false");
                    } else {
                        String timestampFile = CrashUtils.getCrashDirectory() + "/timestamp";
                        // Must be read before readAnrs, which filters entries by this time.
                        this.lastAnrTime = ObjectFileStore.readTimeStampFromFile(timestampFile);
                        this.lastInfo = this.loadLastInfo();
                        Logger.i("BaseLoader", "last read anr timestamp:" + this.lastAnrTime);
                        List anr = this.readAnrs();
                        if(this.filter != null) {
                            CollectorInfoHelper.saveAnrCrashList(anr);
                        }

                        UploadManager.getInstance().saveCrashInfo("ANR", anr);
                        // The next pass starts from this value.
                        long timestamp = this.getLastTime(anr);
                        String path = CrashUtils.getCrashDirectory() + "/timestamp";
                        Logger.i("ObjectReadAndWriteUtil", "writeTimeStampToFile start");
                        File file = new File(path);
                        FileOutputStream fileStream = null;
                        ObjectOutputStream objectStream = null;
                        try {
                            if(!file.exists()) {
                                file.createNewFile();
                            }

                            fileStream = new FileOutputStream(file);
                            objectStream = new ObjectOutputStream(fileStream);
                            // The long is autoboxed and written as a serialized Long object.
                            objectStream.writeObject(timestamp);
                            objectStream.flush();
                        } catch (Exception e) {
                            Logger.e("ObjectReadAndWriteUtil", "writeTimeStampToFile " + e.getMessage());
                        } finally {
                            IoUtil.closeQuietly(objectStream);
                            IoUtil.closeQuietly(fileStream);
                        }

                        saveLauncherInfo();

                        try {
                            // The raw anr and debug directories are kept only in debug mode.
                            if(!CrashCollector.getInstance().isDebugMode()) {
                                FileDeleter.deleteRecursively(this.anrDir);
                                FileDeleter.deleteRecursively(this.debugDir);
                            }
                        } catch (Exception e) {
                            Logger.e("BaseLoader", "deleteDirectory ");
                        }

                    }
                }
            }
        }
    }

    /**
     * Uploads only after readAndStoreAnr has set loading.
     */
    public final void clearAnrCache() {
        if(this.loading) {
            UploadManager.getInstance().upload("ANR");
        }
    }

    /**
     * Needs a prior pass plus both a listener and a filter.
     */
    public final void reportAnr() {
        if(this.loading) {
            if(this.listener != null && this.filter != null) {
                List unreport = CollectorInfoHelper.readSdkInfoList("vivo.anrcrash");
                this.listener.sendAnrToServer(unreport);
            }
        }
    }

    /**
     * Without a previous launcher info, the current cache info is cloned and marked with the given
     * launch time and type 2 for both launchType and crashType. If the clone fails, the cached
     * object is returned as is, without the ANR marks below.
     */
    public final CollectorInfo buildInfo(long last) {
        CollectorInfo launcherInfoTmp = CrashCollector.getInstance().getCacheInfo();
        if(launcherInfoTmp == null) {
            return null;
        } else {
            CollectorInfo curInfo;
            try {
                if(this.lastInfo == null) {
                    curInfo = (CollectorInfo)launcherInfoTmp.clone();
                    curInfo.launchTime = last;
                    curInfo.launchType = 2;
                    curInfo.crashType = 2;
                } else {
                    curInfo = (CollectorInfo)this.lastInfo.clone();
                }
            } catch (CloneNotSupportedException e) {
                Logger.d("BaseLoader", e.getMessage());
                return launcherInfoTmp;
            }

            curInfo.isCrash = 1;
            curInfo.crashInfo = "ANR";
            return curInfo;
        }
    }

    static {
        // Prefixing the process name gives each process its own preferences file.
        prefsName = CrashCollector.getInstance().getProcessName() + ".timestampmillis";
    }
}
