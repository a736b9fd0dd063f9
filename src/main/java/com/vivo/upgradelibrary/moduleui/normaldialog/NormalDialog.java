/*
 * Base standard upgrade dialog. Before the dialog is built, it sets the activity theme by OS, then
 * applies the night-mode setting reflectively and adjusts padding. It manages the guide text view
 * under key 3. After button styles are applied, it sizes the vOS window and limits the
 * description's line count by device type, docking and orientation. When the dialog stops, it
 * saves its state, dismisses, and rebuilds itself if the activity is still there.
 */
package com.vivo.upgradelibrary.moduleui.normaldialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.ScreenHelper;
import com.vivo.upgradelibrary.moduleui.dialog.base.BaseSdkDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.lang.reflect.Method;

public class NormalDialog extends BaseSdkDialog {
    /**
     * Looked up in initViews; filled and shown only through key 3 in setViewText and wired through
     * key 3 in setButtonClickListener.
     */
    public TextView vFunGuideText;

    /**
     * Calls setNightMode(int) with 0 through reflection, so any View works. A view whose class
     * lacks the method, or an invoke that throws, is only logged.
     */
    public static void applyNightMode(View view) {
        Log2.debug("NormalDialog", "setNightMode mode:" + 0);
        if (view == null) {
            return;
        }
        try {
            Method method = view.getClass().getMethod("setNightMode", Integer.TYPE);
            try {
                method.invoke(view, 0);
            } catch (Exception e2) {
                Log2.debug("NormalDialog", "setNightMode invoke exception:" + e2);
            }
        } catch (Exception e3) {
            Log2.debug("NormalDialog", "setNightMode getMethod exception:" + e3);
        }
    }

