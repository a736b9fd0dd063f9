/*
 * Decides whether a crash is a repeated early crash that should be handled, and sends reports
 * around that decision. shouldHandleRecrash compares the new crash with the ExceptionData kept in
 * the "exception" object file under "/recrash/", counting consecutive repeats and same-day
 * repeats. getSaveWay reads the value written by SaveStateTask, and reportSaveSucceed reports it
 * and clears the stored state. fillExceptionInfo fills report parameters from the stored record
 * for ReportServer and the report tasks.
 */
package com.vivo.ic.crashcollector.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Time;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.CrashListener;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.ExceptionData;
import com.vivo.ic.crashcollector.model.SaveWayInfo;
import com.vivo.ic.crashcollector.report.ReportServer;
import com.vivo.ic.crashcollector.report.SecondaryWorkerThread;
import com.vivo.ic.crashcollector.report.WorkerThread;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.utils.ObjectFileStore;

import java.util.Map;

public final class ReCrashHandler {
    /**
     * Returns false only when no context is set. A non-zero save way queues a success report
     * before the clearing task on the same WorkerThread, so the report reads the exception file
     * before ClearSaveWayTask deletes it.
     */
    public static boolean reportSaveSucceed() {
        Logger.debug("ReCrashStrategy", "isSaveSucceed");
        if (CrashCollector.getInstance().getContext() == null) {
            return false;
        }
        int saveWay = getSaveWay();
        if (saveWay != 0) {
            WorkerThread.post(new SaveSucceedTask(saveWay));
        }
        WorkerThread.post(new ClearSaveWayTask());
        return true;
    }

