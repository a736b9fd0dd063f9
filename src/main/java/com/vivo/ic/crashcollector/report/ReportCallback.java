package com.vivo.ic.crashcollector.report;

import com.vivo.ic.crashcollector.model.CollectorInfo;

/** Told, before uploadCrash returns, whether the record reached the server. */
public interface ReportCallback {
    /**
     * successful is also false when info is null or gives no JSON.
     */
    void onReportResult(CollectorInfo info, boolean successful);
}
