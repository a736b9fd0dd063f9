/*
 * Runnable that reports origin 32 with the stored exception's type, count and log;
 * shouldHandleRecrash queues it when it decides to handle a crash.
 */
package com.vivo.ic.crashcollector.strategy;

import com.vivo.ic.crashcollector.request.ReportRequest;
import com.vivo.ic.crashcollector.utils.Logger;

import java.util.HashMap;

public final class OriginInRecrashTask implements Runnable {
    @Override
    public final void run() {
        Logger.debug("ReCrashStrategy", "ORIGN_IN_RECRASH");
        new ReportRequest();
        HashMap hashMap = new HashMap();
        ReCrashHandler.fillExceptionInfo(hashMap);
        ReportRequest.reportOrigin(32, hashMap);
    }
}
