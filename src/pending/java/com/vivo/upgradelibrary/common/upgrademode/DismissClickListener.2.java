package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 *
 * 关闭
 */
public final class DismissClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;

    public DismissClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(final View v) {
        // Closing only reports the event and dismisses; no download or install state is changed.
        ExtendUtils.reportEvent("00009|165", helper.upgrade, false);
        UpgradeDialogHelper.dismissDialog();
    }
}
