/*
 * Logs each home-key press that HomeWatcher reports and finishes the recovery activity through
 * finishRecover, the same route the back key takes.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.utils.HomeWatcher;
import com.vivo.ic.crashcollector.utils.Logger;

public final class HomeKeyListener implements HomeWatcher.HomeWatcherListener {
    public final CrashRecoverActivity activity;

    public HomeKeyListener(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHomePressed() {
        Logger.debug("CrashRecoverActivity", "home");
        CrashRecoverActivity.finishRecover(activity);
    }
}
