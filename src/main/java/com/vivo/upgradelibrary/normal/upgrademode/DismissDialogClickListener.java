/*
 * Click listener whose only action is the static UpgradeDialogHelper.dismissDialog call; the
 * clicked view is ignored, so any button that should close the upgrade dialog can use it.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;

    public DismissDialogClickListener(NormalUpgradeDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpgradeDialogHelper.dismissDialog();
    }
}