    /**
     * The first matching OS wins, in the order vOS 2, Funtouch 12, Funtouch 13 or later, iQOO 11
     * or later, then normal. On vOS 2, a font scale above 1.0 (for example 1.15) or a big display
     * selects the big-text style. The theme has to be set before the dialog views are inflated for
     * it to apply to them.
     */
    public static void applyOsTheme() {
        Activity activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return;
        }
        if (RomInfo.isVos2()) {
            lastText = "vos";
            if (activity.getResources().getConfiguration().fontScale > 1.0f || DialogUtils.isBigDisplay2(activity)) {
                activity.setTheme(R.style.vivo_upgrade_vos_2_0_textbig);
            } else {
                activity.setTheme(R.style.vivo_upgrade_vos_2_0);
            }
            Log2.debug("NormalDialog", "supportOS  vos");
        } else if (RomInfo.isFuntouchOs12()) {
            activity.setTheme(R.style.vivo_upgrade_os_11);
            Log2.debug("NormalDialog", "supportOS  os_11");
        } else if (RomInfo.isFuntouchOsAtLeast13()) {
            activity.setTheme(R.style.vivo_upgrade_os_20);
            Log2.debug("NormalDialog", "supportOS  os_20");
        } else if (RomInfo.isIqooOsAtLeast11()) {
            activity.setTheme(R.style.vivo_upgrade_monsterui);
            Log2.debug("NormalDialog", "supportOS  monsterui");
        } else {
            activity.setTheme(R.style.vivo_upgrade_normal);
            Log2.debug("NormalDialog", "supportOS  normal");
        }
    }

    /**
     * A null context or null resources give false, so such a context counts as not portrait.
     */
    public static boolean isPortrait(Context context) {
        return context != null && context.getResources() != null && context.getResources().getConfiguration().orientation == 1;
    }

    /**
     * The inflated view is stored in dialogView, which initViews, applyWindowStyle and subclasses
     * read. Subclasses that replace this method must set dialogView themselves.
     */
    @Override
    public View createDialogView(Activity activity) {
        this.dialogView = View.inflate(activity, R.layout.vivo_upgrade_dialog_message, null);
        return this.dialogView;
    }

    /**
     * Needs API 28 or later for the night-mode step. If the builder supports night mode, only the
     * progress bar is set, and only on domestic builds where it exists. Otherwise the activity's
     * decor view is set.
     */
    public final void applyWindowStyle(View view) {
        if (Build.VERSION.SDK_INT >= 28) {
            if (UpgradeModleBuilder.isIsSupportNightMode()) {
                if (!ExtendUtils.isOverseas() && this.progressBar != null) {
                    applyNightMode(this.progressBar);
                }
            } else {
                Activity activity = VivoUpgradeActivityDialog.getActivity();
                if (activity != null) {
                    applyNightMode(activity.getWindow().getDecorView());
                }
            }
        }
        // autoDismiss is assigned in initDialog before this runs. When true, the view background
        // becomes fully transparent.
        if (autoDismiss && view != null) {
            view.setBackgroundColor(0);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Requires dialogView from createDialogView.
        this.vFunGuideText = (TextView) this.dialogView.findViewById(R.id.vivo_upgrade_v_fun_guide);
    }

    @Override
    public void hideAllViews() {
        super.hideAllViews();
        setVisibilityByFlag(this.vFunGuideText, 8);
    }

    @Override
    public void initDialog() {
        // Theme first, then autoDismiss, because the parent build, applyWindowStyle and the
        // padding step all run afterwards and depend on both.
        applyOsTheme();
        autoDismiss = DialogUtils.isSupportSystemNight();
        super.initDialog();
        applyWindowStyle(this.dialogView);
        DialogUtils.adjustDialogPadding(autoDismiss, this.dialog);
    }

    @Override
    public void setViewText(Integer num, String str) {
        super.setViewText(num, str);
        // Key 3 renders the string as HTML in the guide view and makes it visible; other keys get
        // only the parent's handling.
        if (num.intValue() == 3) {
            DialogUtils.setHtmlText(str, this.vFunGuideText);
            setVisibilityByFlag(this.vFunGuideText, 0);
        }
    }

    @Override
    public void setButtonClickListener(Integer num, View.OnClickListener onClickListener) {
        super.setButtonClickListener(num, onClickListener);
        if (num.intValue() == 3) {
            setClickListenerSafe(this.vFunGuideText, onClickListener);
        }
    }

    /**
     * Runs after the parent styles the buttons. On vOS 2 the window width becomes a share of the
     * screen width: 81% in portrait and 50% otherwise. For example, a 1080 px portrait screen
     * gives round(874.8) = 875 px, and a 2400 px landscape screen gives 1200 px.
     */
    @Override
    public final void setButtonStyles(int i) {
        super.setButtonStyles(i);
        if (RomInfo.isVos2()) {
            CompatDialog compatDialog = this.dialog;
            if (!(compatDialog == null || compatDialog.getDialog() == null)) {
                Window window = this.dialog.getDialog().getWindow();
                Context appContext = ModuleBridgeManager.getInstance().getAppContext();
                if (!(window == null || appContext == null || appContext.getResources() == null)) {
                    Log2.info("NormalDialog", "showVosView width");
                    int screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
                    if (isPortrait(appContext)) {
                        window.setLayout(Math.round((float) (((double) screenWidth) * 0.81d)), -2);
                    } else {
                        window.setLayout(Math.round((float) (((double) screenWidth) * 0.5d)), -2);
                    }
                }
            }
        }
        Context appContext2 = ModuleBridgeManager.getInstance().getAppContext();
        Activity activity = VivoUpgradeActivityDialog.getActivity();
        String deviceType = SystemUtils.getDeviceType();
        TextView textView = this.descMessage;
        // Without the description view, a context or the activity, only the width step above has
        // happened.
        if (textView == null || appContext2 == null || activity == null) {
            return;
        }
        try {
            // Non-foldable devices, or foldables not in narrow multi-window, take the plain branch
            // below. Portrait gets 7 lines on overseas or small screens and 10 otherwise, then
            // adjustDescLines. Other orientations get 1 line on small screens and 2 otherwise.
            if ("foldable".equals(deviceType) && ScreenHelper.isNarrowMultiWindow(activity)) {
                // Taller than wide by the maximum window bounds; assumed so before API 30
                boolean isPadSplitMode;
                if (activity != null && Build.VERSION.SDK_INT >= 30) {
                    Rect bounds = ((WindowManager) activity.getSystemService("window")).getMaximumWindowMetrics().getBounds();
                    int height = bounds.height();
                    isPadSplitMode = bounds.width() < height;
                } else {
                    isPadSplitMode = true;
                }
                // When the window is taller than wide, lines are adjusted and only a right-docked
                // window is limited further, to 2 lines. It drops to 1 line when
                // isNavigationGestureOff is true, keys 7 and 9 are both present, and the font
                // scale is above 1.0.
                if (isPadSplitMode) {
                    adjustDescLines();
                    if (ScreenHelper.isRightDocked(activity)) {
                        this.descMessage.setMaxLines(2);
                        Resources resources = appContext2.getResources();
                        if (resources != null && resources.getConfiguration() != null && ScreenHelper.isNavigationGestureOff(activity) && hasViewInfo(7) && hasViewInfo(9)) {
                            Log2.info("NormalDialog", "foldable + innner + real ver + up down + big size + file exits + checkbox");
                            if (resources.getConfiguration().fontScale > 1.0f) {
                                this.descMessage.setMaxLines(1);
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    // When the window is wider than tall, a left-docked window only logs. A
                    // right-docked window starts at 2 lines.
                    adjustDescLines();
                    Resources resources2 = appContext2.getResources();
                    if (resources2 != null && resources2.getConfiguration() != null) {
                        if (ScreenHelper.isLeftDocked(activity)) {
                            Log2.info("NormalDialog", "foldable + innner + real ori + left right");
                        } else if (ScreenHelper.isRightDocked(activity)) {
                            this.descMessage.setMaxLines(2);
                            boolean hasViewInfo = hasViewInfo(7);
                            boolean hasViewInfo2 = hasViewInfo(9);
                            boolean hasViewInfo3 = hasViewInfo(3);
                            // One line when keys 1 and 7, or key 9, 6 or 10 are present. For
                            // example, keys 9 and 3 give 1 line and a height of 950. Keys 6, 11
                            // and 13, without key 3 and without both 7 and 9, give 1 line and a
                            // height of 900.
                            if ((hasViewInfo(1) && hasViewInfo) || hasViewInfo2 || hasViewInfo(6) || hasViewInfo(10)) {
                                this.descMessage.setMaxLines(1);
                                if ((hasViewInfo && hasViewInfo2) || hasViewInfo3) {
                                    if (!(this.dialog == null || this.dialog.getDialog() == null)) {
                                        Log2.info("NormalDialog", "change height 950");
                                        setDialogHeight(950);
                                    }
                                } else if (hasViewInfo(6) && this.dialog != null && this.dialog.getDialog() != null) {
                                    Log2.info("NormalDialog", "change height when progressbar exit");
                                    if (hasViewInfo(11) && hasViewInfo(13)) {
                                        setDialogHeight(900);
                                    }
                                }
                            } else {
                                // Key 3 alone still drops the description to one line, but leaves
                                // the height as it is.
                                if (hasViewInfo3) {
                                    this.descMessage.setMaxLines(1);
                                }
                            }
                        } else {
                            Log2.info("NormalDialog", "foldable normal");
                        }
                    } else {
                        return;
                    }
                }
            } else {
                if (isPortrait(appContext2)) {
                    if (ExtendUtils.isOverseas() || SystemUtils.isSmallScreen(appContext2)) {
                        this.descMessage.setMaxLines(7);
                    } else {
                        this.descMessage.setMaxLines(10);
                    }
                    adjustDescLines();
                } else if (SystemUtils.isSmallScreen(appContext2)) {
                    this.descMessage.setMaxLines(1);
                } else {
                    this.descMessage.setMaxLines(2);
                }
            }
        } catch (Throwable e2) {
            Log2.warn("NormalDialog", "Exception e " + e2.getMessage());
        }
    }

    /**
     * Saves the dialog info before dismissing, so the rebuild can restore it. initDialog runs
     * before updateDialog so the theme and night style are in place when the content is refilled.
     * Without an activity the dialog simply stays dismissed.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Log2.info("NormalDialog", "showConfigurationChangedView");
        saveDialogInfo();
        dismissDialog();
        if (VivoUpgradeActivityDialog.getActivity() != null) {
            initDialog();
            updateDialog();
        }
    }

}
