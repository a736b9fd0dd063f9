/*
 * Returns the same style as the 3.0+ provider, inherited unchanged; only its type differs.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme.impl;

import android.content.Context;

public final class ThemeUtilForRom251 extends ThemeUtilForRom30Above {

    public ThemeUtilForRom251(Context ctx) {
        super(ctx);
    }

}
