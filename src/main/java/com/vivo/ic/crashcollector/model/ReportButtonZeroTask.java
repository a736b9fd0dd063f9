/*
 * Runnable queued by the recover dialog's cancel button that sends origin 34 with button "0" and
 * frame "0" through ReportRequest.reportOrigin.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.request.ReportRequest;

import java.util.HashMap;
import java.util.Map;

public final class ReportButtonZeroTask implements Runnable {
    public final RecoverDialogCallback owner;

    public ReportButtonZeroTask(RecoverDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        new ReportRequest();
        // A fresh map per run, so separate reports never share parameters.
        Map hashMap = new HashMap();
        hashMap.put("button", "0");
        hashMap.put("frame", "0");
        ReportRequest.reportOrigin(34, hashMap);
    }
}
