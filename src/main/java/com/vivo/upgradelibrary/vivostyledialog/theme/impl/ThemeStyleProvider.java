/*
 * Gives the style resource id that CompatDialog passes to its AlertDialog builder.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme.impl;

public interface ThemeStyleProvider {
    int getThemeStyle();
}
