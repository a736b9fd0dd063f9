/*
 * Discards the upload result. sendCollectorInfoToServer uses it, so single uploads are not
 * counted, and a failed one is not stored again.
 */
package com.vivo.ic.crashcollector.utils;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.ReportCallback;

public final class NoopSendCallback implements ReportCallback {
    public NoopSendCallback(CrashReportSender owner) {
        this.owner = owner;
    }

    public final CrashReportSender owner;

    @Override
    public final void onReportResult(CollectorInfo crashExceptionInfo, boolean successful) {}
}
