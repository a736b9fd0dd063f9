/*
 * Runnable queued by reportSaveSucceed that reports origin 31 with the stored exception details
 * plus the save-way value it was given.
 */
package com.vivo.ic.crashcollector.strategy;

import com.vivo.ic.crashcollector.request.ReportRequest;
import com.vivo.ic.crashcollector.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public final class SaveSucceedTask implements Runnable {
    public final int saveWay;

    public SaveSucceedTask(int i) {
        this.saveWay = i;
    }

    @Override
    public final void run() {
        Logger.debug("ReCrashStrategy", "ORIGN_SAVE_SUCCEED");
        new ReportRequest();
        Map hashMap = new HashMap();
        // The stored record still exists here because ClearSaveWayTask is queued after this task
        // on the same WorkerThread.
        ReCrashHandler.fillExceptionInfo(hashMap);
        hashMap.put("saveway", String.valueOf(saveWay));
        ReportRequest.reportOrigin(31, hashMap);
    }
}
