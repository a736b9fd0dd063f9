/*
 * Picks one theme provider for the whole process the first time it is asked, under a lock, and
 * returns that same instance afterwards, whatever context is passed later. A non-empty
 * BaseSdkDialog.lastText forces the custom style. Otherwise the ROM version from VersionUtil
 * chooses a vivo system style. A version below 3.0 that is not 2.51 is settled by probing which
 * system style resources exist.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme.impl;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.moduleui.dialog.base.BaseSdkDialog;
import com.vivo.upgradelibrary.vivostyledialog.theme.VersionUtil;

public final class VivoThemeUtil {
    public static byte[] LOCK = new byte[0];
    public static ThemeStyleProvider themeUtil;

    public static ThemeStyleProvider getThemeUtil(Context ctx) {
        synchronized (LOCK) {
            if (themeUtil == null) {
                float romVersion = VersionUtil.getRomVersion();
                Log2.debug("VivoThemeUtil", "system version = " + romVersion);
                // The checks run in order and the first match wins, so a non-empty lastText
                // overrides any ROM version.
                if (!TextUtils.isEmpty(BaseSdkDialog.lastText)) {
                    Log2.error("VivoThemeUtil", "use FreeStyleDialog!!!!!");
                    themeUtil = new CustomThemeUtil(ctx);
                } else if (romVersion < 0) {
                    Log2.error("VivoThemeUtil", "no vivo phone!!!!!");
                    themeUtil = new CustomThemeUtil(ctx);
                } else if (VersionUtil.isRom30Above()) {
                    Log2.debug("VivoThemeUtil", "new ThemeUtilForRom30Above()");
                    themeUtil = new ThemeUtilForRom30Above(ctx);
                } else if (VersionUtil.isRom251()) {
                    Log2.debug("VivoThemeUtil", "ROM2.5.1, new ThemeUtilForRom251()");
                    themeUtil = new ThemeUtilForRom251(ctx);
                } else {
                    int bbkRom25stylei = ctx.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
                    int Rom3Styleid = ctx.getResources().getIdentifier("vivo:style/Theme.Vigour.Light.Dialog.Alert",
                            null, null);
                    // For example, a ROM reporting 2.5 that lacks the bbk style but has the Vigour
                    // style is treated as 2.51; forceRom251 also makes later isRom251 calls return
                    // true.
                    if (bbkRom25stylei <= 0 && Rom3Styleid > 0) {
                        VersionUtil.forceRom251();
                        themeUtil = new ThemeUtilForRom251(ctx);
                        Log2.debug("VivoThemeUtil", "2.5 resource not found, new ThemeUtilForRom251()");
                    } else {
                        themeUtil = new ThemeUtilForRom25(ctx);
                        Log2.debug("VivoThemeUtil", "new ThemeUtilForRom25()");
                    }
                }
            }
        }
        return themeUtil;
    }

}
