/*
 * Supplies the system Theme.Vigour.Light.Dialog.Alert style id; getThemeStyle is final, so the
 * 2.51 subclass returns the same id.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme.impl;

import android.content.Context;

public class ThemeUtilForRom30Above extends BaseThemeUtil {

    public ThemeUtilForRom30Above(Context ctx) {
        super(ctx);
    }

    @Override
    public final int getThemeStyle() {
        return this.appContext.getResources().getIdentifier("vivo:style/Theme.Vigour.Light.Dialog.Alert", null, null);
    }
}
