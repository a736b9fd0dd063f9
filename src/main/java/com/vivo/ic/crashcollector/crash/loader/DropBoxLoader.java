/*
 * Reads ANRs for this app from the system DropBox and turns each into a CollectorInfo. The
 * constructor registers six field extractors on one shared TextScanner. readAnrs clamps the start
 * time and walks entries forward in time. For each entry, matchesPackage scans the text and checks
 * the package name; matching entries are then filled from the extractors' results. getLastTime
 * returns the newest crash time, which BaseLoader stores as the next start point.
 */
package com.vivo.ic.crashcollector.crash.loader;

import android.os.DropBoxManager;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.UploadManager;
import com.vivo.ic.crashcollector.config.UploadUtils;
import com.vivo.ic.crashcollector.crash.TextExtractor;
import com.vivo.ic.crashcollector.crash.TextScanner;
import com.vivo.ic.crashcollector.crash.extractor.AnrMainStackExtractor;
import com.vivo.ic.crashcollector.crash.extractor.CrashFBGroundExtractor;
import com.vivo.ic.crashcollector.crash.extractor.CrashPkgNameExtractor;
import com.vivo.ic.crashcollector.crash.extractor.CrashPkgVerExtractor;
import com.vivo.ic.crashcollector.crash.extractor.CrashProcessExtractor;
import com.vivo.ic.crashcollector.crash.extractor.CrashRomVerExtractor;
import com.vivo.ic.crashcollector.crash.extractor.ValueGetter;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.ic.crashcollector.utils.CrashReportSender;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.DropBoxHelper;
import com.vivo.ic.crashcollector.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class DropBoxLoader extends BaseLoader {
    /**
     * Shared across all entries. The extractors keep their state and values between scans.
     */
    public TextScanner scanner = new TextScanner();

    public DropBoxLoader(CrashReportSender listener, CollectorInfoHelper filter) {
        super(listener, filter);
        this.scanner.register(new CrashPkgNameExtractor());
        this.scanner.register(new CrashFBGroundExtractor());
        this.scanner.register(new CrashPkgVerExtractor());
        this.scanner.register(new CrashProcessExtractor());
        this.scanner.register(new CrashRomVerExtractor());
        this.scanner.register(new AnrMainStackExtractor());
    }

    /**
     * Runs the full scan over the entry and then compares the extracted package name with this
     * app's package name. An empty name or any error counts as no match.
     */
    private boolean matchesPackage(InputStream inputStream) {
        try {
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            this.scanner.scan(bufferedReader);
            CrashPkgNameExtractor pkgNameExt = (CrashPkgNameExtractor) this.scanner.getExtractor("CrashPkgNameExtractor");
            String pkgName = (String) extractValue(pkgNameExt, "");
            if (!TextUtils.isEmpty(pkgName) && pkgName.equals(CrashUtils.getPackageName2(CrashCollector.getInstance().getContext()))) {
                return true;
            } else {
                bufferedReader.close();
                reader.close();
                return false;
            }
        } catch (Exception e) {
            Logger.e("DropBoxLoader", e.getMessage());
            return false;
        }
    }

    /**
     * 遍历dropbox日志文件，访问此应用的提取信息并保存
     */
    @Override
    public final List readAnrs() {
        List list = new ArrayList();
        /*last read anr time 如果时间是未来时间，则将时间设为当前时间，如果是30天之前的时间，
        则将时间设为30天之前*/
        if(this.lastAnrTime > System.currentTimeMillis()) {
            this.lastAnrTime = System.currentTimeMillis();
        }

        // 2592000000 ms is 30 × 24 × 3600 × 1000. For example, a stored time of 0 becomes now
        // minus that amount.
        if(System.currentTimeMillis() - this.lastAnrTime >= 2592000000L) {
            this.lastAnrTime = System.currentTimeMillis() - 2592000000L;
        }

        CollectorInfo info = this.buildInfo(this.lastAnrTime);
        if(info == null){
            /*建立info对象失败*/
            return list;
        } else {
            // Each later lookup uses the current entry's time, so the walk moves forward entry by
            // entry.
            DropBoxManager.Entry entry = DropBoxHelper.getInstance(this.context).getNextEntry(this.lastAnrTime);
            Logger.i("DropBoxLoader", entry == null?"entry is null":"entry is not null ");
            int count = 0;
            // Count runs from 0 to 50 before the check fails, so at most 51 entries are read per
            // pass.
            while (entry != null && count <= 50) {
                ++count;
                long timeStamp = entry.getTimeMillis();

                try {
                    //通过输入流判断是否是本应用
                    if (this.matchesPackage(entry.getInputStream())) {
                        // Each matching entry gets its own info object.
                        info = this.buildInfo(this.lastAnrTime);
                        // crashTime is the DropBox entry time, not the launch time passed to
                        // buildInfo.
                        info.crashTime = timeStamp;
                        CrashFBGroundExtractor fbGroundExt = (CrashFBGroundExtractor) this.scanner.getExtractor("CrashFBGroundExtractor");
                        CrashPkgVerExtractor pkgVerExt = (CrashPkgVerExtractor) this.scanner.getExtractor("CrashPkgVerExtractor");
                        CrashProcessExtractor procExt = (CrashProcessExtractor) this.scanner.getExtractor("CrashProcessExtractor");
                        CrashRomVerExtractor romVEr = (CrashRomVerExtractor) this.scanner.getExtractor("CrashRomVerExtractor");
                        AnrMainStackExtractor mainStackExt = (AnrMainStackExtractor) this.scanner.getExtractor("AnrMainStackExtractor");
                        //获取后台与否
                        info.crashType = ((Integer) extractValue(fbGroundExt, 2)).intValue();
                        info.versionName = (String) extractNamedValue(pkgVerExt, "verName", info.versionName);

                        String verCode = "";
                        try {
                            // A missing or non-numeric code leaves versionCode as it came from
                            // buildInfo.
                            verCode = (String) extractNamedValue(pkgVerExt, "verCode", "");
                            if (!TextUtils.isEmpty(verCode)) {
                                info.versionCode = Integer.parseInt(verCode);
                            }
                        } catch (NumberFormatException e) {
                            Logger.i("DropBoxLoader", "versioncode parse error", e);
                        }

                        info.processName = (String) extractValue(procExt, info.processName);
                        info.rv = (String) extractValue(romVEr, info.rv);
                        info.stackId = (String) extractNamedValue(mainStackExt, "stack_id", "");
                        if (CrashCollector.getInstance().isSendLog()) {
                            String stackContent = (String) extractNamedValue(mainStackExt, "stack_content", "");
                            if (!TextUtils.isEmpty(stackContent)) {
                                // Keeps at most the first 3000 characters. A 5000-character stack
                                // is cut to 3000; a 40-character stack is kept whole.
                                info.error_log = stackContent.substring(0, Math.min(3000, stackContent.length()));
                            }
                        }

                        info.logFileName = UploadManager.getInstance().saveDropBoxFile(timeStamp, BaseLoader.getAnrType(), UploadUtils.getSourceDir("ANR"));
                        // Computed after all other fields are filled.
                        info.exceptionId = CrashUtils.generateCrashId(info);
                        list.add(info);
                    }
                } catch (Exception e) {
                    // A failing entry is skipped; the loop still closes it and moves on.
                    Logger.e("DropBoxLoader", e.getMessage(), e);
                }

                entry.close();
                entry = DropBoxHelper.getInstance(this.context).getNextEntry(timeStamp);
            }

            // Reached when the 51-entry limit stops the loop with an entry still open.
            if(entry != null) {
                entry.close();
            }

            return list;
        }
    }

    @Override
    public final long getLastTime(List anrList) {
        long timeStamp = this.lastAnrTime;
        if(anrList != null && !anrList.isEmpty()) {
            Logger.i("DropBoxLoader", "anr info list size:" + anrList.size());
            timeStamp = ((CollectorInfo)anrList.get(anrList.size() - 1)).crashTime;
        }

        return timeStamp;
    }

    /**
     * A null getter yields the default directly.
     */
    public static Object extractValue(ValueGetter getter, Object defaultValue) {
        return getter == null?defaultValue:getter.getValue(defaultValue);
    }

    /**
     * A null extractor or an empty key yields the default.
     */
    public static Object extractNamedValue(TextExtractor extractor, String key, Object defaultValue) {
        return extractor != null && !TextUtils.isEmpty(key)?extractor.getValueOrDefault(key, defaultValue):defaultValue;
    }
}
