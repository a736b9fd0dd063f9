/*
 * Asks AppStoreGuide whether the app store guide dialog should appear and, if so, shows it through
 * the guide's UpgradeDialogHelper.
 */
package com.vivo.upgradelibrary.appstoreguide;

import com.vivo.upgradelibrary.utils.ContentProviderAppStoreCommand;

/** Wlan tip command. */
public final class WlanTipCommand extends ContentProviderAppStoreCommand {
    public final AppStoreGuide guide;

    public WlanTipCommand(AppStoreGuide guide) {
        this.guide = guide;
    }

    @Override
    public final Object compute() {
        return AppStoreGuide.shouldShowGuideDialog(guide);
    }

    @Override
    public final void onResult(Object data) {
        // The cast expects the Boolean that compute returns; a null helper skips the dialog.
        if ((boolean) data && AppStoreGuide.getUpgradeHelper(guide) != null) {
            AppStoreGuide.getUpgradeHelper(guide).showAppStoreDialog();
        }
    }
}
