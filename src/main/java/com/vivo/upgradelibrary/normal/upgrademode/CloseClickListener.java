/*
 * Closes the upgrade dialog after reporting a state event whose d_param1 is "0". The controller
 * for the report is read from the helper given at construction, at the moment the button is
 * clicked.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 离开当前页默认的Listener.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public CloseClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper) {
        this.helper = paramNormalUpgradeDialogHelper;
    }

    @Override
    public void onClick(View paramView) {
        Map<String, String> params = new HashMap<>();
        params.put("d_param1", "0");
        // The same event code with "1" is sent by StoreOrDownloadReportClickListener, so d_param1
        // tells a close apart from a download choice.
        ExtendUtils.reportUpgradeStateEventWithParams("00035|165", helper.upgradeController, params);
        UpgradeDialogHelper.dismissDialog();
    }
}
