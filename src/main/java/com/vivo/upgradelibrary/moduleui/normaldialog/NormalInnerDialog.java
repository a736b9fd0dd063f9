/*
 * Shows the upgrade dialog as a CompatDialog and uses its own positive, neutral and negative
 * buttons in place of the inflated layout's button row, which is hidden. initDialog must run
 * first, because it builds and shows the dialog and fills the three button fields, which stay null
 * until then. Callers then address the buttons by id through setButtonText and
 * setButtonClickListener: 11 is the positive button, 12 the middle (neutral) one and 13 the
 * negative one. hideAllViews hides all three again. The inherited autoDismiss flag, taken from
 * DialogUtils.isSupportSystemNight, decides in styleButton and adjustDialogPadding whether white
 * backgrounds are forced.
 */
package com.vivo.upgradelibrary.moduleui.normaldialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public final class NormalInnerDialog extends NormalDialog {
    public final String tag = "NormalInnerDialog";
    public Button positiveButton;
    public Button negativeButton;

    public Button middleButton;

    /**
     * A null button is left alone. The 54 dp value, converted to pixels, becomes the button
     * height, not a padding. autoDismiss is necessarily static, since this static method reads it.
     */
    public static void styleButton(Button btn) {
        if (btn != null) {
            int padding = DialogUtils.dpToPx(ModuleBridgeManager.getInstance()
                    .getAppContext(), 54.0f);
            // When system night mode is not supported, the button and the ViewGroup two levels
            // above it are painted white.
            if (!autoDismiss) {
                ViewParent parent = btn.getParent();
                if (parent != null && parent.getParent() != null
                        && parent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) (parent.getParent())).setBackgroundResource(R.color.vivo_upgrade_white);
                }
                btn.setBackgroundResource(R.color.vivo_upgrade_white);
            }
            VivoUpgradeActivityDialog vivoUpgradeActivityDialog = VivoUpgradeActivityDialog.getActivity();
            // Theme color, bold type and height apply only while the upgrade activity exists; the
            // white background above does not depend on it.
            if (vivoUpgradeActivityDialog != null) {
                btn.setTextColor(DialogUtils.getThemeColor());
                btn.setTypeface(Typeface.DEFAULT_BOLD);
                btn.setHeight(padding);
            }
        }
    }

    @Override
    public final void initDialog() {
        // The theme and autoDismiss are set before any view is inflated or styled, because
        // inflation uses the activity theme and styleButton reads the flag.
        applyOsTheme();
        autoDismiss = DialogUtils.isSupportSystemNight();
        VivoUpgradeActivityDialog vivoUpgradeActivityDialog = VivoUpgradeActivityDialog.getActivity();
        // Without the activity nothing is created, so dialog and the button fields keep their
        // previous values.
        if (vivoUpgradeActivityDialog == null) {
            Log2.warn(tag, "activityDialog is null!");
            return;
        }
        dialogView = createDialogView(vivoUpgradeActivityDialog);
        dialog = new CompatDialog(VivoUpgradeActivityDialog.getActivity());
        dialog.setView(dialogView);
        // These are placeholder labels; the real text arrives later through setButtonText.
        dialog.setPositiveButton("1").setNegativeButton("2").setMiddleButton("3");
        dialog.buildDialog();
        dialog.show();
        DialogUtils.adjustDialogPadding(autoDismiss, dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener());
        // The buttons are fetched only after buildDialog and show have both run.
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        middleButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        styleButton(positiveButton);
        styleButton(middleButton);
        styleButton(negativeButton);
        // The layout's own button row is hidden because the CompatDialog buttons stand in for it.
        View btnLayout = dialogView.findViewById(R.id.ly_btn);
        btnLayout.setVisibility(View.GONE);
        initViews();
        applyWindowStyle(dialogView);
    }

    @Override
    public final void setButtonText(Integer id, String text) {
        // Unknown ids are ignored. A known id also makes its button visible, which undoes
        // hideAllViews for that one button.
        switch (id) {
            case 11:
                setTextSafe(positiveButton, text);
                setVisibilityByFlag(positiveButton, View.VISIBLE);
                break;
            case 12:
                setTextSafe(middleButton, text);
                setVisibilityByFlag(middleButton, View.VISIBLE);
                break;
            case 13:
                setTextSafe(negativeButton, text);
                setVisibilityByFlag(negativeButton, View.VISIBLE);
                break;
            default:
        }
    }

    @Override
    public final void hideAllViews() {
        super.hideAllViews();
        setVisibilityByFlag(positiveButton, View.GONE);
        setVisibilityByFlag(negativeButton, View.GONE);
        setVisibilityByFlag(middleButton, View.GONE);
    }

    @Override
    public final void onDestroy(boolean isClose) {
        Log2.debug(tag, "onDestroy");
        // Only the positive button is passed on, together with isClose.
        clickOnDestroy(positiveButton, isClose);
    }

    @Override
    public final void setButtonClickListener(Integer id, View.OnClickListener listener) {
        // The superclass registers the listener first, then the same listener goes to the matching
        // dialog button; ids other than 11 to 13 reach only the superclass.
        super.setButtonClickListener(id, listener);
        switch (id) {
            case 11:
                setClickListenerSafe(positiveButton, listener);
                break;
            case 12:
                setClickListenerSafe(middleButton, listener);
                break;
            case 13:
                setClickListenerSafe(negativeButton, listener);
                break;
            default:
        }
    }
}
