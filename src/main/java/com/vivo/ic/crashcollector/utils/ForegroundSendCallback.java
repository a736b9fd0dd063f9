/*
 * Records each foreground upload result on the shared sender. Every result raises
 * foregroundSentCount, and a failure joins foregroundFailed, which sendForegroundToServer creates
 * before its loop.
 */
package com.vivo.ic.crashcollector.utils;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.ReportCallback;

public final class ForegroundSendCallback implements ReportCallback {
    public final CrashReportSender owner;

    public ForegroundSendCallback(CrashReportSender owner) {
        this.owner = owner;
    }

    @Override
    public final void onReportResult(CollectorInfo CollectorInfo, boolean successful) {
        owner.foregroundSentCount++;
        if (!successful) {
            owner.foregroundFailed.add(CollectorInfo);
        }
    }
}
