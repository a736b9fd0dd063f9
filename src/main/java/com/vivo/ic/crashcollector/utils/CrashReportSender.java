/*
 * Uploads stored crash records to the server in passes, with upload caps whose running totals are
 * kept in shared preferences. sendForegroundToServer merges foreground Java and native crashes and
 * sends them, then runs the background-crash pass and then the background-start pass. Each upload
 * goes through a ReportRequest whose callback updates this object's counters and failure lists.
 * Records over a cap, and those reported as failed, are written back to storage for a later pass.
 * Each pass resets these shared counters and lists, so one pass should finish before the next
 * begins.
 */
package com.vivo.ic.crashcollector.utils;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.request.ReportRequest;

import java.util.ArrayList;
import java.util.List;

public final class CrashReportSender {
    public CollectorInfoHelper dataSource;
    public SharedPreferencesHelper settings;
    public int foregroundSentCount = 0;
    /**
     * The background-crash and background-start passes share this counter. Each pass zeroes it on
     * entry, and their callbacks raise it once per upload result.
     */
    public int sentCount = 0;
    public int anrSentCount = 0;
    /**
     * Each failure list is created new by the pass that uses it. Callbacks add to it, so it must
     * exist before the first upload starts.
     */
    public List backCrashFailed;
    public List backStartFailed;
    public List foregroundFailed;
    public List anrFailed;

    public CrashReportSender(CollectorInfoHelper dataSource) {
        this.dataSource = dataSource;
        settings = SharedPreferencesHelper.getInstance();
    }

    /**
     * Sends a single record only when the network is up. Its callback ignores the result, so
     * nothing is stored for a retry whether the device is offline or the upload fails.
     */
    public final void sendCollectorInfoToServer(CollectorInfo CollectorInfo) {
        if (!CrashUtils.isNetworkConnected()) {
            return;
        }
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.uploadCrash(CollectorInfo, new NoopSendCallback(this));
    }

    /**
     * Returns reportCount plus the results counted in sentCount, or reportCount unchanged when
     * nothing is stored. For example, with maxReportSpeed 5 and reportCount 10, the check 10 < 10
     * fails at the first record, so no upload starts and every record is saved back.
     */
    private int sendBackCrashToServer(int reportCount, int maxReportSpeed) {
        // 发送后台crash到服务器
        sentCount = 0;
        List data = CollectorInfoHelper.readCrashList("vivo.backcrash");
        if (data != null && !data.isEmpty()) {
            CrashUtils.removeDuplicates(data);
            backCrashFailed = new ArrayList();
            ReportRequest reportRequest = new ReportRequest();
            for (int i = 0; i < data.size(); i++) {
                // sentCount is raised only by callbacks, so the cap counts results as they come
                // in. Once the sum reaches twice maxReportSpeed, the current record and every
                // later one are kept instead of sent.
                if ((reportCount + sentCount) < maxReportSpeed * 2) {
                    try {
                        reportRequest.uploadCrash((CollectorInfo) data.get(i),
                                new BackCrashSendCallback(this));
                    } catch (Exception e) {
                        Logger.debug("SendHelper", "CrashCollector sendBackCrashToServer error ");
                    }
                } else {
                    Logger.warn("SendHelper", "sendBackCrashToServer ： report times too much!");
                    for (int j = i; j < data.size(); j++) {
                        backCrashFailed.add(data.get(j));
                    }
                    break;
                }
            }
        } else {
            return reportCount;
        }

        if (backCrashFailed != null && !backCrashFailed.isEmpty()) {
            CollectorInfoHelper.saveCrashList(backCrashFailed, false);
        }
        return reportCount + sentCount;
    }

