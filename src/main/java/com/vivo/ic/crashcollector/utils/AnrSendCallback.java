/*
 * Counts each ANR upload result on the shared CrashReportSender and collects the failed records.
 * Once the count equals the size of the batch it was given, any failures are saved again through
 * CollectorInfoHelper.saveAnrCrashList.
 */
package com.vivo.ic.crashcollector.utils;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.ReportCallback;

import java.util.List;

public final class AnrSendCallback implements ReportCallback {
    public final CrashReportSender owner;
    public final List pendingList;

    public AnrSendCallback(CrashReportSender owner, List anrList) {
        this.owner = owner;
        this.pendingList = anrList;
    }

    @Override
    public final void onReportResult(CollectorInfo CollectorInfo, boolean successful) {
        owner.anrSentCount++;
        if (!successful) {
            owner.anrFailed.add(CollectorInfo);
        }
        if (owner.anrSentCount == pendingList.size()) {
            if (!owner.anrFailed.isEmpty()) {
                CollectorInfoHelper.saveAnrCrashList(owner.anrFailed);
            }
        }
    }
}
