/*
 * Click listener that closes the upgrade dialog through the static
 * UpgradeDialogHelper.dismissDialog call, independent of which view was clicked.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

public final class DismissClickListener implements View.OnClickListener {
    public final NormalUpgradeDialogHelper dialogHelper;

    public DismissClickListener(NormalUpgradeDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpgradeDialogHelper.dismissDialog();
    }
}
