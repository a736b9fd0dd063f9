/*
 * Reporter for the vcode SDK, returned by ReportBase.createReporter when only that SDK is present.
 * Its three report methods all queue a VcodeEventTask through post, so there is no separate
 * delayed, immediate or error path. Events are dropped while reporting is off.
 */
package com.vivo.upgradelibrary.normal.report;

import java.util.Map;

public final class VcodeImpl extends ReportBase {

    @Override
    public final void reportEvent(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
        // Normal and error events take the same queued path; there is no synchronous send or flush
        // as in ReportImpl.reportError.
        reportImmediate(eventname, targetVerName, level, fileMd5, originLevel, params);
    }

    @Override
    public final void reportError(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
        reportImmediate(eventname, targetVerName, level, fileMd5, originLevel, params);
    }

    @Override
    public final void reportImmediate(String eventname, String targetVerName, String level, String fileMd5, String originLevel, Map<String, String> params) {
        VcodeEventTask task = new VcodeEventTask(this, eventname, targetVerName, level, fileMd5, originLevel, params);
        post(task);
    }
}
