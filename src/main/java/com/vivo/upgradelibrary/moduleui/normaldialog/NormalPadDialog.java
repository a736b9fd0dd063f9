/*
 * Builds the tablet variant of the upgrade dialog, choosing the layout, theme, font weights and
 * margins by whether the ROM reports FuntouchOS 13 or later. initDialog applies the theme and the
 * autoDismiss flag, delegates to the superclass, then runs adjustDialogLayout. onStop repeats that
 * layout step, so line limits, height, margins and centering follow the current window state. A
 * TrafficUpgradeView helper wraps the inflated view, and setViewText and setCheckedListener
 * forward every id to it; id 3 additionally drives the guide text. Margins are read from theme
 * attributes, so the style set in applyTheme decides their values.
 */
package com.vivo.upgradelibrary.moduleui.normaldialog;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.ScreenHelper;
import com.vivo.upgradelibrary.moduleui.dialog.base.BaseSdkDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.lang.reflect.Method;

public class NormalPadDialog extends BaseSdkDialog {
    public TextView guideText;
    public CheckBox checkBox;
    public TrafficUpgradeView layoutHelper;


    @Override
    public View createDialogView(Activity activity) {
        // FuntouchOS 13 and later inflate the os20 pad layout; older ROMs use the generic message
        // layout.
        if (RomInfo.isFuntouchOsAtLeast13()) {
            dialogView = View.inflate(activity, R.layout.vivo_upgrade_dialog_message_pad_os20, null);
        } else {
            dialogView = View.inflate(activity, R.layout.vivo_upgrade_dialog_message, null);
        }
        // The helper is created here against the freshly inflated view; initViews creates one only
        // when this did not run.
        layoutHelper = new TrafficUpgradeView(dialogView,checkBox);
        return dialogView;
    }

