/*
 * Download button of the non-force patch combine error dialog. It reports a state event with
 * d_param1 "1". It then either opens the app store when the update info asks for it, or starts a
 * download through the controller.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Listener for click Store Or Download Listener Report
 */
public final class StoreOrDownloadReportClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public StoreOrDownloadReportClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper) {
        this.helper = paramNormalUpgradeDialogHelper;
    }

    @Override
    public void onClick(View paramView) {
        Map<String, String> params = new HashMap<>();
        params.put("d_param1", "1");
        ExtendUtils.reportUpgradeStateEventWithParams("00035|165", this.helper.upgradeController, params);
        // A null update info falls through to the download call rather than the store jump.
        if (this.helper.upgradeController.getAppupdateInfo() != null
                && this.helper.upgradeController.getAppupdateInfo().isJumpToStore()) {
            Log2.info("NormalUpgradeDialogHelper", "jump to appStore");
            NormalUpgradeDialogHelper.jumpToAppStore(helper,this.helper.upgradeController.getAppupdateInfo().getThParam());
            UpgradeDialogHelper.dismissDialog();
            return;
        }
        Log2.info("NormalUpgradeDialogHelper", "click left button start download!");
        // Unlike the store branch, this leaves the dialog open; it is not dismissed here.
        this.helper.upgradeController.download(false);
    }
}
