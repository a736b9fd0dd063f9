package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * Dismiss button of a dialog. It reports the event and closes the dialog without any other action:
 * the app store dialog reports "00027|165", the other dialogs report the generic close
 * "00009|165".
 */
public final class DismissClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;
    public final String eventId;

    public DismissClickListener(UpgradeDialogHelper helper) {
        this(helper, "00027|165");
    }

    public DismissClickListener(UpgradeDialogHelper helper, String eventId) {
        this.helper = helper;
        this.eventId = eventId;
    }

    @Override
    public final void onClick(final View view) {
        if ("00009|165".equals(eventId)) {
            ExtendUtils.reportEventWithResult(eventId, helper.upgradeController, false);
        } else {
            ExtendUtils.reportUpgradeStateEventWithParams(eventId, helper.upgradeController, new java.util.HashMap<String, String>());
        }
        UpgradeDialogHelper.dismissDialog();
    }
}
