/*
 * Click listener for the upgrade button. It reports a state event with d_param1 set to "1". It
 * then either sends the user to the app store with getThParam and closes the dialog, or starts a
 * download through the upgrade controller.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;
import java.util.Map;

public final class UpgradeButtonClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;

    public UpgradeButtonClickListener(NormalUpgradeDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public final void onClick(View view) {
        Map<String, String> extras = new HashMap<>();
        extras.put("d_param1", "1");
        ExtendUtils.reportUpgradeStateEventWithParams("00035|165",
                dialogHelper.upgradeController,
                extras);

        // Store redirection takes priority: when isJumpToStore is true, the method returns after
        // dismissing, and download(false) is never called. The download path leaves the dialog
        // open.
        if (dialogHelper.upgradeController.getAppupdateInfo()
                .isJumpToStore()) {
            Log2.info("NormalUpgradeDialogHelper", "jump to appStore");
            NormalUpgradeDialogHelper.jumpToAppStore(dialogHelper,
                    dialogHelper.upgradeController
                            .getAppupdateInfo().getThParam());
            UpgradeDialogHelper.dismissDialog();
            return;
        }
        Log2.info("NormalUpgradeDialogHelper", "click left button start download!");
        dialogHelper.upgradeController.download(false);
    }
}