    @Override
    public final void setButtonStyles(int style) {
        // Superclass styling runs first so the weights below override it. Everything after it is
        // skipped on older ROMs or when the activity is gone.
        super.setButtonStyles(style);
        if (RomInfo.isFuntouchOsAtLeast13()) {
            VivoUpgradeActivityDialog vivoUpgradeActivityDialog = VivoUpgradeActivityDialog.getActivity();
            if (null == vivoUpgradeActivityDialog) {
                Log2.debug("NormalPadDialog", "vivoUpgradeActivityDialog is null");
                return;
            }
            // The title gets weight 750, the progress text 650 and the other texts 550.
            setFontWeight(title, 750);
            setFontWeight(version, 550);
            setFontWeight(appSize, 550);
            setFontWeight(appSizeName, 550);
            setFontWeight(patchSize, 550);
            setFontWeight(progressText, 650);
            setFontWeight(descTitle, 550);
            setFontWeight(descMessage, 550);
            setFontWeight(installMessage, 550);
            setFontWeight(errorMessage, 550);
            // Style 2 gives the single and cancel buttons weight 650. Style 1 gives the ok button
            // the emphasized pad background and weight 650, then also weights the single button
            // when view 12 is present, or else the cancel button when view 13 is. Any other style
            // leaves the buttons unchanged.
            switch (style) {
                case 2:
                    setFontWeight(singleButton, 650);
                    setFontWeight(cancelButton, 650);
                    break;
                case 1:
                    okButton.setBackgroundDrawable(vivoUpgradeActivityDialog.getResources().getDrawable(R.drawable.vivo_upgrade_dialog_pad_os20_btnemphasize));
                    setFontWeight(okButton, 650);
                    if (hasViewInfo(12)) {
                        setFontWeight(singleButton, 650);
                    } else if (hasViewInfo(13)) {
                        setFontWeight(cancelButton, 650);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onStop() {
        // Layout is recomputed on stop, so line limits, height and centering are taken from the
        // window state at that moment.
        super.onStop();
        Log2.info("NormalPadDialog", "showConfigurationChangedView");
        adjustDialogLayout(dialog);
    }

    @Override
    public final void initViews() {
        super.initViews();
        guideText = dialogView.findViewById(R.id.vivo_upgrade_v_fun_guide);
        // This is the fallback when createDialogView did not create the helper; the check state is
        // synced on every call.
        if (null == layoutHelper) {
            layoutHelper = new TrafficUpgradeView(dialogView, checkBox);
        }
        layoutHelper.syncTrafficUpgradeCheckState();
    }

    @Override
    public void hideAllViews() {
        super.hideAllViews();
        // The guide text is hidden too; setViewText with id 3 shows it again.
        setVisibilityByFlag(guideText, View.GONE);
    }

    /**
     * Does nothing without the activity. The chosen style supplies the margin attributes that
     * adjustDialogLayout reads later.
     */
    public void applyTheme() {
        VivoUpgradeActivityDialog vivoUpgradeActivityDialog = VivoUpgradeActivityDialog.getActivity();
        if (null == vivoUpgradeActivityDialog) {
            return;
        }
        if (RomInfo.isFuntouchOsAtLeast13()) {
            vivoUpgradeActivityDialog.setTheme(R.style.vivo_upgrade_normal_vivo_pad_os_20);
            Log2.info("NormalPadDialog", "normal_vivo_pad os 2.0");
        } else {
            vivoUpgradeActivityDialog.setTheme(R.style.vivo_upgrade_normal_vivo_pad);
            Log2.info("NormalPadDialog", "normal_vivo_pad os 1.0");
        }

    }

    @Override
    public final void initDialog() {
        applyTheme();
        // The flag is set before delegating to the superclass and is read again below for the
        // background and the padding.
        autoDismiss = DialogUtils.isSupportSystemNight();
        super.initDialog();
        adjustDialogLayout(dialog);
        //不支持暗黑模式时关闭窗口的夜间模式
        if (Build.VERSION.SDK_INT >= 28 && !UpgradeModleBuilder.isIsSupportNightMode()) {
            Activity activity = VivoUpgradeActivityDialog.getActivity();
            if (null != activity) {
                View view = activity.getWindow().getDecorView();
                Log2.debug("NormalPadDialog", "setNightMode mode:0");
                if (null != view) {
                    try {
                        Method setNightModeMethod = view.getClass().getMethod("setNightMode", int.class);
                        setNightModeMethod.invoke(view, 0);
                    } catch (Exception e) {
                        Log2.debug("NormalPadDialog", "setNightMode exception:" + e);
                    }
                }
            }
        }
        // With autoDismiss true, the dialog view background becomes fully transparent (color 0).
        if (autoDismiss && dialogView != null) {
            dialogView.setBackgroundColor(0);
        }
        DialogUtils.adjustDialogPadding(autoDismiss, dialog);
    }

    @Override
    public final void setViewText(Integer id, String text) {
        super.setViewText(id, text);
        // Id 3 is the guide text, rendered as HTML and made visible. Every id, including 3, is
        // also passed to layoutHelper, which must already exist from createDialogView or
        // initViews.
        if (id.intValue() == 3) {
            DialogUtils.setHtmlText(text, guideText);
            setVisibilityByFlag(guideText, View.VISIBLE);
        }
        layoutHelper.setTrafficUpgradeText(id.intValue(), text);
    }

    @Override
    public final void setButtonClickListener(Integer id, View.OnClickListener listener) {
        super.setButtonClickListener(id, listener);
        // Id 3 also makes the guide text clickable with the same listener.
        if (id.intValue() == 3) {
            setClickListenerSafe(guideText, listener);
        }
    }

    @Override
    public final void setCheckedListener(Integer id, CompoundButton.OnCheckedChangeListener listener) {
        super.setCheckedListener(id, listener);
        layoutHelper.setTrafficUpgradeCheckedListener(id.intValue(), listener);
    }


    private void adjustDialogLayout(CompatDialog dialog) {
        VivoUpgradeActivityDialog vivoUpgradeActivityDialog = VivoUpgradeActivityDialog.getActivity();
        // Returns without changes when the activity or the underlying dialog is missing.
        if (vivoUpgradeActivityDialog == null) {
            return;
        }
        if (dialog == null || dialog.getDialog() == null) {
            return;
        }
        ScreenHelper.ActivityWindowState activityWindowState = ScreenHelper.getActivityWindowState(vivoUpgradeActivityDialog);
        Log2.info("NormalPadDialog", "showConfigurationChangedView：" + activityWindowState);

        Window window = dialog.getDialog().getWindow();
        // The height is reset to WRAP_CONTENT on every pass, so the fixed 880 height set for a
        // one-third portrait window does not persist after the window changes.
        setDialogHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        if (RomInfo.isFuntouchOsAtLeast13()) {
            // New ROMs delegate the description line limit to adjustDescLines; older ROMs cap it
            // at 10, and the window-state branches below may lower that.
            adjustDescLines();
        } else {
            descMessage.setMaxLines(10);
        }

        if (descMessage != null) {
            // On an older ROM in a one-third portrait window, fontScale 1.15 gives 1 line and
            // fontScale 1.0 gives 3. New ROMs always get 1 line there, with a fixed height of 880.
            // In half-width portrait, older ROMs drop to 7 lines only when fontScale exceeds 1.
            if (ScreenHelper.ActivityWindowState.PORTRAIT_ONE_THIRD == activityWindowState) {
                if (RomInfo.isFuntouchOsAtLeast13()) {
                    descMessage.setMaxLines(1);
                    //改为固定高度
                    setDialogHeight(880);
                } else {
                    if (vivoUpgradeActivityDialog.getResources().getConfiguration().fontScale > 1) {
                        descMessage.setMaxLines(1);
                    } else {
                        descMessage.setMaxLines(3);
                    }
                }
            } else if (ScreenHelper.ActivityWindowState.PORTRAIT_ONE_SECOND == activityWindowState
                    && !RomInfo.isFuntouchOsAtLeast13()) {
                if (vivoUpgradeActivityDialog.getResources().getConfiguration().fontScale > 1) {
                    descMessage.setMaxLines(7);
                }
            }
        }

        if (RomInfo.isFuntouchOsAtLeast13()) {
            // The array order is the index order used below: 0 button, 1 description title, 2
            // install message, 3 checkbox, 4 progress bar, 5 error message. Each read falls back
            // to the matching pad os20 dimen when the theme lacks the attribute, and reordering
            // the array shifts every margin.
            TypedArray typedArray = vivoUpgradeActivityDialog.getTheme().obtainStyledAttributes(new int[]{R.attr.vivo_upgrade_btn_margintop, R.attr.vivo_upgrade_destitle_margintop,
                    R.attr.vivo_upgrade_margintop, R.attr.vivo_upgrade_checkbox_margintop, R.attr.vivo_upgrade_progressbar, R.attr.vivo_upgrade_errormsg_margintop});
            // The button margin is read first but applied last, to buttonLayout.
            int btnMarginTop = typedArray.getDimensionPixelSize(0, vivoUpgradeActivityDialog.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_btn_margintop));

            int tempMarginTop = typedArray.getDimensionPixelSize(1, vivoUpgradeActivityDialog.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_destitle_margintop));
            setTopMargin(descTitle, tempMarginTop);

            tempMarginTop = typedArray.getDimensionPixelSize(2, vivoUpgradeActivityDialog.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_install_msg_margintop));
            setTopMargin(installMessage, tempMarginTop);

            tempMarginTop = typedArray.getDimensionPixelSize(3,vivoUpgradeActivityDialog.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_checkbox_margintop));
            // The checkbox margin is shared by the no-more-warning view and checkBox.
            setTopMargin(noMoreWarning, tempMarginTop);
            setTopMargin(checkBox, tempMarginTop);

            tempMarginTop = typedArray.getDimensionPixelSize(4, vivoUpgradeActivityDialog.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_progressbar_margintop));
            setTopMargin(downloadProgressLayout, tempMarginTop);

            tempMarginTop = typedArray.getDimensionPixelSize(5, vivoUpgradeActivityDialog.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_error_msg_margintop));
            setTopMargin(errorMessage,tempMarginTop);
            setTopMargin(buttonLayout,btnMarginTop);
            // The TypedArray is recycled only after the last index is read.
            typedArray.recycle();
        }
        // Recenters the window with a y offset of 0 and CENTER gravity.
        if (vivoUpgradeActivityDialog != null) {
            setWindowCenter(window);
        }
    }

    /**
     * Null views and views whose layout params carry no margins are left unchanged; only topMargin
     * is written.
     */
    public static void setTopMargin(View view,int tempMarginTop) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = tempMarginTop;
        }
    }

    public static void setWindowCenter(Window window) {
        if (window != null) {
            // The window's attributes are edited in place, then reported through the window's
            // callback rather than set back on the window.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.CENTER;
            window.getCallback().onWindowAttributesChanged(layoutParams);
        }
    }

}
