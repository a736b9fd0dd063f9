/*
 * Click listener that cancels every download held by the DownloadManager singleton and then asks
 * the app to exit through ExtendUtils.exitApp with the stored callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ExitUpgradeClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;
    public final OnExitApplicationCallback exitCallback;

    public ExitUpgradeClickListener(NormalUpgradeDialogHelper dialogHelper,
            OnExitApplicationCallback callback) {
        this.dialogHelper = dialogHelper;
        this.exitCallback = callback;
    }

    @Override
    public final void onClick(View view) {
        // cancelAll is called before exitApp; swapping them would request cancellation only after
        // the exit has already been started.
        DownloadManager.getInstance().cancelAll();
        ExtendUtils.exitApp(false, exitCallback);
    }
}
