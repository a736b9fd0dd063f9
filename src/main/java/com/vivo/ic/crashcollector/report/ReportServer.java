/*
 * IntentService that sends one report per intent: it reads the "origin" int extra, adds the stored
 * exception details through ReCrashHandler.fillExceptionInfo, and calls ReportRequest.reportOrigin
 * on the service's worker thread.
 */
package com.vivo.ic.crashcollector.report;

import android.app.IntentService;
import android.content.Intent;

import com.vivo.ic.crashcollector.request.ReportRequest;
import com.vivo.ic.crashcollector.strategy.ReCrashHandler;
import com.vivo.ic.crashcollector.utils.Logger;

import java.util.HashMap;

public class ReportServer extends IntentService {
    public ReportServer() {
        super("ReportServer");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        int intExtra = intent.getIntExtra("origin", -1);
        // An intent without an origin extra yields the default -1 and is dropped.
        if (intExtra == -1) {
            return;
        }
        Logger.debug("ReportServer", "start report origin:" + intExtra);
        new ReportRequest();
        HashMap hashMap = new HashMap();
        ReCrashHandler.fillExceptionInfo(hashMap);
        ReportRequest.reportOrigin(intExtra, hashMap);
        Logger.debug("ReportServer", "report success");
    }
}
