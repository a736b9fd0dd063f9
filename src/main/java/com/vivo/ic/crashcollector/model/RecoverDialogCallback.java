/*
 * Handles the two buttons of the recover dialog for a CrashRecoverActivity. Confirm queues a
 * button-1 report on WorkerThread, cleans cached paths on a background thread, recovers the
 * activity and shows the main dialog; cancel queues a button-0 report on SecondaryWorkerThread and
 * shows the main dialog.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.report.SecondaryWorkerThread;
import com.vivo.ic.crashcollector.report.WorkerThread;
import com.vivo.ic.crashcollector.utils.ActivityUtils;
import com.vivo.ic.crashcollector.vivostyledialog.DialogCallback;

public final class RecoverDialogCallback implements DialogCallback {
    public final CrashRecoverActivity activity;

    public RecoverDialogCallback(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        WorkerThread.post(new ReportButtonOneTask(this));
        // The check avoids starting a thread when the path cache is null or empty.
        if (CrashRecoverActivity.getPathCache(activity) != null && CrashRecoverActivity.getPathCache(activity).size() > 0) {
            new Thread(new FileCleanTask(this)).start();
        }
        ActivityUtils.recover(activity);
        CrashRecoverActivity.showMainDialog(activity);
    }

    @Override
    public final void onCancel() {
        SecondaryWorkerThread.post(new ReportButtonZeroTask(this));
        CrashRecoverActivity.showMainDialog(activity);
    }
}
