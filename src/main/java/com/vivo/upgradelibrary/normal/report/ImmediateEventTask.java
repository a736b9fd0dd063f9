/*
 * Runnable queued by ReportImpl.reportImmediate that sends one event through the analytics SDK's
 * immediate channel on the reporter's worker thread. Like DelayEventTask, it skips disabled
 * reporters and empty names and lazily initializes the SDK first. Only the final SDK call differs
 * between the two tasks.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;

import java.util.Map;

public final class ImmediateEventTask implements Runnable {
    public final ReportImpl reporter;
    public final String eventname;
    public final String targetVerName;
    public final String level;
    public final String install;
    public final String originLevel;
    public final Map params ;

    public ImmediateEventTask(ReportImpl reporter, String eventname, String targetVerName, String level, String install, String originLevel,  Map params) {
        this.eventname = eventname;
        this.targetVerName = targetVerName;
        this.level = level;
        this.install = install;
        this.originLevel = originLevel;
        this.reporter = reporter;
        this.params = params;
    }

    @Override
    public final void run() {
        if (!reporter.reportEnabled) {
            return;
        }
        if (TextUtils.isEmpty(eventname)) {
            return;
        }
        if (!reporter.initialized) {
            ReportImpl.initializeReporter(reporter);
        }
        // Uses the immediate-send entry point rather than the delayed one, and no flush follows,
        // unlike ReportImpl.reportError.
        VivoDataReport.getInstance().onSingleImemediateEventBySDK("165", ReportImpl.createEvent(this.eventname,this.targetVerName, this.level,this.install,this.originLevel, this.params));

    }
}
