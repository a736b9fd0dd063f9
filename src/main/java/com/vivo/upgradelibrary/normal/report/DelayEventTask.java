/*
 * Runnable queued by ReportImpl.reportEvent that sends one delayed event to the analytics SDK on
 * the reporter's worker thread. It drops the event when the reporter is disabled or the name is
 * empty. Otherwise it initializes the SDK on first use through ReportImpl.initializeReporter and
 * passes the event from ReportImpl.createEvent to onSingleDelayEventBySDK under app id "165".
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;

import java.util.Map;

public final class DelayEventTask implements Runnable {
    public final ReportImpl reporter;
    public final String eventName;
    public final String targetVerCode;
    public final String level;
    /**
     * Receives the fileMd5 argument of reportEvent and ends up as the "install" event parameter.
     */
    public final String install;
    public final String originLevel;
    public final Map params ;

    public DelayEventTask(ReportImpl reporter, String eventName, String targetVerCode, String level, String install, String originLevel,  Map params) {
        this.reporter = reporter;
        this.eventName = eventName;
        this.targetVerCode = targetVerCode;
        this.level = level;
        this.install = install;
        this.originLevel = originLevel;
        this.params = params;
    }

    @Override
    public final void run() {
        // post checked this flag when queuing, but flush2 can change it before the task runs, so
        // it is checked again here.
        if (!reporter.reportEnabled) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The first event therefore triggers SDK initialization on the worker thread;
        // initReportSdk checks both flags again itself.
        if (!reporter.initialized) {
            ReportImpl.initializeReporter(reporter);
        }
        VivoDataReport.getInstance().onSingleDelayEventBySDK("165", ReportImpl.createEvent(this.eventName,this.targetVerCode, this.level,this.install,this.originLevel, this.params));
    }
}