    /**
     * Runs a full pass, but only when the network is up. Foreground uploads are capped at twice
     * maxForegroundReportSpeed, counted against their own stored total. The two background passes
     * share twice maxReportSpeed and a separate stored total.
     */
    public final void sendForegroundToServer(int maxForegroundReportSpeed, int maxReportSpeed) {
        if (!CrashUtils.isNetworkConnected()) {
            return;
        }
        Logger.debug("SendHelper", "sendForegroundToServer");
        List data = null;
        List nativeData = null;
        // Without dataSource the foreground step is skipped, but the background passes still run.
        if (dataSource != null) {
            // 前台java crash
            List javaFGCrashes = null;
            javaFGCrashes = CollectorInfoHelper.readCrashList("vivo.foreground");
            // 前台native crash
            nativeData = dataSource.getNativeErrorInfos();
            data = new ArrayList();
            if (javaFGCrashes != null && !javaFGCrashes.isEmpty()) {
                data.addAll(javaFGCrashes);
            }

            if (nativeData != null && !nativeData.isEmpty()) {
                data.addAll(nativeData);
            }
            if (!data.isEmpty()) {
                // 去重
                CrashUtils.removeDuplicates(data);
                // 发送前台Crash上报
                foregroundSentCount = 0;
                foregroundFailed = new ArrayList();
                // This running total persists across passes. For example, a stored 8 with
                // maxForegroundReportSpeed 4 fails the check at the first record, so nothing is
                // uploaded and all records are saved back.
                int foregroundReportTimes = settings.getInt("vivo_crashsdk_foreground_reportTimes", 0);
                ReportRequest reportRequest = new ReportRequest();
                for (int i = 0; i < data.size(); i++) {
                    if (foregroundSentCount
                            + foregroundReportTimes < maxForegroundReportSpeed * 2) {
                        try {
                            reportRequest.uploadCrash((CollectorInfo) data.get(i),
                                    new ForegroundSendCallback(this));
                        } catch (Exception e) {
                            Logger.debug("SendHelper", "CrashCollector foregroundSendToServer error ");
                        }
                    } else {
                        Logger.warn("SendHelper", "foregroundSendToServer ： report times too much!");
                        for (int j = i; j < data.size(); j++) {
                            foregroundFailed.add(data.get(j));
                        }
                        break;
                    }
                }
                // The new total is stored only when results were counted, so the cap carries over
                // to the next pass.
                if (foregroundSentCount != 0) {
                    settings.putIntAndCommit("vivo_crashsdk_foreground_reportTimes",
                            foregroundReportTimes + foregroundSentCount);
                }
                if (foregroundFailed != null && !foregroundFailed.isEmpty()) {
                    CollectorInfoHelper.saveCrashInfoList(foregroundFailed);
                }
            }
        }

        // 发送后台crash到服务器
        int backgroundReportTimes = settings.getInt("vivo_crashsdk_background_reportTimes", 0);
        // The total returned by the crash pass becomes the starting count of the start pass, so
        // both draw on one background budget.
        int reportTimes = sendBackCrashToServer(backgroundReportTimes, maxReportSpeed);

        // 发送后台Start到服务器
        int totalReportTimes = sendBackStartInfoToServer(reportTimes, maxReportSpeed);

        if (totalReportTimes != backgroundReportTimes) {
            settings.putIntAndCommit("vivo_crashsdk_background_reportTimes", totalReportTimes);
        }
    }

    /**
     * Works like the crash pass, except that the last two records left after duplicate removal are
     * never uploaded and are saved back. For example, with five records only indexes 0 to 2 may be
     * sent. With two or fewer records, nothing is sent and all of them are saved.
     */
    private int sendBackStartInfoToServer(int reportCount, int maxReportSpeed) {
        sentCount = 0;
        List data = CollectorInfoHelper.readCrashList("vivo.backstart");
        if (data != null && !data.isEmpty()) {
            CrashUtils.removeDuplicates(data);
            if (data.size() > 2) {
                backStartFailed = new ArrayList();
                ReportRequest reportRequest = new ReportRequest();
                for (int i = 0; i < data.size(); i++) {
                    if (sentCount + reportCount < maxReportSpeed * 2) {
                        if (i >= (data.size() - 2)) {
                            // 最后两条记录保留，不上报
                            backStartFailed.add(data.get(i));
                        } else {
                            try {
                                reportRequest.uploadCrash((CollectorInfo) data.get(i),
                                        new BackStartSendCallback(this));
                            } catch (Exception e) {
                                Logger.debug("SendHelper", "CrashCollector sendBackStartInfoToServer error ");
                            }
                        }
                    } else {
                        Logger.warn("SendHelper", "sendBackStartInfoToServer ： report times too much!");
                        for (int j = i; j < data.size(); j++) {
                            backStartFailed.add(data.get(j));
                        }
                        break;
                    }
                }
            } else {
                backStartFailed = new ArrayList();
                backStartFailed.addAll(data);
            }
        } else {
            return reportCount;
        }
        if (backStartFailed != null) {
            if (!backStartFailed.isEmpty()) {
                CollectorInfoHelper.saveBackStartList(backStartFailed);
            }
        }
        return reportCount + sentCount;
    }

    /**
     * Unlike the other passes, this one has no cap and does not update any stored total. It
     * returns early when dataSource is null or the deduplicated list is empty.
     */
    public final void sendAnrToServer(List list) {
        Logger.debug("SendHelper", "sendAnrToServer");
        if (dataSource == null) {
            return;
        }
        // 去重
        List data = CrashUtils.removeDuplicates(list);
        if (data == null || data.size() <= 0) {
            Logger.debug("SendHelper", "sendAnrToServer list is null, return");
            return;
        }
        // 非网络联接状态存储ANR上报信息
        if (!CrashUtils.isNetworkConnected()) {
            CollectorInfoHelper.saveCrashInfoList(data);
        } else {
            // 发送ANR到服务器
            anrSentCount = 0;
            anrFailed = new ArrayList();
            ReportRequest reportRequest = new ReportRequest();
            for (int i = 0; i < data.size(); i++) {
                try {
                    // Each callback gets the deduplicated list so it can compare anrSentCount with
                    // the list's size and save the failures once all results are in.
                    reportRequest.uploadCrash((CollectorInfo) data.get(i),
                            new AnrSendCallback(this, data));
                } catch (Exception e) {
                    Logger.debug("SendHelper", "CrashCollector sendAnrToServer error ");
                }
            }
        }
    }
}
