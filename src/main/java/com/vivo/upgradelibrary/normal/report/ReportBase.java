/*
 * Picks and backs the event reporter for whichever analytics SDK is on the classpath, and holds
 * the state its subclasses share. createReporter probes the SDKs and returns a ReportImpl, a
 * VcodeImpl or null. flush2 decides from region settings whether reporting is on. post runs tasks
 * on one lazily created worker thread, but only while reporting is on. The initialized and
 * reportEnabled flags are read and written by the tasks running on that thread.
 */
package com.vivo.upgradelibrary.normal.report;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.report.EventReporter;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.vcode.TrackerConfig;

import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ReportBase implements EventReporter {
    /**
     * Created on the first accepted post and reused afterwards; stays null until then.
     */
    public ThreadPoolExecutor executor;

    /**
     * Set by the subclass or task that initializes the SDK, so later events skip setup; volatile
     * because the worker thread and callers both touch it.
     */
    public volatile boolean initialized = false;

    /**
     * Starts false, so post and every report path drop events until flush2 has turned reporting
     * on.
     */
    public volatile boolean reportEnabled = false;

    /**
     * Callers must handle a null result, returned when neither SDK is present.
     */
    public static EventReporter createReporter() {
        int sdkVersion = detectSdkVersion();
        if (sdkVersion == 1) {
            Log2.info("ReportBase", "use ReportImpl");
            return new ReportImpl();
        } else if (sdkVersion == 2) {
            Log2.info("ReportBase", "use VcodeImpl");
            return new VcodeImpl();
        } else {
            Log2.info("ReportBase", "no reportSdk return null");
            return null;
        }
    }

    // 1: analytics sdk present, 2: vcode sdk present, 0: none
    public static int detectSdkVersion() {
        try {
            // Touching the class literal throws NoClassDefFoundError when the analytics SDK is
            // absent; the catch below then tries the vcode SDK. The string comparison only forces
            // that lookup.
            if (!VivoDataReport.class.getSimpleName().equals("")) {
                Log2.debug("ReportBase", "report class find");
            }
            if (!SingleEvent.class.getSimpleName().equals("")) {
                Log2.debug("ReportBase", "report event class find");
            }
            return 1;
        } catch (Throwable ex) {
            Log2.debug("ReportBase", "report class not find", ex);
            try {
                if (!TrackerConfig.class.getSimpleName().equals("")) {
                    Log2.debug("ReportBase", "report class find");
                }
                if (!com.vivo.vcode.bean.SingleEvent.class.getSimpleName().equals("")) {
                    Log2.debug("ReportBase", "report event class find");
                }
                // Called during detection, so a vcode SDK without setIdentifier throws here and
                // counts as no SDK (0) rather than 2.
                TrackerConfig.setIdentifier("165", 255);
                return 2;
            } catch (Throwable vcodeEx) {
                Log2.debug("ReportBase",  "vcode class not find or version old", vcodeEx);
                return 0;
            }
        }
    }

    @Override
    public final void flush2() {
        if (ExtendUtils.isOverseas() && !UpgradeModleBuilder.issIsReportBuried()) {
            Log2.debug("ReportBase", "it's overSea environment and close report");
            reportEnabled = false;
            return;
        }
        if (ExtendUtils.isCountryIndia()) {
            Log2.debug("ReportBase", "it's IndiaCode environment and close report");
            reportEnabled = false;
            return;
        }
        reportEnabled = true;
    }

    @Override
    public final void post(Runnable runnable) {
        if (!reportEnabled) {
            return;
        }
        if (executor == null) {
            // One thread with an unbounded queue, so tasks run one at a time in submission order;
            // allowCoreThreadTimeOut lets that thread exit after 60 idle seconds.
            executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque());
            executor.allowCoreThreadTimeOut(true);
        }
        executor.execute(runnable);
    }

    /**
     * Empty defaults; ReportImpl and VcodeImpl override all three.
     */
    @Override
    public void reportEvent(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
    }

    @Override
    public void reportError(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
    }

    @Override
    public void reportImmediate(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
    }
}
