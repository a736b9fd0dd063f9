/*
 * Keeps the application context, since VivoThemeUtil stores each provider in a static field.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme.impl;

import android.content.Context;

public abstract class BaseThemeUtil implements ThemeStyleProvider {
    public Context appContext;

    public BaseThemeUtil(Context ctx) {
        this.appContext = ctx.getApplicationContext();
    }
}
