/*
 * Matches native crash records with DropBox entries and saves the matching logs. For each
 * CollectorInfo tagged NE, saveNativeCrashes walks DropBox entries of this app's native crash tag,
 * starting from the crash time. It scans each entry through a shared TextScanner holding a
 * package-name extractor and a backtrace extractor, and stops at the first entry whose package
 * equals this app's. That entry supplies the stack id, an optional truncated log and a saved copy
 * of the file. The whole list is then handed to UploadManager.saveCrashInfo.
 */
package com.vivo.ic.crashcollector.crash.nativecrash;

import android.content.Context;
import android.os.DropBoxManager;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.UploadManager;
import com.vivo.ic.crashcollector.config.UploadUtils;
import com.vivo.ic.crashcollector.crash.TextScanner;
import com.vivo.ic.crashcollector.crash.extractor.CrashPkgNameExtractor;
import com.vivo.ic.crashcollector.crash.extractor.NEMainStackExtractor;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.AppUtil;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.DropBoxHelper;
import com.vivo.ic.crashcollector.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class NativeCrashLoader {
    public static String sourceType = null;

    /**
     * Shared across every scan; isOwnPackageLog must run on an entry before the backtrace
     * extractor's values are read for it.
     */
    public TextScanner extractors = new TextScanner();

    public NativeCrashLoader() {
        extractors.register(new CrashPkgNameExtractor());
        extractors.register(new NEMainStackExtractor());
    }

    /**
     * info must be non-null and hold only CollectorInfo objects. An empty list returns before
     * anything is saved, while a non-empty one reaches saveCrashInfo whether or not any entry
     * matched.
     */
    public final void saveNativeCrashes(final List info) {
        Logger.i("NeLoader", "saveNeFile");
        if (info.isEmpty()) {
            return;
        }
        for (Object o : info) {
            CollectorInfo collectorInfo = (CollectorInfo)o;
            if ("NE".equals(collectorInfo.crashInfo)) {
                Context appContext = CrashCollector.getInstance().getContext();
                InputStream inputStream = null;
                long curTime = collectorInfo.crashTime;
                int count = 0;
                //尝试获取日志的次数
                final int TRYTIMES = 50;
                //先根据crash的时间戳获取entry，再判断包名
                DropBoxManager.Entry entry = DropBoxHelper.getInstance(appContext)
                    .getEntry(getSourceType(), curTime);
                Logger.i("NeLoader", (entry == null) ? "entry is null" : "entry is not null ");
                // count rises before each attempt and the test allows count up to 50, so at most
                // 51 entries are examined per crash.
                while (null != entry && count <= TRYTIMES) {
                    count++;
                    // The next lookup uses this entry's timestamp rather than the original crash
                    // time.
                    curTime = entry.getTimeMillis();
                    try {
                        inputStream = entry.getInputStream();
                        if (isOwnPackageLog(inputStream)) {
                            NEMainStackExtractor extractor = (NEMainStackExtractor) extractors
                                .getExtractor("NEMainStackExtractor");
                            collectorInfo.stackId = (String) extractor.getValueOrDefault("stack_id", "");
                            if(CrashCollector.getInstance().isSendLog()) {
                                String stackContent = (String) extractor.getValueOrDefault("stack_content", "");
                                if (!TextUtils.isEmpty(stackContent)) {
                                    // Keeps at most 3000 characters: a 5000-character stack is cut
                                    // to its first 3000, and a 1200-character one is kept whole.
                                    collectorInfo.error_log = stackContent.substring(0,Math.min(3000, stackContent.length()));
                                }
                            }
                            String saveFileName = UploadManager.getInstance().saveDropBoxFile(curTime,
                                getSourceType(), UploadUtils.getSourceDir("NE"));
                            Logger.i("NeLoader", "ne log filename is " + saveFileName);
                            collectorInfo.logFileName = saveFileName;
                            break;
                        }
                    } catch (Exception e) {
                        Logger.e("NeLoader", e.getMessage(), e);
                    }
                    /*尝试获取下一个entry*/
                    entry.close();
                    entry = DropBoxHelper.getInstance(appContext).getEntry(getSourceType(), curTime);
                }
                // Closes the entry left open by the break, or the one fetched just as the attempt
                // limit ended the loop.
                if (entry != null) {
                    entry.close();
                }
            }
        }
        UploadManager.getInstance().saveCrashInfo("NE", info);
    }

    /**
     * Scans the whole stream through both extractors, then returns true only when the captured
     * package name equals CrashUtils.getPackageName2 for the app context. A missing extractor, an
     * empty or different name, or any exception gives false.
     */
    private boolean isOwnPackageLog(InputStream inputStream) {
        boolean isContent = false;
        try {
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            extractors.scan(bufferedReader);
            CrashPkgNameExtractor extractor = (CrashPkgNameExtractor) extractors
                .getExtractor("CrashPkgNameExtractor");
            if (null == extractor) {
                return false;
            }
            String str = (String) extractor.getStoredValue();
            if (!TextUtils.isEmpty(str) && str.equals(CrashUtils.getPackageName2(CrashCollector.getInstance().getContext()))) {
                return true;
            }
            bufferedReader.close();
            reader.close();
        } catch (Exception e) {
            Logger.e("NeLoader", e.getMessage());
        }
        return isContent;
    }

    public static String getSourceType() {
        // Chosen once and cached in the static field; a null or empty value triggers the
        // system-app check again.
        if (TextUtils.isEmpty(sourceType)) {
            //系统应用用 system_app_native_crash，否则用 data_app_native_crash
            sourceType = AppUtil.isSystemApp(CrashCollector.getInstance().getContext())
                ? "system_app_native_crash" : "data_app_native_crash";
        }
        return sourceType;
    }
}
