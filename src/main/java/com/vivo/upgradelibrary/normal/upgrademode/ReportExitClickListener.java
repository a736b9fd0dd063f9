/*
 * Exit button of the force patch combine error dialog. It reports the same d_param1 "0" state
 * event that CloseClickListener sends, then exits the host app with the stored callback instead of
 * only closing the dialog.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报退出Listener.
 */
public final class ReportExitClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper helper;
    public final OnExitApplicationCallback callback;
    public ReportExitClickListener(NormalUpgradeDialogHelper paramNormalUpgradeDialogHelper, OnExitApplicationCallback paramOnExitApplicationCallback) {
        this.helper = paramNormalUpgradeDialogHelper;
        this.callback = paramOnExitApplicationCallback;
    }

    @Override
    public void onClick(View paramView) {
        Map<String, String> params = new HashMap<>();
        params.put("d_param1", "0");
        // StoreOrDownloadReportClickListener sends "1" under the same event code, so the value
        // separates exit from download in the reports.
        ExtendUtils.reportUpgradeStateEventWithParams("00035|165", helper.upgradeController, params);
        ExtendUtils.exitApp(false, callback);
    }
}
