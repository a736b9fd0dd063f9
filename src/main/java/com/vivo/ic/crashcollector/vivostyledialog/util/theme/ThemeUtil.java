/*
 * Chooses one ThemeResources implementation per process from the ROM version and keeps it in
 * INSTANCE. The first call, under LOCK, reads OsVersion.getVersion and picks Rom25Theme,
 * Rom30Theme or Rom251Theme. Later calls return that same object whatever context they pass.
 */
package com.vivo.ic.crashcollector.vivostyledialog.util.theme;

import android.content.Context;

import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.vivostyledialog.util.OsVersion;

/**
 * 处理程序兼容处理  根据不同的ROM版本分发ProgressDialog和Dialog的style
 */
public final class ThemeUtil {


    public static ThemeResources INSTANCE = null;
    public static byte LOCK[] = new byte[0];

    /***
     * 根据不同ROM版本，处理不同配置
     *
     * @return 根据不同的ROM版本号，获取不同类型的处理Util
     */
    public static ThemeResources getThemeResources(Context context) {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                float v = OsVersion.getVersion();
                Logger.log("VivoThemeUtil", "system version = " + v);
                // A negative version means no version could be read, so the 2.5 theme is used.
                if (v < 0) {
                    Logger.log("VivoThemeUtil", "no vivo phone!!!!!");
                    INSTANCE = new Rom25Theme(context);
                } else if (OsVersion.isRom30Above()) {
                    Logger.log("VivoThemeUtil", "new ThemeUtilForRom30Above()");
                    INSTANCE = new Rom30Theme(context);
                } else if (OsVersion.isRom251()) {
                    Logger.log("VivoThemeUtil", "ROM2.5.1, new ThemeUtilForRom251()");
                    INSTANCE = new Rom251Theme(context);
                } else {
                    // Versions below 3.0 other than 2.51, such as 2.5, are told apart by probing
                    // which dialog styles exist. With no 2.5 style but a 3.0 style, for example
                    // ids 0 and a positive id, the device is treated as 2.5.1, and the cached
                    // version is set to match.
                    int s25Style = context.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
                    int s30Style = context.getResources().getIdentifier("vivo:style/Theme.Vigour.Light.Dialog.Alert", null, null);
                    if (s25Style <= 0 && s30Style > 0) {
                        OsVersion.setRom251();
                        INSTANCE = new Rom251Theme(context);
                        Logger.log("VivoThemeUtil", "2.5 resource not found, new ThemeUtilForRom251()");
                    } else {
                        INSTANCE = new Rom25Theme(context);
                        Logger.log("VivoThemeUtil", "new ThemeUtilForRom25()");
                    }
                }
            }
        }
        return INSTANCE;
    }
}
