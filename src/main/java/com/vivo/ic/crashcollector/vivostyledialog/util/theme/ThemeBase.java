/*
 * Base for the ROM themes; stores the application context, so the cached theme does not keep the
 * caller's context.
 */
package com.vivo.ic.crashcollector.vivostyledialog.util.theme;

import android.content.Context;

public abstract class ThemeBase implements ThemeResources {
    public Context context;

    public ThemeBase(Context context) {
        this.context = context.getApplicationContext();
    }
}
