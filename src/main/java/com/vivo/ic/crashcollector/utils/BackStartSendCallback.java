/*
 * Records each background-start upload result on the shared sender. Every result raises sentCount,
 * and a failure joins backStartFailed, which the sender creates before its upload loop.
 */
package com.vivo.ic.crashcollector.utils;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.ReportCallback;

public final class BackStartSendCallback implements ReportCallback {
    public final CrashReportSender owner;

    public BackStartSendCallback(CrashReportSender owner) {
        this.owner = owner;
    }

    @Override
    public final void onReportResult(CollectorInfo CollectorInfo, boolean successful) {
        owner.sentCount++;
        if (!successful) {
            owner.backStartFailed.add(CollectorInfo);
        }
    }
}
