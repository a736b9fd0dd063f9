/*
 * Builds the upgrade dialogs as ViewBindings maps from slot codes to resource codes and listeners,
 * passes each map to ModuleBridgeManager.dispatchDialog, and asks the lifecycle callback to show
 * it. createDialogBuilder supplies the base slots, and addVFunCardGuide, addTrafficUpgradeOption
 * and addIgnoreOption append optional rows. Buttons that get listeners are wrapped in
 * UpgradeButtonClickProxy with a button code. The listener classes reach back into this helper for
 * the controller, the AppStoreGuide and showCount. The static show, dismiss and progress methods
 * forward to bridge components and do nothing when the component is not registered. Empty hook
 * methods are left for subclasses.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.appstoreguide.AppStoreGuide;
import com.vivo.upgradelibrary.common.bean.ViewBindings;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;

public class UpgradeDialogHelper {
    public final int levelRemind = 1;
    public final int levelNormal = 1;
    public final int levelForce = 3;
    public final int levelMax = 5;
    public Context context;
    public UpgradeState upgradeController;
    /**
     * Declared volatile, so a value set on one thread is seen by the others; the listeners read it
     * through getDialogFactory.
     */
    public volatile AppStoreGuide dialogFactory;
    /**
     * Computed once in the constructor; the traffic-upgrade checkbox is added only when it is
     * true, and the remind dialog report carries it.
     */
    public boolean needTrafficCheck;
    /**
     * Shared counter that NoRemindCheckListener reads and increments through the static accessors.
     */
    public int showCount = 0;

    public UpgradeDialogHelper(Context context, UpgradeState upgradeController) {
        this.context = context;
        this.upgradeController = upgradeController;
        this.needTrafficCheck = ExtendUtils.shouldShowTrafficUpgrade(this.context, this.upgradeController);
        this.dialogFactory = new AppStoreGuide(context, upgradeController, this);
    }

    public static AppStoreGuide getDialogFactory(UpgradeDialogHelper helper) {
        return helper.dialogFactory;
    }

    public static int getShowCount(UpgradeDialogHelper helper) {
        return helper.showCount;
    }

    /**
     * Returns the count before the increment, as postfix ++ does; the caller here ignores the
     * result.
     */
    public static int incrementShowCount(UpgradeDialogHelper helper) {
        return helper.showCount++;
    }

    /**
     * Sends a request only: the registered lifecycle callback does the actual showing, and without
     * one nothing happens.
     */
    public static void showDialog() {
        Log2.debug("UpgradeDialogHelper", "showDialog");
        if (ModuleBridgeManager.getInstance().getLifecycleCallback() != null) {
            ModuleBridgeManager.getInstance().getLifecycleCallback().requestShowDialog();
        }
    }

    public static void dismissDialog() {
        if (ModuleBridgeManager.getInstance().getLifecycleCallback() != null) {
            ModuleBridgeManager.getInstance().getLifecycleCallback().requestDismissDialog();
        }
    }

    /**
     * Uses the fixed notification id 1500, whereas showProgress takes its value from the caller.
     */
    public static void showDefaultProgress() {
        if (ModuleBridgeManager.getInstance().getNotification() != null) {
            ModuleBridgeManager.getInstance().getNotification().setNotifyId(1500);
        }
    }

    public final void showForceUpgradeDialog() {
        // true is passed to setVisible, the flag createDialogBuilder logs as canUseBackKey; the
        // error and low-disk dialogs pass false.
        ViewBindings compatWrapperBuilder = createDialogBuilder(true);
        compatWrapperBuilder.putInt(10, 61);
        // getDialogCode returns 43 instead of 11 when VFunCard support and the VFunCard state are
        // both on.
        compatWrapperBuilder.putInt(11, getDialogCode(11, false));
        compatWrapperBuilder.putInt(13, 19);
        addVFunCardGuide(compatWrapperBuilder);
        addTrafficUpgradeOption(compatWrapperBuilder);
        ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
        AppLifecycleBridge activityLifecycleCallback = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        // After dispatch, a show request is sent only when the activity callback reports the app
        // is not in the foreground; with no such bridge registered, none is sent.
        if (activityLifecycleCallback != null && !activityLifecycleCallback.isInForeground()) {
            showDialog();
        }
    }

    public final void showNetErrorDialog() {
        Log2.info("UpgradeDialogHelper", "showNormalNetErrorDialog");
        ViewBindings compatWrapperBuilder = createDialogBuilder(false);
        // Differs from the force dialog only in the slot 10 code and in passing false for the back
        // key.
        compatWrapperBuilder.putInt(10, 1);
        compatWrapperBuilder.putInt(11, getDialogCode(11, false));
        compatWrapperBuilder.putInt(13, 19);
        addVFunCardGuide(compatWrapperBuilder);
        addTrafficUpgradeOption(compatWrapperBuilder);
        ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
        AppLifecycleBridge activityLifecycleCallback = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        if (activityLifecycleCallback != null && !activityLifecycleCallback.isInForeground()) {
            showDialog();
        }
    }

    public final void updateProgress() {
        // Needs the notification bridge, the controller and its update info; if any one is
        // missing, this does nothing.
        if (ModuleBridgeManager.getInstance().getNotification() != null && upgradeController != null && upgradeController.getAppupdateInfo() != null) {
            ModuleBridgeManager.getInstance().getNotification().setDownloadSize(upgradeController.getAppupdateInfo().getRealSize());
        }
    }

    public final void showAppStoreDialog() {
        Log2.info("UpgradeDialogHelper", "showNormalAppStoreDialog");
        // Reset before the listeners are attached, so NoRemindCheckListener can report up to five
        // toggles for this showing.
        showCount = 0;
        // Built without createDialogBuilder, so the base slots 1, 2, 4, 21 and 22 are absent and
        // no update info is needed.
        ViewBindings compatWrapperBuilder = new ViewBindings();
        compatWrapperBuilder.setVisible(true);
        compatWrapperBuilder.putInt(5, 52);
        compatWrapperBuilder.putInt(11, 54);
        // Codes 7 and 8 are neither 4 nor 5, so the proxy requests no dismissal;
        // ConfirmUpgradeClickListener and DismissClickListener dismiss the dialog themselves.
        compatWrapperBuilder.putClickListener(11, new UpgradeButtonClickProxy(context, new ConfirmUpgradeClickListener(this), upgradeController, 7, compatWrapperBuilder.getClickListeners()));
        compatWrapperBuilder.putInt(13, 55);
        compatWrapperBuilder.putClickListener(13, new UpgradeButtonClickProxy(context, new DismissClickListener(this), upgradeController, 8, compatWrapperBuilder.getClickListeners()));
        compatWrapperBuilder.putInt(7, 53);
        compatWrapperBuilder.putCheckListener(7, new NoRemindCheckListener(this));
        // The show request is sent unconditionally, unlike the error dialogs, which send it only
        // when the app is not in the foreground.
        ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
        ExtendUtils.reportUpgradeStateEventWithParams("00023|165", upgradeController, new java.util.HashMap<String, String>());
        showDialog();
    }

    public final void showRemindUpgradeDialog() {
        Log2.info("UpgradeDialogHelper", "showNormalRemindUpgradeDialog");
        if (upgradeController == null || upgradeController.getAppupdateInfo() == null) {
            return;
        }
        // The stored record gives the time of the last showing, and its state is compared with 3
        // as the day's count.
        long timeValue = ExtendUtils.getDialogShowTimes().getTimestamp();
        // the dialog is shown at most three times a day unless limits do not apply
        if (ExtendUtils.isOverseas() || ModuleFlags.hasFlags(upgradeController.getAppupdateInfo().modeFlag, Integer.valueOf(67108864)) || !DateUtils.isToday(timeValue) || ExtendUtils.getDialogShowTimes().getState() < 3) {
            ViewBindings compatWrapperBuilder = createDialogBuilder(true);
            // Ignore handling applies only when flag 67108864 is absent. An already ignored
            // version ends here, before any report or count. Otherwise a true incrementIgnoreTimes
            // result adds the ignore checkbox, and a false one adds the ignore-days checkbox
            // unless the RomInfo check holds.
            if (shouldShowAutoUpgrade(upgradeController)) {
                if (ExtendUtils.DialogIgnoreStore.isIgnored(upgradeController.getAppupdateInfo())) {
                    Log2.info("UpgradeDialogHelper", "auto upgrade is stop because Ignore Version");
                    return;
                } else if (ExtendUtils.DialogIgnoreStore.incrementIgnoreTimes(upgradeController.getAppupdateInfo())) {
                    addIgnoreOption(compatWrapperBuilder);
                } else if (!RomInfo.isFuntouchOs12()) {
                    compatWrapperBuilder.putInt(7, 9);
                    compatWrapperBuilder.putCheckListener(7, new IgnoreDaysCheckListener(this));
                }
            }
            // Resolves to 57, or to 43 when VFunCard support and the VFunCard state are both on.
            compatWrapperBuilder.putInt(11, getDialogCode(57, false));
            compatWrapperBuilder.putInt(13, 17);
            // Code 5 makes the proxy also request dismissal after IgnoreClickListener runs.
            compatWrapperBuilder.putClickListener(13, new UpgradeButtonClickProxy(context, new IgnoreClickListener(this), upgradeController, 5, compatWrapperBuilder.getClickListeners()));
            addVFunCardGuide(compatWrapperBuilder);
            addTrafficUpgradeOption(compatWrapperBuilder);
            // The report carries needTrafficCheck as its result value.
            ExtendUtils.reportEventWithResult("00002|165", upgradeController, needTrafficCheck);
            // The show record is updated only when the daily limit applies; a timestamp from an
            // earlier day is cleared first, then setDialogShowTimes is called.
            if (!ExtendUtils.isOverseas() && !ModuleFlags.hasFlags(upgradeController.getAppupdateInfo().modeFlag, Integer.valueOf(67108864))) {
                if (!DateUtils.isToday(timeValue)) {
                    Log2.info("UpgradeDialogHelper", "time is update,clear limit show times");
                    ExtendUtils.clearShowTimes();
                }
                ExtendUtils.setDialogShowTimes();
            }
            ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
            showDialog();
            return;
        }
        // Reached, for example, when the record's timestamp is today and its count is 3, the build
        // is not overseas and flag 67108864 is absent.
        Log2.info("UpgradeDialogHelper", "auto upgrade is stop because show times limit");
    }

    public final void showServerErrorDialog() {
        Log2.info("UpgradeDialogHelper", "showServerErrorDialog");
        ViewBindings compatWrapperBuilder = createDialogBuilder(false);
        // Same layout as the net error dialog, with a different slot 10 code.
        compatWrapperBuilder.putInt(10, 59);
        compatWrapperBuilder.putInt(11, getDialogCode(11, false));
        compatWrapperBuilder.putInt(13, 19);
        addVFunCardGuide(compatWrapperBuilder);
        addTrafficUpgradeOption(compatWrapperBuilder);
        ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
        AppLifecycleBridge activityLifecycleCallback = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        if (activityLifecycleCallback != null && !activityLifecycleCallback.isInForeground()) {
            showDialog();
        }
    }

    public final void showLowDiskDialog() {
        Log2.info("UpgradeDialogHelper", "showDownLoadLowDiskDialog");
        ViewBindings compatWrapperBuilder = createDialogBuilder(false);
        // Unlike the other error dialogs, slot 11 is not set.
        compatWrapperBuilder.putInt(10, 60);
        compatWrapperBuilder.putInt(13, 19);
        addVFunCardGuide(compatWrapperBuilder);
        addTrafficUpgradeOption(compatWrapperBuilder);
        ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
        AppLifecycleBridge activityLifecycleCallback = ModuleBridgeManager.getInstance().getActivityLifecycleCallback();
        if (activityLifecycleCallback != null && !activityLifecycleCallback.isInForeground()) {
            showDialog();
        }
    }

    public final void addTrafficUpgradeOption(ViewBindings compatWrapperBuilder) {
        boolean trafficUpgradeProcess;
        if (compatWrapperBuilder == null) {
            return;
        }
        if (upgradeController == null || upgradeController.getAppupdateInfo() == null) {
            trafficUpgradeProcess = false;
        } else {
            trafficUpgradeProcess = true;
        }
        // The checkbox needs update info and needTrafficCheck; each time it is added,
        // addTrafficUpgradeShowTimes is called once.
        if (trafficUpgradeProcess && compatWrapperBuilder != null && needTrafficCheck) {
            ExtendUtils.addTrafficUpgradeShowTimes();
            compatWrapperBuilder.putInt(8, 49);
            compatWrapperBuilder.putCheckListener(8, new TrafficUpgradeCheckListener(this));
        }
    }

    public final void addVFunCardGuide(ViewBindings compatWrapperBuilder) {
        if (compatWrapperBuilder == null) {
            return;
        }
        // The guide row needs update info with showVCardGuide equal to 1, feature support, the
        // VFunCard state off and a non-empty guide URL; getDialogCode covers the case where the
        // state is on.
        if (upgradeController != null && upgradeController.getAppupdateInfo() != null && upgradeController.getAppupdateInfo().showVCardGuide == 1 && UpgradeModleBuilder.issIsSupportVFunCardFeature() && !UpgradeModleBuilder.issIsVFunCard() && !TextUtils.isEmpty(UpgradeModleBuilder.getsVFunGuideUrl())) {
            compatWrapperBuilder.putInt(3, 44);
            // Code 3 is not a dismissing code, so the proxy only runs VFunCardGuideClickListener.
            compatWrapperBuilder.putClickListener(3, new UpgradeButtonClickProxy(context, new VFunCardGuideClickListener(this), upgradeController, 3, compatWrapperBuilder.getClickListeners()));
        }
    }

    public static void showProgress(int progress) {
        if (ModuleBridgeManager.getInstance().getNotification() != null) {
            ModuleBridgeManager.getInstance().getNotification().setNotifyId(progress);
        }
    }

    public static void showPercentProgress(float progress) {
        if (ModuleBridgeManager.getInstance().getLifecycleCallback() != null) {
            // Turns a fraction from 0 to 1 into a whole percent by truncation, so 0.456 becomes
            // 45.
            ModuleBridgeManager.getInstance().getLifecycleCallback().requestProgressUpdate((int) (progress * 100.0f));
        }
    }

    /**
     * Returns false without update info; otherwise returns true exactly when flag 67108864 is
     * absent from modeFlag.
     */
    public static boolean shouldShowAutoUpgrade(UpgradeState controller) {
        boolean skipShow;
        if (controller == null || controller.getAppupdateInfo() == null) {
            return false;
        }
        skipShow = ModuleFlags.hasFlags(controller.getAppupdateInfo().modeFlag, Integer.valueOf(67108864));
        return !skipShow;
    }

    public final void showDialogWhenDownload(float progress, boolean flag) {
        Log2.info("UpgradeDialogHelper", "showNormalDialogWhenDownload");
        if (upgradeController != null && upgradeController.getAppupdateInfo() != null) {
            ViewBindings compatWrapperBuilder = createDialogBuilder(false);
            // progress is a fraction, so 0.25 stores 25 in slot 6.
            compatWrapperBuilder.putInt(6, (int) (100.0f * progress));
            compatWrapperBuilder.removeDefaultEntry();
            // With flag 33554432 set, the dialog gets a left OK button and a right cancel button;
            // otherwise it gets only a middle cancel. Both cancels use code 4, so the proxy also
            // requests dismissal.
            if (ModuleFlags.hasFlags(upgradeController.getAppupdateInfo().modeFlag, Integer.valueOf(33554432))) {
                compatWrapperBuilder.putInt(11, 18);
                compatWrapperBuilder.putClickListener(11, new UpgradeButtonClickProxy(context, new LeftOkClickListener(this), upgradeController, 2, compatWrapperBuilder.getClickListeners()));
                compatWrapperBuilder.putInt(13, 19);
                compatWrapperBuilder.putClickListener(13, new UpgradeButtonClickProxy(context, new RightCancelClickListener(this), upgradeController, 4, compatWrapperBuilder.getClickListeners()));
            } else {
                compatWrapperBuilder.putInt(13, 19);
                compatWrapperBuilder.putClickListener(13, new UpgradeButtonClickProxy(context, new MiddleCancelClickListener(this), upgradeController, 4, compatWrapperBuilder.getClickListeners()));
            }
            ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
            // Without flag, the bindings are dispatched but no show is requested.
            if (flag) {
                showDialog();
            }
        }
    }

    /**
     * Precondition: the builder must be non-null, since it is used without a check.
     */
    public final void addIgnoreOption(ViewBindings compatWrapperBuilder) {
        compatWrapperBuilder.putInt(7, 58);
        compatWrapperBuilder.putCheckListener(7, new IgnoreCheckListener(this));
    }

    public final void showFileExistDialog(String str) {
        Log2.info("UpgradeDialogHelper", "showNormalFileExistDialog");
        if (upgradeController == null || upgradeController.getAppupdateInfo() == null) {
            return;
        }
        ViewBindings compatWrapperBuilder = createDialogBuilder(true);
        // Same ignore handling as the remind dialog, except that a false incrementIgnoreTimes
        // result adds no ignore-days checkbox.
        if (shouldShowAutoUpgrade(upgradeController)) {
            if (ExtendUtils.DialogIgnoreStore.isIgnored(upgradeController.getAppupdateInfo())) {
                Log2.info("UpgradeDialogHelper", "auto upgrade is stop because Ignore Version");
                return;
            } else if (ExtendUtils.DialogIgnoreStore.incrementIgnoreTimes(upgradeController.getAppupdateInfo())) {
                addIgnoreOption(compatWrapperBuilder);
            }
        }
        compatWrapperBuilder.putInt(1, 4);
        compatWrapperBuilder.putInt(9, 9);
        compatWrapperBuilder.putInt(11, 13);
        compatWrapperBuilder.putInt(13, 15);
        // str is passed unchanged to InstallClickListener for the install button, whose code 1
        // triggers no proxy dismissal.
        compatWrapperBuilder.putClickListener(11, new UpgradeButtonClickProxy(context, new InstallClickListener(this, str), upgradeController, 1, compatWrapperBuilder.getClickListeners()));
        // The close button uses the generic close event, which DismissClickListener reports with a
        // false result; code 5 also makes the proxy request dismissal.
        compatWrapperBuilder.putClickListener(13, new UpgradeButtonClickProxy(context, new DismissClickListener(this, "00009|165"), upgradeController, 5, compatWrapperBuilder.getClickListeners()));
        ExtendUtils.reportEventWithResult("00006|165", upgradeController, false);
        ModuleBridgeManager.getInstance().dispatchDialog(compatWrapperBuilder);
        showDialog();
    }

    public ViewBindings createDialogBuilder(boolean usebackkey) {
        boolean skipShow;
        ViewBindings compatWrapperBuilder = new ViewBindings();
        compatWrapperBuilder.putInt(1, 3);
        compatWrapperBuilder.putInt(2, 2);
        compatWrapperBuilder.putInt(21, 21);
        compatWrapperBuilder.putInt(4, 2);
        // usebackkey is stored through setVisible and logged under the name canUseBackKey.
        compatWrapperBuilder.setVisible(usebackkey);
        Log2.info("UpgradeDialogHelper", "canUseBackKey:" + usebackkey);
        if (upgradeController != null && upgradeController.getAppupdateInfo() != null) {
            // setExpanded follows flag 67108864, the same bit that lifts the daily limit and skips
            // ignore handling in the remind dialog.
            skipShow = ModuleFlags.hasFlags(upgradeController.getAppupdateInfo().modeFlag, Integer.valueOf(67108864));
            compatWrapperBuilder.setExpanded(skipShow);
            if (!TextUtils.isEmpty(upgradeController.getAppupdateInfo().patch)) {
                compatWrapperBuilder.putInt(22, 22);
            }
        }
        return compatWrapperBuilder;
    }

    public final String getResourceString(int resId) {
        String resourceString = "";
        try {
            // Maps the id through the event handler before resolving it; any exception, such as a
            // missing bridge component or resource, yields an empty string.
            return context.getString(ModuleBridgeManager.getInstance().getEventHandler().mapValue(resId));
        } catch (Exception e) {
            Log2.warn("UpgradeDialogHelper", "Exception:" + e, e);
            return resourceString;
        }
    }

    public static int getDialogCode(int resId, boolean updateAfterRestart) {
        boolean skipShow;
        // Returns 43 only when VFunCard support and the VFunCard state are on and
        // updateAfterRestart is false; for example, getDialogCode(57, true) returns 57.
        skipShow = UpgradeModleBuilder.issIsSupportVFunCardFeature() && UpgradeModleBuilder.issIsVFunCard() && !updateAfterRestart;
        if (skipShow) {
            return 43;
        }
        return resId;
    }

    public final void reportDialogEvent(String eventName, int eventCode) {
        // Passes the context, name and code to the status handler, and does nothing when none is
        // registered.
        if (ModuleBridgeManager.getInstance().getStatusHandler() != null) {
            ModuleBridgeManager.getInstance().getStatusHandler().displayNotifyWithText(context, eventName, eventCode);
        }
    }

    public static void setProgressPercent(float progress) {
        if (ModuleBridgeManager.getInstance().getNotification() != null) {
            // Same truncating percent conversion as showPercentProgress, but sent to the
            // notification as its id.
            ModuleBridgeManager.getInstance().getNotification().setNotifyId((int) (progress * 100.0f));
        }
    }

    /**
     * 以下弹框由具体升级模式的弹框辅助类实现
     */
    public void showPatchCombineErrorDialog() {
    }

    public void openGuideUrlInBrowser() {
    }

    public void showInstallDialog(String filePath, boolean hasExitButton) {
    }

    public void showExistInstallDialog(String filePath, boolean hasExistsFileBtn) {
    }

    public void showInstallAndExistInstallDialog(String filePath, boolean hasCloseButton, boolean hasCloseCancel, boolean hasExistsFileBtn) {
    }

    /**
     * Notification hooks with empty bodies here; they take effect only when a subclass overrides
     * them.
     */
    public void onDialogShown() {

    }

    public void onDialogDismissed() {

    }

    public void onEventReported(String eventName, boolean isForce) {

    }

    public void onEventDetailed(String content, boolean flag1, boolean option1, boolean option2) {

    }

    public void onEventChanged(String content, boolean flag) {

    }
}
