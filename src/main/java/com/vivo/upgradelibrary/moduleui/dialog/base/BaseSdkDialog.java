/*
 * Builds and refreshes the upgrade dialog hosted by the VivoUpgradeActivityDialog activity, driven
 * by a ViewBindings config taken from ModuleBridgeManager. initDialog asks a subclass for the
 * content view, wraps it in a CompatDialog with back-key and dismiss listeners, shows it and looks
 * up the child views. updateDialog then consumes the pending config: it hides every view, maps
 * each integer key to a view through formatViewValue, setViewText and setButtonText, styles the
 * buttons by how many are present, and wires the click and check listeners. saveDialogInfo writes
 * the current progress and checkbox state back into the config, so the next updateDialog can
 * restore them.
 */
package com.vivo.upgradelibrary.moduleui.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.ViewBindings;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.DialogUI;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.util.Map;

/**
 * Subclasses only supply the layout through createDialogView; the view fields stay null until
 * initViews runs and stay null for any id the layout lacks, so every helper below tolerates null
 * views.
 */
public abstract class BaseSdkDialog implements DialogUI {

    public final String tag = "SdkDialog";

    /**
     * title view
     */
    public TextView title;

    /**
     * version name view
     */
    public TextView version;

    /**
     * app/patch size view
     */
    public TextView appSize, appSizeName, patchSize;

    /**
     * description title / content
     */
    public TextView descTitle, descMessage;

    /**
     * progress bar
     */
    public ProgressBar progressBar;

    /**
     * progress text and install message
     */
    public TextView progressText, installMessage;

    /**
     * error message
     */
    public TextView errorMessage;

    /**
     * button: ok / cancel / single
     */
    public TextView okButton, cancelButton, singleButton;

    /**
     * layout:download progress layout
     * button layout.
     */
    public ViewGroup downloadProgressLayout,okBtnLayout, cancelBtnLayout,singleBtnLayout;

    /**
     * Button container.
     */
    public ViewGroup buttonLayout;

    /**
     * Config applied by the last updateDialog; its int map holds key to value pairs (key 11 is the
     * ok button, 12 single, 13 cancel), and its listener maps are keyed the same way.
     */
    public ViewBindings dialogInfo;

    /**
     * no more notice check box
     */
    public CheckBox noMoreWarning;

    /**
     * dialog
     */
    public CompatDialog dialog;

    /**
     * custom view
     */
    public View dialogView;

    /**
     * true: the back key cancels the dialog; also passed to setCancelable on API 30+ with os12 or later.
     */
    public boolean cancelable = false;
    
    public static boolean autoDismiss = false;

    /**
     * Encoding of the checkbox state stored under key 71 in the int map; formatViewValue turns
     * checkedValue into "true" and anything else into "false".
     */
    public static int checkedValue = 1;
    public static int uncheckedValue = 0;

    /**
     * show / dismiss
     */
    public boolean shown = true;

    /**
     * Taken from UpgradeModleBuilder in initViews and told about view creation and each update, so
     * the host app can adjust the view; null means no extra callback.
     */
    public DialogListener dialogListener = null;

    public static String lastText;