    /**
     * Returns 0 when there is no context, the setting is missing or unreadable, or no saveway file
     * exists, so 0 means nothing to report.
     */
    public static int getSaveWay() {
        int saveWay;
        Context context = CrashCollector.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT > 28) {
            Logger.debug("ReCrashStrategy", "get saveway from setting");
            try {
                // getInt without a default throws when the setting is absent, and the catch turns
                // that into 0.
                saveWay = Settings.Global.getInt(context.getContentResolver(), CrashUtils.getPackageName2(context) + ".recrash.savestate");
                Logger.debug("ReCrashStrategy", "get saveway from setting:" + saveWay);
            } catch (Exception e) {
                Logger.warn("ReCrashStrategy", e.getMessage());
                saveWay = 0;
            }
        } else {
            Logger.debug("ReCrashStrategy", "get saveway from sdcard");
            saveWay = 0;
            SaveWayInfo saveWayInfo = (SaveWayInfo) ObjectFileStore.readObjectFromStorage("/recrash/", "saveway");
            if (saveWayInfo != null) {
                saveWay = saveWayInfo.getSaveWay();
                Logger.debug("ReCrashStrategy", "get saveway from sdcard:" + saveWay);
            }
        }
        return saveWay;
    }

    /**
     * Returns true only for a crash outside the collector's own package, within 8 s of launch,
     * after a page was entered, whose top frame matches the stored record, raising its count to 4
     * or more, with a day limit of 3 or less.
     */
    public static boolean shouldHandleRecrash(Throwable th) {
        boolean isCurrentLaunch;
        CollectorInfo cacheInfo = CrashCollector.getInstance().getCacheInfo();
        // With launchTime 10000, a crash at 17999 ms counts as this launch and one at 18001 does
        // not; missing cache info also fails.
        if (cacheInfo == null || System.currentTimeMillis() - cacheInfo.launchTime > 8000) {
            isCurrentLaunch = false;
        } else {
            isCurrentLaunch = true;
        }
        if (!isCurrentLaunch) {
            Logger.debug("ReCrashStrategy", "crash time over");
            return false;
        } else if (!CrashCollector.getInstance().getIsEnterPage()) {
            Logger.debug("ReCrashStrategy", "crash background");
            return false;
        } else {
            ExceptionData fromThrowable = ExceptionData.fromThrowable(th);
            String className = fromThrowable.getClassName();
            Logger.debug("ReCrashStrategy", "exceptionPackage:" + className);
            // Crashes whose top frame lies in the collector's own package are never handled and
            // leave the stored record untouched.
            if (className != null && className.contains("com.vivo.ic.crashcollector")) {
                Logger.debug("ReCrashStrategy", "not handle crash");
                return false;
            }
            ExceptionData exceptionData = (ExceptionData) ObjectFileStore.readObjectFromStorage("/recrash/", "exception");
            // With no stored record, the new one becomes the baseline and is not handled.
            if (exceptionData == null) {
                ObjectFileStore.writeObjectToStorage(fromThrowable, "/recrash/", "exception");
                Logger.debug("ReCrashStrategy", "recrash file is not exit");
                return false;
            } else if (!fromThrowable.equals(exceptionData)) {
                ObjectFileStore.writeObjectToStorage(fromThrowable, "/recrash/", "exception");
                Logger.debug("ReCrashStrategy", "reWrite file");
                return false;
            } else {
                // The count continues from the stored record: a stored count of 3 gives 4 here.
                int crashNumber = exceptionData.getCrashNumber() + 1;
                fromThrowable.setCrashNumber(crashNumber);
                Logger.debug("ReCrashStrategy", "recrash times is " + crashNumber);
                // From the fourth repeat on, the day limit grows by one when the stored and new
                // times fall on the same local calendar day; otherwise it stays at the new
                // record's 0.
                if (crashNumber >= 4) {
                    long crashTime = exceptionData.getCrashTime();
                    long crashTime2 = fromThrowable.getCrashTime();
                    Time time = new Time();
                    time.set(crashTime2);
                    int year = time.year;
                    int month = time.month;
                    int monthDay = time.monthDay;
                    time.set(crashTime);
                    if (year == time.year && month == time.month && monthDay == time.monthDay) {
                        fromThrowable.setDayLimit(exceptionData.getDayLimit() + 1);
                    }
                }
                // The record is written before any report so that fillExceptionInfo, used by
                // ReportServer and OriginInRecrashTask, reads the updated count.
                ObjectFileStore.writeObjectToStorage(fromThrowable, "/recrash/", "exception");
                Logger.debug("ReCrashStrategy", "update file：" + fromThrowable.toString());
                // From the second repeat on, origin 33 is reported through ReportServer; a failure
                // to start the service is only logged and the decision continues.
                if (fromThrowable.getCrashNumber() >= 2 && CrashCollector.getInstance().getContext() != null) {
                    Intent intent = new Intent(CrashCollector.getInstance().getContext(), ReportServer.class);
                    intent.putExtra("origin", 33);
                    intent.setPackage(CrashCollector.getInstance().getContext().getPackageName());
                    try {
                        CrashCollector.getInstance().getContext().startService(intent);
                    } catch (Exception e) {
                        Logger.error("ReCrashStrategy", "start report server exception," + e.getMessage());
                    }
                }
                // Counts below 4 are never handled; at exactly 3 the registered CrashListener, if
                // any, hears about the crash first.
                if (fromThrowable.getCrashNumber() < 4) {
                    if (fromThrowable.getCrashNumber() != 3) {
                        return false;
                    }
                    CrashListener crashListener = CrashCollector.getInstance().getCrashListener();
                    if (crashListener != null) {
                        crashListener.onCrash(Thread.currentThread(), th);
                    }
                    return false;
                }
                Logger.debug("ReCrashStrategy", "getDayLimit " + fromThrowable.getDayLimit());
                // Same-day repeats on one day: counts 4, 5 and 6 carry limits 1, 2 and 3 and are
                // handled, while count 7 reaches limit 4 and is not.
                if (fromThrowable.getDayLimit() > 3) {
                    return false;
                } else {
                    // The 300 ms sleep delays the return so the origin-32 report queued on
                    // SecondaryWorkerThread gets time to run.
                    SecondaryWorkerThread.post(new OriginInRecrashTask());
                    try {
                        Thread.sleep(300);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    return true;
                }
            }
        }
    }

    /**
     * Adds exception, crashnumber and error_log from the stored record; with no stored record the
     * map is left unchanged, and error_log is null for a record built without frames.
     */
    public static void fillExceptionInfo(Map map) {
        ExceptionData exceptionData = (ExceptionData) ObjectFileStore.readObjectFromStorage("/recrash/", "exception");
        if (exceptionData != null) {
            map.put("exception", exceptionData.getType());
            map.put("crashnumber", String.valueOf(exceptionData.getCrashNumber()));
            map.put("error_log", exceptionData.getErrorLog());
        }
    }
}
