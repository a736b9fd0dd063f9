/*
 * Static helpers shared by the upgrade dialogs: dp-to-pixel conversion, theme colour choice by OS
 * version and API level, underlined HTML link text, HTML parsing, resource lookup by name, a
 * night-mode support check, dialog panel background and padding adjustment, and a display density
 * test. The class keeps no state of its own; methods read the app context from ModuleBridgeManager
 * or take it as a parameter. On null input or a caught exception they return a neutral value (0,
 * "" or false) instead of throwing.
 */
package com.vivo.upgradelibrary.moduleui.common.utils;

import com.vivo.upgradelibrary.common.utils.RomVersionChecks;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.lang.reflect.Field;
import java.util.Map;

public final class DialogUtils {

    /**
     * Rounds half up by adding 0.5 before truncating. For example, 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, so the result is 28 px. A null context or null resources yields 0.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return 0;
            } else {
                float density = resources.getDisplayMetrics().density;
                return (int) (dp * density + 0.5F);
            }
        }
    }

    /**
     * Reads, by reflection, the size of the mActivities map held by the process's ActivityThread,
     * which is the count of activity records the main thread tracks. If reflection is refused or
     * the field is missing, the exception is logged and 0 is returned.
     */
    public static int getActivityNum() {
        int activityNum = 0;

        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke((Object) null, new Object[0]);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            activityNum = activities.size();
        } catch (Exception e) {
            Log2.debug("getApplicationActivityNum", "Exception:" + e, e);
        }

        return activityNum;
    }

    /**
     * Three paths: without a context, fixed ARGB literals are used. On API 23 and above,
     * Context.getColor resolves the colour resource. Below 23, the older Resources.getColor is
     * used. On every path the OS 11 check selects between the two colour variants.
     */
    public static int getThemeColor() {
        Context context = ModuleBridgeManager.getInstance().getAppContext();
        int color;
        if (context == null) {
            if (RomVersionChecks.isOsAtLeast11()) {
                color = Color.parseColor("#FF2A72FF");
            } else {
                color = Color.parseColor("#FF456FFF");
            }

            return color;
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (RomVersionChecks.isOsAtLeast11()) {
                color = context.getColor(R.color.vivo_upgrade_blue_monsterui);
            } else {
                color = context.getColor(R.color.vivo_upgrade_blue);
            }

            return color;
        } else {
            return RomVersionChecks.isOsAtLeast11() ? context.getResources().getColor(R.color.vivo_upgrade_blue_monsterui) : context.getResources().getColor(R.color.vivo_upgrade_blue);
        }
    }

    /**
     * The text is underlined and followed by a space and the numeric entity &#062, which renders
     * as '>'. On API 24 and above, flag 0 selects the legacy parsing mode. Empty text or a null
     * view leaves the view unchanged.
     */
    public static void setHtmlText(String text, TextView textView) {
        if (!TextUtils.isEmpty(text) && textView != null) {
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= 24) {
                spanned = Html.fromHtml("<u>" + text + "</u> &#062", 0);
            } else {
                spanned = Html.fromHtml("<u>" + text + "</u> &#062");
            }

            textView.setText(spanned);
        }
    }

    /**
     * Never returns null: empty input, a parse exception or an empty parse result all give "".
     */
    public static CharSequence fromHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        } else {
            CharSequence sequence = null;
            try {
                sequence = Html.fromHtml(html);
            } catch (Exception e) {
                Log2.debug("DialogUtils", "Exception:" + e, e);
            }

            return TextUtils.isEmpty(sequence) ? "" : sequence;
        }
    }

    /**
     * Resources.getIdentifier returns 0 when no match exists, and a null context or a caught
     * exception also gives 0, so callers can treat 0 as not found.
     */
    public static int getResourceId(Context context, String type, String name) {
        int resourceId = 0;

        try {
            if (context != null && context.getResources() != null) {
                resourceId = context.getResources().getIdentifier(name, type, context.getPackageName());
            }
        } catch (Exception e) {
            Log2.warn("DialogUtils", "getIdByName Exception:" + e);
        }

        return resourceId;
    }

    /**
     * True only when all four hold: the vivo-style dialog is enabled, system night mode is on,
     * night-mode support is enabled in the builder, and no custom dialog layout XML is configured.
     */
    public static boolean isSupportSystemNight() {
        boolean supported = UpgradeModleBuilder.issIsVivoStyleDialog() && SystemUtils.isNightModeOn(ModuleBridgeManager.getInstance().getAppContext()) && UpgradeModleBuilder.isIsSupportNightMode() && TextUtils.isEmpty(UpgradeModleBuilder.getsDialoglayoutXml());
        Log2.debug("DialogUtils", "isSupportSystemNight " + supported);
        return supported;
    }

    /**
     * Acts only while a VivoUpgradeActivityDialog activity exists and the dialog has a window. The
     * framework's customPanel is located by name because it has no public id constant.
     */
    public static void adjustDialogPadding(boolean isSupportSystemNight, CompatDialog dialog) {
        if (VivoUpgradeActivityDialog.getActivity() != null && dialog != null) {
            AlertDialog alertDialog = dialog.getDialog();
            if (alertDialog == null) {
                return;
            }

            Window window = alertDialog.getWindow();
            if (window != null) {
                // Because the name is fully qualified as package:type/entry, getIdentifier
                // resolves it in the android package rather than the app's own package.
                ViewGroup customPanel = (ViewGroup) window.findViewById(getResourceId(ModuleBridgeManager.getInstance().getAppContext(), "id", "android:id/customPanel"));
                if (customPanel != null) {
                    int paddingLeft = customPanel.getPaddingLeft();
                    int paddingTop = customPanel.getPaddingTop();
                    int paddingRight = customPanel.getPaddingRight();
                    int paddingBottom = customPanel.getPaddingBottom();
                    // When night mode is supported, the panel keeps its themed background;
                    // otherwise the background is made transparent.
                    if (!isSupportSystemNight) {
                        customPanel.setBackgroundColor(0);
                    }

                    // On API 22 and lower, the padding read before the background change is
                    // written back to the panel. The parent's background is cleared and its
                    // padding re-applied as well; the parent is changed regardless of the
                    // night-mode flag.
                    if (Build.VERSION.SDK_INT <= 22) {
                        customPanel.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        ViewParent parent = customPanel.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup parentGroup = (ViewGroup) parent;
                            int parentPaddingLeft = parentGroup.getPaddingLeft();
                            int parentPaddingTop = parentGroup.getPaddingTop();
                            int parentPaddingRight = parentGroup.getPaddingRight();
                            int parentPaddingBottom = parentGroup.getPaddingBottom();
                            parentGroup.setBackgroundColor(0);
                            parentGroup.setPadding(parentPaddingLeft, parentPaddingTop, parentPaddingRight, parentPaddingBottom);
                        }
                    }
                }
            }
        }
    }

    /**
     * The density threshold is strict: 3.0 returns false and 3.5 returns true. Missing context,
     * resources or metrics also return false.
     */
    public static boolean isBigDisplay2(Context context) {
        if (context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            return context.getResources().getDisplayMetrics().density > 3.0F;
        } else {
            Log2.warn("DialogUtils", "isBigDisplay(), something is null");
            return false;
        }
    }
}
