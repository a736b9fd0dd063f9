/*
 * Default left button handler attached by createDialogBuilder. It reports a click event carrying
 * the helper's traffic check flag. It then opens the app store for this package when the update
 * info asks to jump there, or starts a download through the controller.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

/**
 * Listener for click Store Or Download.
 */
public final class StoreOrDownloadClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public StoreOrDownloadClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper) {
        this.helper = paramNormalUpgradeDialogHelper;
    }

    @Override
    public void onClick(View paramView) {
        ExtendUtils.reportEventWithResult("00003|165", this.helper.upgradeController, this.helper.needTrafficCheck);
        // createDialogBuilder attaches this listener only when the controller and its update info
        // were non-null at build time, and this branch relies on that.
        if (this.helper.upgradeController.getAppupdateInfo().isJumpToStore()) {
            Log2.info("NormalUpgradeDialogHelper", "jump to appStore");
            NormalUpgradeDialogHelper.jumpToAppStore(this.helper,this.helper.upgradeController.getAppupdateInfo().getThParam());
            // Only the store branch dismisses the dialog here; the download branch leaves it open.
            UpgradeDialogHelper.dismissDialog();
            return;
        }
        Log2.info("NormalUpgradeDialogHelper", "click left button start download!");
        this.helper.upgradeController.download(false);
    }
}
