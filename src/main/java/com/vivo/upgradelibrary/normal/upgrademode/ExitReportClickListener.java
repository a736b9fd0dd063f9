/*
 * Click listener that reports an event with the helper's upgrade controller and a false flag, then
 * asks the app to exit through the stored callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ExitReportClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;

    public final OnExitApplicationCallback exitCallback;

    public ExitReportClickListener(NormalUpgradeDialogHelper dialogHelper,
            OnExitApplicationCallback callback) {
        this.dialogHelper = dialogHelper;
        this.exitCallback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Reporting precedes the exit request; the flag is fixed at false rather than read from
        // the helper as the cancel listener does.
        ExtendUtils.reportEventWithResult("00010|165",
                dialogHelper.upgradeController, false);
        ExtendUtils.exitApp(false, exitCallback);
    }
}
