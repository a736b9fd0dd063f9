/*
 * Handles the cancel button of the dialog shown before a download. It logs the click, reports an
 * event with the helper's upgrade controller and traffic-check flag, then asks the app to exit
 * through the supplied callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class CancelBeforeDownloadListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;
    public final OnExitApplicationCallback exitCallback;

    public CancelBeforeDownloadListener(NormalUpgradeDialogHelper dialogHelper, OnExitApplicationCallback callback) {
        this.dialogHelper = dialogHelper;
        this.exitCallback = callback;
    }

    @Override
    public final void onClick(View view) {
        Log2.info("NormalUpgradeDialogHelper",
                "showDialogBeforeDownload TEXTVIEW_BUTTON_RIGHT_CANCEL onClick");
        // The report is sent before the exit request and reads the helper's needTrafficCheck value
        // at the moment of the click.
        ExtendUtils.reportEventWithResult(
                "00004|165",
                dialogHelper.upgradeController,
                dialogHelper.needTrafficCheck);
        ExtendUtils.exitApp(false, exitCallback);
    }
}
