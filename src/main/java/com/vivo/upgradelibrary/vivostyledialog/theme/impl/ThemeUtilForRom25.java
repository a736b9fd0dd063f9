/*
 * Supplies the system Theme.bbk.AlertDialog style id, or 0 when the device has no such resource.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme.impl;

import android.content.Context;

public final class ThemeUtilForRom25 extends BaseThemeUtil {

    public ThemeUtilForRom25(Context ctx) {
        super(ctx);
    }

    @Override
    public final int getThemeStyle() {
        return this.appContext.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
    }

}