    /**
     * Turns a dismissal that did not come through dismissDialog into leaving the flow, either
     * through the cancel button's own listener or by finishing the host activity.
     */
    public final class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public final void onDismiss(DialogInterface dialog) {
            Log2.debug(tag, "OnDialogDismissListener");
            if (VivoUpgradeActivityDialog.isActive()) {
                // dismissDialog sets shown to false before dismissing, so a deliberate
                // programmatic dismissal returns here without finishing the activity.
                if (!shown) {
                    Log2.debug(tag, "OnDialogDismissListener no finish activity");
                    return;
                }

                Log2.debug(tag, "OnDialogDismissListener finish activity");
                // Clicking the cancel button runs whatever listener updateDialog attached to key
                // 13; the activity is finished directly only when no cancel view was found.
                if (cancelButton != null) {
                    cancelButton.performClick();
                } else {
                    Log2.debug(tag, "OnDialogDismissListener finish");
                    VivoUpgradeActivityDialog vaDialog = VivoUpgradeActivityDialog.getActivity();
                    if (vaDialog != null) {
                        vaDialog.innerFinishActivity();
                    }
                }
            }
        }
    }

    public final class BackKeyListener implements DialogInterface.OnKeyListener {
        /**
         * Handles the back key: consumed when the dialog is not cancelable,
         * otherwise the cancel button is clicked.
         */
        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-up of a non-repeated press counts, so one press is handled once and
            // holding the key does not fire repeated clicks.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
                    && (event.getRepeatCount() == 0)) {
                Log2.debug(tag, "OnKeyBackListener");
                // cancelable comes from dialogInfo.isVisible() in updateDialog; when true the
                // cancel click runs and false is returned so the dialog still gets the default
                // back-key handling.
                if (cancelable) {
                    if (cancelButton != null) {
                        cancelButton.performClick();
                    }
                } else {
                    Log2.debug(tag, "mBackKeyUsed is " + cancelable);
                    return true;//consume the message,and return directly
                }
            }
            return false;
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Re-shows the download notification through the bridge each time the host resumes; if no
     * notification module is registered the call only logs.
     */
    @Override
    public final void onResume() {
        Log2.debug(tag, "onResume");

        INotification iNotification = ModuleBridgeManager.getInstance().getNotification();
        if (iNotification == null) {
            Log2.debug(tag, "onResume iNotification==null");
            return;
        }
        iNotification.show(ModuleBridgeManager.getInstance().getAppContext());
    }

    /**
     * show dialog
     */
    @Override
    public final void showDialog() {
        Log2.debug(tag, "showDialog");
        if (dialog != null && VivoUpgradeActivityDialog.getActivity() != null) {
            // Reset to true before showing so a later dismissal not made by dismissDialog is
            // treated by DismissListener as the user leaving.
            shown = true;
            dialog.show();
        }
    }

    /**
     * dismiss dialog
     */
    @Override
    public final void dismissDialog() {
        Log2.debug(tag, "dismissDialog");
        if (dialog != null) {
            // Must be set before dismiss(), because dismiss() runs DismissListener synchronously
            // or later and that listener reads this flag.
            shown = false;
            dialog.dismiss();
        }
    }

    /**
     * Pressing Home while a download runs sends the work to the background by clicking the ok
     * button, but only when notifications can show progress and are not already showing.
     */
    @Override
    public final void clickHome() {
        Log2.debug(tag, "clickHome");
        // Foldable devices are skipped entirely, so Home never triggers the ok click there.
        if ("foldable".equals(SystemUtils.getDeviceType())) {
            //当前为折叠屏，不处理
            Log2.debug(tag, "DEVICE_FOLDABLE , abort");
            return;
        }

        INotification iNotification = ModuleBridgeManager.getInstance().getNotification();
        if (iNotification == null) {
            Log2.debug(tag, "iNotification==null");
            return;
        }
        boolean areNotificationsEnabled = iNotification.canShow(ModuleBridgeManager.getInstance().getAppContext());
        boolean hasDownloadingTask = DownloadManager.getInstance().hasTasks();
        boolean isNotificationShow = iNotification.isShowing();
        // All three must hold: a download task exists, the notification is not visible yet, and
        // the app may post notifications; otherwise only the three flags are logged.
        if (hasDownloadingTask && !isNotificationShow && areNotificationsEnabled) {
            if (dialogInfo != null && dialogInfo.getIntParams() != null) {
                // The ok-button entry (key 11) must resolve to the same text as string id 18;
                // comparing resolved text means two ids with identical text also match. When there
                // is no config or int map, this check is skipped and the ok button is clicked.
                Integer leftBtn = dialogInfo.getIntParams().get(11);
                if (leftBtn == null || !getLocalizedString(leftBtn).equals(getLocalizedString(18))) {
                    Log2.debug(tag, "leftBtnText is not back download ：" + leftBtn);
                    return;
                }
            }

            if (okButton != null) {
                okButton.performClick();
            }
        }else{
            Log2.debug(tag,"hasDownloadingTask is " + hasDownloadingTask + "  isNotificationShowing " + isNotificationShow +
                    " areNotificationsEnabled is " + areNotificationsEnabled);
        }
    }

    
    /**
     * Snapshot of live view state into the config before it is handed back to the bridge, which
     * the next updateDialog reads and clears.
     */
    @Override
    public final void saveDialogInfo() {
        if (dialogInfo != null) {
            Map<Integer, Integer> intMap = dialogInfo.getIntParams();
            if (intMap != null) {
                // Progress is refreshed only when the config already shows a progress entry, so a
                // dialog without progress does not gain one.
                if (progressBar != null && intMap.containsKey(6)) {
                    intMap.put(6, progressBar.getProgress());
                }
                // The checkbox state is stored under key 71 only when the checkbox text key 7 is
                // present; updateDialog applies key 71 through setViewText and then removes it
                // from the map.
                if (noMoreWarning != null && intMap.containsKey(7)) {
                    intMap.put(71, noMoreWarning.isChecked() ? checkedValue : uncheckedValue);
                }
            }
        }

        // Passes dialogInfo even when it is null, which leaves the bridge with no pending config.
        ModuleBridgeManager.getInstance().setConfig(dialogInfo);
    }

    /**
     * init view
     */
    public void initViews() {
        // Resolves every child view from dialogView by id; must run after createDialogView has set
        // dialogView, and a layout without a given id leaves that field null.
        if (dialogView == null) {
            return;
        }

        //initial Dialog.
        title = (TextView) dialogView.findViewById(R.id.vivo_upgrade_title);
        version = (TextView) dialogView.findViewById(R.id.vivo_upgrade_version);
        appSizeName = (TextView) dialogView.findViewById(R.id.vivo_upgrade_app_size_name);
        appSize = (TextView) dialogView.findViewById(R.id.vivo_upgrade_appsize);
        patchSize = (TextView) dialogView.findViewById(R.id.vivo_upgrade_patchsize);

        descTitle = (TextView) dialogView.findViewById(R.id.vivo_upgrade_desc_title);
        descMessage = (TextView) dialogView.findViewById(R.id.vivo_upgrade_desc_message);

        downloadProgressLayout = (ViewGroup) dialogView.findViewById(R.id.vivo_upgrade_download_progress_layout);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.vivo_upgrade_update_dialog_download_progress_bar);
        progressText = (TextView) dialogView.findViewById(R.id.vivo_upgrade_progress_text);
        installMessage = (TextView) dialogView.findViewById(R.id.vivo_upgrade_install_message);
        errorMessage = (TextView) dialogView.findViewById(R.id.vivo_upgrade_errormsg);

        noMoreWarning = (CheckBox) dialogView.findViewById(R.id.vivo_upgrade_no_more_warning);

        okButton = (TextView) dialogView.findViewById(R.id.vivo_upgrade_ok);
        cancelButton = (TextView) dialogView.findViewById(R.id.vivo_upgrade_cancel);
        singleButton = (TextView) dialogView.findViewById(R.id.vivo_upgrade_singlebtn);
        okBtnLayout = (ViewGroup) dialogView.findViewById(R.id.vivo_upgrade_okBtnLayout);
        cancelBtnLayout = (ViewGroup) dialogView.findViewById(R.id.vivo_upgrade_cancelBtnLayout);
        singleBtnLayout = (ViewGroup) dialogView.findViewById(R.id.vivo_upgrade_singleBtnLayout);
        buttonLayout = (ViewGroup) dialogView.findViewById(R.id.ly_btn);
        // Lets long release notes scroll inside the text view instead of being cut off at the line
        // limit.
        if(descMessage != null) {
            descMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        }
        // Re-read on each call, so the listener registered with the builder at that moment is the
        // one used for this dialog.
        dialogListener = UpgradeModleBuilder.getsDialogListener();
        if (dialogListener != null ){
            dialogListener.initDialog(dialogView);
        }
    }

    /**
     * hide all views.
     */
    public void hideAllViews() {
        // Resets every known view to GONE so that updateDialog shows only the views whose keys are
        // present in the new config; the progress bar and text are hidden through their parent
        // layout.
        if (title != null) {
            setVisibilityByFlag(title, View.GONE);
        }
        if (version != null) {
            setVisibilityByFlag(version, View.GONE);
        }
        if (appSize != null) {
            setVisibilityByFlag(appSize, View.GONE);
        }
        if (patchSize != null) {
            setVisibilityByFlag(patchSize, View.GONE);
        }
        if (appSizeName != null) {
            setVisibilityByFlag(appSizeName, View.GONE);
        }
        if (descTitle != null) {
            setVisibilityByFlag(descTitle, View.GONE);
        }
        if (descMessage != null) {
            setVisibilityByFlag(descMessage, View.GONE);
        }
        if (downloadProgressLayout != null) {
            setVisibilityByFlag(downloadProgressLayout, View.GONE);
        }
        if (noMoreWarning != null) {
            setVisibilityByFlag(noMoreWarning, View.GONE);
        }
        if (installMessage != null) {
            setVisibilityByFlag(installMessage, View.GONE);
        }
        if (errorMessage != null) {
            setVisibilityByFlag(errorMessage, View.GONE);
        }
        if (okButton != null) {
            setVisibilityByFlag(okButton, View.GONE);
        }
        if (singleButton != null) {
            setVisibilityByFlag(singleButton, View.GONE);
        }
        if (cancelButton != null) {
            setVisibilityByFlag(cancelButton, View.GONE);
        }
        if (okBtnLayout != null) {
            setVisibilityByFlag(okBtnLayout, View.GONE);
        }
        if (cancelBtnLayout != null) {
            setVisibilityByFlag(cancelBtnLayout, View.GONE);
        }
        if (singleBtnLayout != null) {
            setVisibilityByFlag(singleBtnLayout, View.GONE);
        }
    }

    /**
     * Create the dialog's content view
     */

    public abstract View createDialogView(Activity activity);

    /**
     * Only on Funtouch OS 13 or later and only once the activity and description view exist; a
     * font scale above 1.0, for example 1.15, limits the description to 2 lines, otherwise to 3.
     */
    public final void adjustDescLines() {
        if (!RomInfo.isFuntouchOsAtLeast13()) {
            return;
        }
        //字体大于1.0，需要处理一下更新内容的行数
        Activity activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return;
        }
        if (descMessage == null) {
            return;
        }
        if (activity.getResources().getConfiguration().fontScale > 1.0f) {
            descMessage.setMaxLines(2);
        } else {
            descMessage.setMaxLines(3);
        }
    }

    /**
     * Order matters: the view is created for the host activity, wrapped and built in a
     * CompatDialog, given its listeners and shown, and only then are child views looked up.
     * Without a host activity nothing is created and all view fields stay null.
     */
    @Override
    public void initDialog() {
        Log2.debug(tag, "initDialog");
        final VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
        if (activityDialog == null) {
            Log2.warn(tag, "activityDialog is null!");
            return;
        }
        this.dialogView = createDialogView(activityDialog);
        this.dialog = new CompatDialog(activityDialog);
        this.dialog.setView(dialogView);//显示自定义的view

        this.dialog.buildDialog();
        // Touches outside the dialog never dismiss it; leaving is governed by the back key and the
        // buttons.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new BackKeyListener());

        this.dialog.setOnDismissListener(new DismissListener());
        this.dialog.show();

        initViews();
    }

    /**
     * Update dialog
     */

    @Override
    public final void updateDialog() {
        Log2.debug(tag, "updateDialog");
        // The pending config is consumed: it is cleared in the bridge once read, so a second
        // updateDialog without a new setConfig or saveDialogInfo returns early with dialogInfo
        // null.
        ViewBindings config = ModuleBridgeManager.getInstance().getConfig();
        if (config != null) {
            ModuleBridgeManager.getInstance().setConfig(null);
        }
        dialogInfo = config;
        if (dialogInfo == null) {
            return;
        }
        // isVisible() of the config decides whether the back key cancels; see BackKeyListener.
        this.cancelable = dialogInfo.isVisible();

        // The dialog's own cancelable flag is set only on API 30 or later with Funtouch OS 12 or
        // later; elsewhere only BackKeyListener enforces it.
        if (Build.VERSION.SDK_INT >= 30 && RomInfo.isFuntouchOsAtLeast12() && dialog != null) {
            Log2.debug(tag, "setCancelable");
            dialog.setCancelable(this.cancelable);
        }
        Log2.debug(tag, "updateDialog");
        // Update dialog
        hideAllViews();
        if (dialogInfo == null) {
            Log2.debug(tag, "dialogInfo is null");
        } else {
            // Counts how many of keys 11, 12 and 13 the config holds, which selects the button
            // style in setButtonStyles.
            int buttonNum = 0;
            Map<Integer, Integer> mapButtonText = dialogInfo.getIntParams();
            if (mapButtonText == null) {
                Log2.debug(tag, "dialogInfo.getViewInfoMap() is null");
            } else {
                // Each entry goes to both setViewText and setButtonText; each one ignores keys it
                // does not handle, so text views and buttons are filled in one pass.
                // formatViewValue is called twice per entry, once for each.
                for (Map.Entry<Integer, Integer> entry : mapButtonText.entrySet()) {
                    setViewText(entry.getKey(), formatViewValue(entry.getKey(), entry.getValue()));
                    setButtonText(entry.getKey(), formatViewValue(entry.getKey(), entry.getValue()));
                    switch (entry.getKey()) {
                        // ok / single / cancel buttons
                        case 11:
                        case 12:
                        case 13:
                            buttonNum++;
                            break;
                    }
                }

                if (appSize != null) {
                    // When a patch size is shown, the full app size is drawn struck through;
                    // getPaint().setFlags replaces the paint flags with the strike-through flag
                    // alone. Otherwise only the strike-through bit is cleared.
                    if (mapButtonText.containsKey(22)) {
                        appSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        appSize.setPaintFlags(appSize.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                }
                //去除默认勾选的未处理参数
                mapButtonText.remove(Integer.valueOf(71));
                // 设置按钮样式
                setButtonStyles(buttonNum);
            }
        }

        if (dialogInfo == null) {
            Log2.debug(tag, "dialogInfo is null");
        } else {
            // Listeners are attached by the same keys as the texts; a key whose view is null is
            // logged and skipped by setClickListenerSafe.
            Map<Integer, View.OnClickListener> mapOnclickListener = dialogInfo.getClickListeners();
            if (mapOnclickListener == null) {
                Log2.debug(tag, "dialogInfo.getViewListenerMap is null");
            } else {
                for (Map.Entry<Integer, View.OnClickListener> entry : mapOnclickListener.entrySet()) {
                    Log2.info(tag, "mapOnclickListener key :" + entry.getKey());
                    setButtonClickListener(entry.getKey(), entry.getValue());
                }
                // Check listeners are read only when the click-listener map exists, because this
                // block sits inside its else branch.
                Map<Integer, CompoundButton.OnCheckedChangeListener> mapOnCheckedChangedListener = dialogInfo.getCheckListeners();
                if (mapOnCheckedChangedListener == null) {
                    Log2.debug(tag, "dialogInfo.getCheckedChangeListenerMap is null");
                } else {
                    for (Map.Entry<Integer, CompoundButton.OnCheckedChangeListener> entry : mapOnCheckedChangedListener.entrySet()) {
                        Log2.info(tag, "mapOnCheckedChangedListener key :" + entry.getKey());
                        setCheckedListener(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        // Runs last, after all texts, styles and listeners are applied, so the host app sees the
        // final state.
        if (dialogListener != null){
            dialogListener.updateDialog();
        }


    }

    /**
     * Chooses the text for a key; for most keys the value is a string id resolved through
     * getLocalizedString, while keys 2, 5, 6, 21, 22, 71 and some values of 7 and 11 are built
     * differently. An empty result is logged but still returned.
     */
    private String formatViewValue(Integer key, Integer value) {
        String content = "";
        switch (key) {
            case 2: // version
                content = "";
                UpgradeState upgradeState = ModuleBridgeManager.getInstance().getUpgradeController();
                if (upgradeState != null && upgradeState.getAppupdateInfo() != null) {
                    // Resolved label for id 5 plus the version name, for example label "L" and
                    // version 2.1 gives "L: V2.1", with a full-width colon and no space on
                    // Funtouch OS 12; empty when no update info exists.
                    content = getLocalizedString(5) + (RomInfo.isFuntouchOs12() ? "：V" : ": V")
                            + upgradeState.getAppupdateInfo().vername;
                }

                break;
            case 9: // install message
                content = getLocalizedString(62);
                break;
            case 11: // ok button
                // Value 23 appends the app size in brackets to the text for id 11, for example
                // text "A" and size text "S" give "A(S)"; other values are used as a string id.
                if (value == 23) {
                    content = getLocalizedString(11) + "(" + getSizeText(false) + ")";
                } else {
                    content = getLocalizedString(value);
                }
                break;
            case 71: // no more warning checkbox state
                // Produces the strings that setViewText case 71 parses with Boolean.parseBoolean.
                if (value == BaseSdkDialog.checkedValue) {
                    content = "true";
                } else {
                    content = "false";
                }
                break;
            case 5: { // description content
                View detailLayout = null;
                // The layout may lack this id, so lookup failures are caught and detailLayout
                // stays null.
                try {
                    detailLayout = dialogView.findViewById(R.id.version_size_layout);
                } catch (Throwable e) {
                    Log2.warn(tag, "has no R.id.version_size_layout");
                }

                boolean versionSizeFlag = true;
                // Value 5 takes the update's own description text; any other value is a string id,
                // and value 52 also hides the version and size block.
                if (5 == value) {
                    content = "";
                    UpgradeState upgradeDialogInfo = ModuleBridgeManager.getInstance().getUpgradeController();
                    if (upgradeDialogInfo != null && upgradeDialogInfo.getAppupdateInfo() != null) {
                        content = upgradeDialogInfo.getAppupdateInfo().description;
                    }
                } else {
                    content = getLocalizedString(value);
                    if (52 == value) {
                        versionSizeFlag = false;
                    }
                }
                if (detailLayout != null) {
                    detailLayout.setVisibility(versionSizeFlag ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 6: // progress
                // The value here is the progress percentage itself, for example 45 becomes "45"
                // and setViewText parses it back.
                content = Integer.toString(value);
                break;
            case 7: // no more warning text
                // Value 9 fills the ignore-days string with the day count from
                // UpgradeModleBuilder; other values are plain string ids.
                if (9 == value) {
                    content = formatWithArgument(Integer.toString(UpgradeModleBuilder.getsIgnoreDays()));
                } else {
                    content = getLocalizedString(value);
                }
                break;
            case 21: // app size
                // Keys 21 and 22 ignore the value and read the size from the current update info.
                content = getSizeText(false);
                break;
            case 22: // patch size
                content = getSizeText(true);
                break;
            default:
                // Covers keys such as 1, 4, 10, 12 and 13, whose value is a string id.
                content = getLocalizedString(value);
                break;
        }
        if (TextUtils.isEmpty(content)) {
            Log2.debug(tag, "switchKeyReturnValue content null");
        }
        return content;
    }

    /**
     * True only when a config with an int map exists and holds the key; used to tell which single
     * button is shown.
     */
    public final boolean hasViewInfo(int key) {
        if (dialogInfo == null || dialogInfo.getIntParams() == null) {
            return false;
        }
        return dialogInfo.getIntParams().containsKey(key);
    }

    //Formatted app size or patch size of the pending update

    public static String getSizeText(boolean isPatch) {
        // Formats the patch size when isPatch is true, otherwise the full size, via
        // ExtendUtils.formatSize; returns an empty string when there is no upgrade state or update
        // info.
        UpgradeState upgradeState = ModuleBridgeManager.getInstance().getUpgradeController();
        if (upgradeState != null && upgradeState.getAppupdateInfo() != null) {
            return isPatch ? ExtendUtils.formatSize(upgradeState.getAppupdateInfo().patchSize)
                    : ExtendUtils.formatSize(upgradeState.getAppupdateInfo().size);
        }
        return "";
    }

    //Description:Set style for different type button.

    public void setButtonStyles(int buttonNum) {

        // Funtouch OS 12 distinguishes one button from several; OS 13 and later distinguish
        // exactly 1, 2 or 3 buttons. Any other count, or no host activity, leaves the button
        // styles unchanged.
        if (RomInfo.isFuntouchOs12()) {
            VivoUpgradeActivityDialog vaDialog = VivoUpgradeActivityDialog.getActivity();
            if (vaDialog == null) {
                Log2.debug(tag, "vivoUpgradeActivityDialog is null");
            } else if (1 == buttonNum) {
                int bgColorResId = vaDialog.getResources().getColor(R.color.vivo_upgrade_os11_onebtn_color);
                int textColorResId = vaDialog.getResources().getColor(R.color.vivo_upgrade_os11_noemphasizebtn_tvcolor);
                okButton.setBackgroundColor(bgColorResId);
                if (hasViewInfo(12)) {
                    singleButton.setBackgroundColor(bgColorResId);
                    singleButton.setTextColor(textColorResId);
                } else if (hasViewInfo(13)) {
                    cancelButton.setBackgroundColor(bgColorResId);
                    cancelButton.setTextColor(textColorResId);
                }
            } else {
                // Two or more buttons: ok gets the emphasized drawable, single and cancel the
                // non-emphasized one.
                okButton.setBackgroundDrawable(vaDialog.getResources().getDrawable(R.drawable.vivo_upgrade_dialog_os11_btnemphasize));
                singleButton.setBackgroundDrawable(vaDialog.getResources().getDrawable(R.drawable.vivo_upgrade_dialog_os11_btnnoemphasize));
                cancelButton.setBackgroundDrawable(vaDialog.getResources().getDrawable(R.drawable.vivo_upgrade_dialog_os11_btnnoemphasize));
            }
        } else if (RomInfo.isFuntouchOsAtLeast13()) {
            VivoUpgradeActivityDialog vaDialog = VivoUpgradeActivityDialog.getActivity();
            if (vaDialog == null) {
                Log2.debug(tag, "vivoUpgradeActivityDialog is null");
            } else {
                // Weights 600 and 700 are values of the variable-font weight axis passed to
                // setFontWeight; with two buttons only the ok button is emphasized, with 700 and a
                // drawable background.
                switch (buttonNum) {
                    case 1: {
                        //单按钮，全文本方式
                        int bgColorResId = vaDialog.getResources().getColor(R.color.vivo_upgrade_os20_onebtn_color);
                        int textColorResId = vaDialog.getResources().getColor(R.color.vivo_upgrade_os20_btn_textcolor);
                        okButton.setBackgroundColor(bgColorResId);
                        setFontWeight(okButton, 600);
                        if (hasViewInfo(12)) {
                            singleButton.setBackgroundColor(bgColorResId);
                            singleButton.setTextColor(textColorResId);
                            setFontWeight(singleButton, 600);
                        } else if (hasViewInfo(13)) {
                            cancelButton.setBackgroundColor(bgColorResId);
                            cancelButton.setTextColor(textColorResId);
                            setFontWeight(cancelButton, 600);
                        }
                        break;
                    }
                    case 2:
                        //双按钮，强调+不强调
                        okButton.setBackgroundDrawable(vaDialog.getResources().getDrawable(R.drawable.vivo_upgrade_dialog_os20_btnemphasize));
                        setFontWeight(okButton, 700);
                        singleButton.setBackgroundColor(vaDialog.getResources().getColor(R.color.vivo_upgrade_os20_onebtn_color));
                        cancelButton.setBackgroundColor(vaDialog.getResources().getColor(R.color.vivo_upgrade_os20_onebtn_color));
                        setFontWeight(singleButton, 600);
                        setFontWeight(cancelButton, 600);
                        break;
                    case 3:
                        //三按钮
                        singleButton.setBackgroundColor(vaDialog.getResources().getColor(R.color.vivo_upgrade_os20_onebtn_color));
                        okButton.setBackgroundColor(vaDialog.getResources().getColor(R.color.vivo_upgrade_os20_onebtn_color));
                        cancelButton.setBackgroundColor(vaDialog.getResources().getColor(R.color.vivo_upgrade_os20_onebtn_color));
                        setFontWeight(singleButton, 600);
                        setFontWeight(okButton, 600);
                        setFontWeight(cancelButton, 600);

                        // With three buttons the ok button's container height is fixed at 46 dp,
                        // converted to pixels for the current display density.
                        ViewGroup.LayoutParams okBtnLlp = okBtnLayout.getLayoutParams();
                        if (okBtnLlp != null) {
                            okBtnLlp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, vaDialog.getResources().getDisplayMetrics());
                        }
                        break;
                }
            }
        }

        // The remaining text weights apply only on Funtouch OS 13 or later, whatever the button
        // count.
        if (!RomInfo.isFuntouchOsAtLeast13()) {
            return;
        }
        //设置字重
        setFontWeight(title, 750);
        setFontWeight(version, 650);
        setFontWeight(appSize, 650);
        setFontWeight(appSizeName, 650);
        setFontWeight(patchSize, 650);
        setFontWeight(errorMessage, 650);
        setFontWeight(progressText, 650);
        Context context = ModuleBridgeManager.getInstance().getAppContext();
        if (context != null) {
            //适配横屏的样式
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setFontWeight(descTitle, 600);
                setFontWeight(descMessage, 550);
                setFontWeight(installMessage, 600);
                setFontWeight(errorMessage, 600);

            }
        }
    }

    //Description:set dialog height

    public final void setDialogHeight(int height) {
        // Needs initDialog to have created the dialog; it dereferences the field directly and then
        // sets the height and vertical centering on the window attributes.
        Window window = this.dialog.getDialog().getWindow();
        if (window != null && window.getAttributes() != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = height;
            lp.gravity = Gravity.CENTER_VERTICAL;
            window.setAttributes(lp);
        }
    }


    /**
     * Update progress
     */
    @Override
    public final void updateProgress(int progress) {
        // The int goes through its string form because setProgressValue parses the text and
        // updates both the bar and the percentage label.
        setProgressValue(progressBar, progressText, String.valueOf(progress));
    }

    //Description:Click OK-Button on onDestroy

    @Override
    public void onDestroy(boolean isRemoveMessages) {
        Log2.debug(tag, "onDestroy");
        // On destroy the ok button is clicked, subject to the download and activity-count rules in
        // clickOnDestroy.
        clickOnDestroy(okButton, isRemoveMessages);
    }

    /**
     * Click the given button on destroy while a download task is running.
     *
     * @param isRemoveMessages
     */
    public static void clickOnDestroy(TextView button, boolean isRemoveMessages) {
        // Clicks only while a download task exists. With isRemoveMessages false, the click happens
        // only when the activity count is 1 or less; with true it always happens.
        if (button == null) {
            Log2.debug("SdkDialog", "button is null !");
            return;
        }

        // The activity count is read before the task check so it is logged even when no click
        // follows.
        int stackSize = DialogUtils.getActivityNum();
        Log2.debug("SdkDialog", "onDestroy activityNum " + stackSize);
        if (!DownloadManager.getInstance().hasTasks() || button == null) {
            return;
        }
        Log2.debug("SdkDialog", "onDestroy hasDownloadingTask " + DownloadManager.getInstance().hasTasks());
        if (!isRemoveMessages) {
            if (stackSize <= 1) {
                Log2.debug("SdkDialog", "onDestroy  mPositiveBtn.performClick()");
                button.performClick();
            }
        } else {
            Log2.debug("SdkDialog", "onDestroy mPositiveBtn.performClick() ");
            button.performClick();
        }
    }

    //get string from strings.xml

    public static String getLocalizedString(int switchId) {
        // Maps the id to a string resource id through the bridge's event handler and resolves it;
        // returns an empty string when there is no app context or the lookup throws.
        String text = "";
        Context context = ModuleBridgeManager.getInstance().getAppContext();
        try {
            if (context != null) {
                text = context.getString(ModuleBridgeManager.getInstance().getEventHandler().mapValue(switchId));
            }
        } catch (Exception e) {
            Log2.debug("SdkDialog", "Exception:" + e, e);
        }

        return text;
    }

    //format the ignore-days string resource with the given argument

    public static String formatWithArgument(String value) {
        // Always uses the resource mapped from id 9 and fills its format argument with value;
        // returns an empty string when there is no context or formatting throws.
        String text = "";
        Context context = ModuleBridgeManager.getInstance().getAppContext();
        try {
            if (context != null) {
                text = context.getString(ModuleBridgeManager.getInstance().getEventHandler().mapValue(9), value);
            }
        } catch (Exception e) {
            Log2.debug("SdkDialog", "Exception:" + e, e);
        }
        return text;
    }

    /*
     *Set Text Font Weight
     */
    public static void setFontWeight(TextView textView, int wght) {
        // Sets the font variation setting for the weight axis, for example 650 becomes "'wght'
        // 650"; a null view is ignored and exceptions are logged and swallowed.
        if (textView == null) {
            return;
        }
        try {
            String wghtStr = "'wght' " + wght;
            TextPaint textPaint = textView.getPaint();
            textPaint.setFontVariationSettings(wghtStr);
        } catch (Exception e) {
            //使用try catch作异常兜底处理
            Log2.warn("SdkDialog", "setTextViewTypeFace " + e.getMessage());
        }
    }

        //Description:To avoid dialog error and cause crash.

    public static void setVisibilityByFlag(View view, int flag) {
        // Only VISIBLE and GONE are applied; any other flag, such as INVISIBLE, leaves the view
        // unchanged.
        if (view == null) {
            return;
        }

        switch (flag) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
        }
    }

    //To avoid dialog error and cause crash

    public static void setTextSafe(TextView textView, String content) {
        // A null view is logged with the text it would have shown, then skipped.
        if (textView == null) {
            Log2.warn("SdkDialog", "textView " + content + " is null");
            return;
        }
        textView.setText(content);
    }

    //To avoid dialog error and cause crash

    public static void setTextWithStyle(TextView textView, String content) {
        // On Funtouch OS 13 or later the last character gets an 11 dp size and the rest is bold,
        // for example "45%" shows "45" bold and a smaller "%"; empty text or older systems get
        // plain text.
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(content) && RomInfo.isFuntouchOsAtLeast13()) {
            SpannableString ss = new SpannableString(content);
            ss.setSpan(new AbsoluteSizeSpan(11, true), content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else {
            textView.setText(content);
        }
    }

    //To avoid dialog error and cause crash

    public static void setProgressValue(ProgressBar progressBar, TextView textView, String content) {
        // Both views must exist or nothing changes. Empty or null content means 0; otherwise
        // content is expected to be a decimal integer such as "45", which sets the label to "45%"
        // and the bar to 45.
        if (progressBar == null) {
            Log2.warn("SdkDialog", "ProgressBar " + content + " is null");
            return;
        }
        if (textView == null) {
            Log2.warn("SdkDialog", "textView " + content + " is null");
            return;
        }
        int number = 0;
        if (TextUtils.isEmpty(content)) {
            number = 0;
        } else {
            number = Integer.parseInt(content);
        }
        setTextWithStyle(textView, number + "%");
        progressBar.setProgress(number);
    }

    //To avoid dialog error and cause crash

    public static void setClickListenerSafe(View button, View.OnClickListener clickListener) {
        // A null view is logged and skipped, so a layout without a given button never crashes the
        // listener wiring.
        if (button == null) {
            Log2.debug("SdkDialog", "viewSetOnClickListener :view is null");
            return;
        }
        button.setOnClickListener(clickListener);
    }

    //To set text according to different control

    public void setViewText(Integer flag, String content) {
        // Each key writes its text view and makes it visible after hideAllViews; keys not listed
        // here, including the button keys, do nothing.
        Log2.debug(tag, flag + "--" + content);
        switch (flag) {
            case 1: // title
                setTextSafe(title, content);
                setVisibilityByFlag(title, View.VISIBLE);
                break;
            case 2: // version
                setTextSafe(version, content);
                setVisibilityByFlag(version, View.VISIBLE);
                break;
            case 4: // description title
                setTextSafe(descTitle, content);
                setVisibilityByFlag(descTitle, View.VISIBLE);
                break;
            case 5: // description content
                // Release notes may contain HTML; it is parsed and flattened to plain text before
                // display.
                setTextSafe(descMessage, DialogUtils.fromHtml(content).toString());
                setVisibilityByFlag(descMessage, View.VISIBLE);
                break;
            case 6: // progress
                // Progress shows its layout, label and bar together, since hideAllViews only hid
                // the surrounding layout.
                setProgressValue(progressBar, progressText, content);
                setVisibilityByFlag(downloadProgressLayout, View.VISIBLE);
                setVisibilityByFlag(progressText, View.VISIBLE);
                setVisibilityByFlag(progressBar, View.VISIBLE);
                break;
            case 7: // no more warning text
                setTextSafe(noMoreWarning, content);
                setVisibilityByFlag(noMoreWarning, View.VISIBLE);
                break;
            case 9: // install message
                setTextSafe(installMessage, content);
                setVisibilityByFlag(installMessage, View.VISIBLE);
                break;
            case 10: // error message
                setTextSafe(errorMessage, content);
                setVisibilityByFlag(errorMessage, View.VISIBLE);
                break;
            case 21: // app size
                setTextSafe(appSize, content);
                setVisibilityByFlag(appSize, View.VISIBLE);
                // The app size also shows its label from string id 6, with a full-width colon on
                // Funtouch OS 12.
                setTextSafe(appSizeName, getLocalizedString(6) + (RomInfo.isFuntouchOs12() ? "：" : ": "));
                setVisibilityByFlag(appSizeName, View.VISIBLE);
                break;
            case 22: // patch size
                setTextSafe(patchSize, content);
                setVisibilityByFlag(patchSize, View.VISIBLE);
                break;
            case 71: // no more warning checkbox state
                if (this.noMoreWarning == null) {
                    Log2.warn("SdkDialog", "CheckBox " + content + " is null");
                    return;
                }
                // Empty content leaves the box unchecked; Boolean.parseBoolean is true only for
                // "true", ignoring case, so the "true"/"false" strings from formatViewValue
                // restore the saved state.
                if (TextUtils.isEmpty(content)) {
                    this.noMoreWarning.setChecked(false);
                } else {
                    try {
                        this.noMoreWarning.setChecked(Boolean.parseBoolean(content));
                    } catch (Exception e) {
                        Log2.warn("SdkDialog", "CheckBox_value" + content);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Shows the button and its container for keys 11, 12 and 13 only; every other key is ignored.
     */
    public void setButtonText(Integer flag, String content) {
        switch (flag) {
            case 11:
                setTextSafe(okButton, content);
                setVisibilityByFlag(okBtnLayout, View.VISIBLE);
                setVisibilityByFlag(okButton, View.VISIBLE);
                break;
            case 13:
                setTextSafe(cancelButton, content);
                setVisibilityByFlag(cancelBtnLayout, View.VISIBLE);
                setVisibilityByFlag(cancelButton, View.VISIBLE);
                break;
            case 12:
                setTextSafe(singleButton, content);
                setVisibilityByFlag(singleBtnLayout, View.VISIBLE);
                setVisibilityByFlag(singleButton, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the config's listener to the ok (11), cancel (13) or single (12) button; other keys
     * are ignored.
     */
    public void setButtonClickListener(Integer flag, View.OnClickListener listener) {
        switch (flag) {
            case 11:
                setClickListenerSafe(okButton, listener);
                break;
            case 13:
                setClickListenerSafe(cancelButton, listener);
                break;
            case 12:
                setClickListenerSafe(singleButton, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Only key 7, the no-more-warning checkbox, takes a check listener; other keys, or a missing
     * checkbox, are skipped.
     */
    public void setCheckedListener(Integer flag, CompoundButton.OnCheckedChangeListener listener) {
        switch (flag) {
            case 7:
                if (this.noMoreWarning == null) {
                    Log2.debug("SdkDialog", "chackbox is null ");
                    return;
                }

                this.noMoreWarning.setOnCheckedChangeListener(listener);
                break;
            default:
                break;
        }
    }

}
