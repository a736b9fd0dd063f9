/*
 * Connects the upgrade flow to the dialog UI hosted by VivoUpgradeActivityDialog. Most
 * DialogBridge calls post a message code to one handler on the main looper, and the handler
 * dispatches to static helpers. UI work therefore runs on the main thread, in the order it was
 * posted. The static helpers look up the current activity and its DialogUI on every call and do
 * nothing while no activity exists. createDialogUI chooses which DialogUI implementation to build
 * for the device and configuration.
 */
package com.vivo.upgradelibrary.moduleui.dialog.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BooleanListener;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.utils.Device;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.moduleui.dialog.DialogUI;
import com.vivo.upgradelibrary.moduleui.common.UiModuleManager;
import com.vivo.upgradelibrary.moduleui.normaldialog.CheckBoxDialog;
import com.vivo.upgradelibrary.moduleui.normaldialog.NormalInnerDialog;
import com.vivo.upgradelibrary.moduleui.normaldialog.NormalPadDialog;
import com.vivo.upgradelibrary.moduleui.xmldialog.XmlCheckBoxDialog;
import com.vivo.upgradelibrary.moduleui.xmldialog.XmlDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.theme.VersionUtil;

public final class DialogManager implements DialogBridge {

    public final class DialogHandler extends Handler {
        public DialogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Codes match the senders below: 0 startDialog, 1 requestDismissDialog, 2
            // destroyDialog, 3 recoverActivity, 4 requestProgressUpdate (value in arg1), 5
            // requestShowDialog. Any other code falls through with no action.
            switch (message.what) {
                case 0:
                    DialogManager.startOrUpdate();
                    return;
                case 1:
                    DialogManager.dismissDialog();
                    return;
                case 2:
                    Log2.debug("UpgradeDialogManager", "handleFinishActivity");
                    VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
                    if (activity == null) {
                        Log2.debug("UpgradeDialogManager", "handleFinishActivity activity is null");
                        return;
                    } else {
                        Log2.debug("UpgradeDialogManager", "handleFinishActivity finish activity");
                        activity.innerFinishActivity();
                        return;
                    }
                case 3:
                    recover();
                    return;
                case 4:
                    updateProgress(message.arg1);
                    return;
                case 5:
                    showDialog();
                    return;
                case 10:
                    if (message.getData() != null) {
                        // The flag carried in obj is unboxed but not used further
                        ((Boolean) message.obj).booleanValue();
                        refresh();
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Passes the value to the current dialog UI. It is dropped when there is no activity or the
     * activity has no dialog UI.
     */
    public static void updateProgress(int i) {
        if (getDialogUI() != null) {
            getDialogUI().updateProgress(i);
        }
    }

    /**
     * If the activity is marked active and its instance exists, it updates in place. If it is
     * marked active but has no instance, nothing happens. Otherwise a fresh non-recovery launch is
     * made.
     */
    public static void startOrUpdate() {
        Log2.debug("UpgradeDialogManager", "handleStart ");
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (VivoUpgradeActivityDialog.isActive()) {
            if (activity != null) {
                Log2.debug("UpgradeDialogManager", "updateDialog");
                activity.updateDialog();
                return;
            } else {
                Log2.debug("UpgradeDialogManager", "handleUpdate Activity  return");
                return;
            }
        }
        // The flag is set before the launch, so it is already in place when the new activity
        // starts.
        VivoUpgradeActivityDialog.setsActivityIsOk(true);
        startActivityDialog(false);
    }

    /**
     * Created lazily by getHandler; use getHandler rather than reading this field directly.
     */
    public DialogHandler handler = null;
    /**
     * Returns null when dialogClass cannot be instantiated through its no-argument constructor.
     * Without dialogClass, a non-empty custom layout name gives XmlDialog on tablets and
     * XmlCheckBoxDialog otherwise. Tablets without a custom layout get NormalPadDialog.
     */
    public final DialogUI createDialogUI() {
        if (dialogClass != null) {
            try {
                return dialogClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log2.debug("UpgradeDialogManager", "Exception:" + e, e);
                return null;
            }
        } else {
            boolean isTablet = Device.isTablet();
            if (!TextUtils.isEmpty(UpgradeModleBuilder.getsDialoglayoutXml())) {
                return isTablet ? new XmlDialog() : new XmlCheckBoxDialog();
            } else if (isTablet) {
                return new NormalPadDialog();
            } else {
                // Once isVivoDevice() is true, the inner clause reduces to a ROM version of at
                // least 0. NormalInnerDialog is chosen only for a domestic build on a vivo device
                // that is neither Funtouch 12 nor Funtouch 13 or later, with a ROM version of at
                // least 0. For example, an overseas build or a ROM version of -1 gets
                // CheckBoxDialog.
                return (!ExtendUtils.isOverseas() && !RomInfo.isFuntouchOs12() && !RomInfo.isFuntouchOsAtLeast13() &&
                        Device.isVivoDevice() && (!Device.isVivoDevice() || !(VersionUtil.getRomVersion() < 0.0f))) ? new NormalInnerDialog() : new CheckBoxDialog();
            }
        }
    }

    public static void dismissDialog() {
        if (getDialogUI() != null) {
            getDialogUI().dismissDialog();
        }
    }

    /**
     * When set, overrides the built-in choice in createDialogUI; the class needs a no-argument
     * constructor that reflection can call.
     */
    public Class<? extends DialogUI> dialogClass = null;

    /**
     * Launches only when no activity instance exists, and passes the recovery flag so the launch
     * is marked as a recovery.
     */
    public static void recover() {
        Log2.debug("UpgradeDialogManager", "handleRecoveryActivity");
        if (VivoUpgradeActivityDialog.getActivity() != null) {
            Log2.debug("UpgradeDialogManager", "handleRecoveryActivity getActivity is not null");
        } else {
            startActivityDialog(true);
        }
    }

    /**
     * Does nothing without an application context. When z is true, the intent carries the
     * show-back extra that marks a recovery launch.
     */
    public static void startActivityDialog(boolean z) {
        Context appContext = ModuleBridgeManager.getInstance().getAppContext();
        if (appContext == null) {
            Log2.debug("UpgradeDialogManager", "startActivityDialog : context is null ");
            return;
        }
        Log2.debug("UpgradeDialogManager", "startActivityDialog isRecovery :" + z);
        Intent intent = new Intent(ModuleBridgeManager.getInstance().getAppContext(), VivoUpgradeActivityDialog.class);
        intent.addFlags(268435456);
        if (z) {
            intent.putExtra("intent_start_activity_show_back_flag", true);
        }
        ExtendUtils.startActivitySafely(appContext, intent);
    }

    /**
     * Null when there is no activity; otherwise the activity's own dialog UI, which can still be
     * null. That is why every caller checks the result.
     */
    public static DialogUI getDialogUI() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getiDialogUI();
    }

    public static void showDialog() {
        if (getDialogUI() != null) {
            getDialogUI().showDialog();
        }
    }

    // Only looks the dialog UI up; no refresh work is done on it
    public static void refresh() {
        if (getDialogUI() == null) {
            return;
        }
        getDialogUI();
    }

    /**
     * Builds the handler once on the main looper, so messages posted from any thread are handled
     * on the UI thread. The check is repeated inside the lock so that two racing threads create
     * only one handler.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            synchronized (VivoUpgradeActivityDialog.class) {
                if (this.handler == null) {
                    this.handler = new DialogHandler(Looper.getMainLooper());
                }
            }
        }
        return this.handler;
    }

    @Override
    public final void startDialog() {
        Log2.debug("UpgradeDialogManager", "DIALOG_START");
        getHandler().obtainMessage(0).sendToTarget();
    }

    @Override
    public final void recoverActivity() {
        Log2.debug("UpgradeDialogManager", "ACTIVITY_RECOVERY");
        getHandler().obtainMessage(3).sendToTarget();
    }

    @Override
    public final void tryRecoverUpgrade() {
        // Runs at once on the caller's thread, unlike the requests that go through the handler.
        UiModuleManager.getInstance();
        UiModuleManager.tryToRecoveryUpgrade();
    }

    @Override
    public final void destroyDialog() {
        Log2.debug("UpgradeDialogManager", "DIALOG_DESTROY");
        getHandler().obtainMessage(2).sendToTarget();
    }

    @Override
    public final void requestShowDialog() {
        Log2.debug("UpgradeDialogManager", "DIALOG_SHOW");
        getHandler().obtainMessage(5).sendToTarget();
    }

    @Override
    public final void requestDismissDialog() {
        Log2.debug("UpgradeDialogManager", "DIALOG_DISMISS");
        getHandler().obtainMessage(1).sendToTarget();
    }

    /**
     * Only clears the bridge config; no message is posted and the dialog itself is not touched.
     */
    @Override
    public final void removeDialog() {
        Log2.debug("UpgradeDialogManager", "DIALOG_REMOVE");
        ModuleBridgeManager.getInstance().setConfig(null);
    }

    @Override
    public final boolean isDialogActive() {
        return VivoUpgradeActivityDialog.isActive();
    }

    /**
     * False when there is no activity or it is finishing; otherwise the activity's own foreground
     * flag.
     */
    @Override
    public final boolean isDialogForeground() {
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        return (activity == null || activity.isFinishing()) ? false : activity.mIsForeground;
    }

    /**
     * Passed straight to the activity class, on the caller's thread.
     */
    @Override
    public final void setStopQuery(boolean z) {
        VivoUpgradeActivityDialog.setStopQuery(z);
    }

    @Override
    public final void requestStoragePermission(String[] strArr, BooleanListener booleanListener) {
        VivoUpgradeActivityDialog.requestStoragePermission(strArr, booleanListener);
    }

    /**
     * The progress value travels in arg1, which case 4 reads back.
     */
    @Override
    public final void requestProgressUpdate(int i) {
        getHandler().obtainMessage(4, i, 0).sendToTarget();
    }
}
