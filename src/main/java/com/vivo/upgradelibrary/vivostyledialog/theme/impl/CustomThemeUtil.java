/*
 * Resolves, in the app's own package, the dialog style whose name the upgrade builder holds;
 * getIdentifier gives 0 when no style has that name.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme.impl;

import android.content.Context;

import com.vivo.upgradelibrary.UpgradeModleBuilder;

public final class CustomThemeUtil extends BaseThemeUtil {

    public CustomThemeUtil(Context ctx) {
        super(ctx);
    }

    @Override
    public final int getThemeStyle() {
        return this.appContext.getResources().getIdentifier(UpgradeModleBuilder.getsCustomDialogStyle(),
                "style", this.appContext.getPackageName());
    }

}
