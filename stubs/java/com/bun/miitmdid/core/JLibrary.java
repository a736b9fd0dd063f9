/*
 * Stand-in: the MSA (MIIT mdid) OAID SDK's native loader. There is no native part to load here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
