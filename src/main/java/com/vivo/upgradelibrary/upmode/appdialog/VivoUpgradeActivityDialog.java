/*
 * Hosts an upgrade dialog inside an Activity and keeps one live instance in the static
 * sActivitySelf, so static helpers such as getActivity and requestStoragePermission can reach it.
 * onCreate asks realStartActivity whether to proceed. If it may, it gets a DialogUI from the
 * module bridge's lifecycle callback, and afterwards lifecycle, configuration, home-press and
 * permission events are forwarded to that dialog. Other code shares the static flags sActivityIsOk
 * and sIsStopQuery through setters. releaseSelf clears the static references only for the instance
 * currently registered, so an older instance's teardown cannot unregister its replacement.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BooleanListener;
import com.vivo.upgradelibrary.moduleui.dialog.DialogUI;
import com.vivo.upgradelibrary.moduleui.dialog.base.DialogManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class VivoUpgradeActivityDialog extends Activity {

    public static final int ACTIVITY_RECOVERY = 3;
    public static final int DIALOG_DESTROY = 2;
    public static final int DIALOG_DISMISS = 1;
    public static final int DIALOG_RESET_BUTTON = 10;
    public static final int DIALOG_SHOW = 5;
    public static final int DIALOG_START = 0;
    public static final int DIALOG_UPDATE_PROGRESS = 4;

    public static final String TAG = "VivoUpgradeActivityDialog";
    /**
     * When set, the next launch without the back-to-front extra consumes the flag by resetting it
     * to false and finishes at once; its value is also handed to DialogUI.onDestroy.
     */
    public static final AtomicBoolean sIsStopQuery = new AtomicBoolean(false);
    /**
     * Set true once realStartActivity accepts a launch and cleared at the start of every
     * releaseSelf; isActive reports it.
     */
    public static final AtomicBoolean sActivityIsOk = new AtomicBoolean(false);
    public DialogUI iDialogUI;
    public boolean mIsForeground;
    /**
     * Most recently accepted instance; read through getActivity, which hides it once it is
     * finishing.
     */
    public static VivoUpgradeActivityDialog sActivitySelf;
    /**
     * Holds the caller of requestStoragePermission until one result is delivered or the instance
     * is released.
     */
    public static volatile BooleanListener sPermissionResultListener;
    public static final String INTENT_START_ACTIVITY_BACK_FLAG = "intent_start_activity_show_back_flag";


    public VivoUpgradeActivityDialog() {
        mIsForeground = false;
        iDialogUI = null;
    }

    /**
     * Returns null both when nothing is registered and when the registered instance is finishing,
     * so callers never get an activity that is going away.
     */
    public static VivoUpgradeActivityDialog getActivity() {
        return null != VivoUpgradeActivityDialog.sActivitySelf
            && !VivoUpgradeActivityDialog.sActivitySelf.isFinishing()
            ? VivoUpgradeActivityDialog.sActivitySelf : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.debug("VivoUpgradeActivityDialog", "onCreate");
        // A rejected launch finishes without registering or creating a dialog, so iDialogUI stays
        // null and every later callback skips the dialog.
        if (!this.realStartActivity()) {
            this.finish();
        } else {
            // Registration comes before dialog creation, so getActivity already returns this
            // instance while the dialog is built.
            VivoUpgradeActivityDialog.sActivitySelf = this;
            // The cast requires the bridge's lifecycle callback to be a DialogManager; anything
            // else throws ClassCastException here.
            iDialogUI = ((DialogManager) ModuleBridgeManager
                .getInstance().getLifecycleCallback()).createDialogUI();
            if (iDialogUI != null) {
                iDialogUI.initDialog();
                iDialogUI.updateDialog();
            }
        }
    }

    public void updateDialog() {
        if (iDialogUI != null) {
            iDialogUI.updateDialog();
        }

    }

    /**
     * Returns false when the bridge config is null, or when launched without the back flag while
     * sIsStopQuery is set. With the back flag, the previous instance is finished first so the new
     * one replaces it. Both accepting paths set sActivityIsOk to true.
     */
    private boolean realStartActivity() {

        if (ModuleBridgeManager.getInstance().getConfig() == null) {
            Log2.debug(TAG, "onCreate sVivoUpgradeDialogInfo is null");
            return false;
        }

        boolean backToFront = false;
        // Any exception while reading the extra is logged and leaves backToFront false, so the
        // launch is treated as a normal start.
        try {
            if ((this.getIntent() != null)) {
                backToFront = getIntent()
                    .getBooleanExtra(INTENT_START_ACTIVITY_BACK_FLAG, false);
            }
        } catch (Exception exception) {
            Log2.debug(TAG, "Exception:" + exception, exception);
        }

        if (backToFront) {
            if (VivoUpgradeActivityDialog.sActivitySelf != null) {
                VivoUpgradeActivityDialog.sActivitySelf.finish();
                // Because finish() was just called on the old instance, getActivity returns null
                // here and releaseSelf only clears sActivityIsOk; sActivitySelf keeps the old
                // instance until onCreate registers this one.
                VivoUpgradeActivityDialog.this.releaseSelf(VivoUpgradeActivityDialog.sActivitySelf);
                Log2.debug(TAG, "former activity is finished");
            }
        } else if (sIsStopQuery.get()) {
            Log2.debug(TAG, "StopQueryOncreate");
            VivoUpgradeActivityDialog.sIsStopQuery.set(false);
            return false;
        }

        setsActivityIsOk(true);
        return true;
    }

    /**
     * The flag is cleared first, even when the release is then skipped; the static references are
     * cleared only when target is the registered, non-finishing instance.
     */
    private void releaseSelf(Activity target) {
        setsActivityIsOk(false);

        VivoUpgradeActivityDialog currentActivity = getActivity();
        if (null == currentActivity) {
            Log2.debug(TAG, "releaseSelf activity is null");
            return;
        }

        // This keeps an older instance's teardown from nulling references that now belong to a
        // newer instance.
        if (currentActivity != target) {
            Log2.debug(TAG, "not self, canceled release");
            return;
        }

        Log2.debug(TAG, "release self");
        sActivitySelf = null;
        sPermissionResultListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.mIsForeground = true;
    }

    @Override
    public void onResume() {
        Log2.debug("VivoUpgradeActivityDialog",
            "onResume sActivityIsOk：" + isActive());
        super.onResume();
        if (null != iDialogUI) {
            iDialogUI.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is stopped before the framework teardown, and it is destroyed only after this
        // instance has tried to unregister, receiving the current stop-query flag.
        if (iDialogUI != null) {
            iDialogUI.onStop();
        }
        super.onDestroy();
        // After finish() isFinishing is true, so getActivity returns null and this call only
        // clears sActivityIsOk; static references are cleared here only when the activity is
        // destroyed without finishing.
        this.releaseSelf(this);

        if (null != iDialogUI) {
            iDialogUI.onDestroy(sIsStopQuery.get());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log2.info("VivoUpgradeActivityDialog", "onConfigurationChanged");
        if (null != iDialogUI) {
            iDialogUI.updateDialog();
        }
    }

    public DialogUI getiDialogUI() {
        return iDialogUI;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mIsForeground = false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log2.debug("VivoUpgradeActivityDialog", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (iDialogUI != null) {
            iDialogUI.saveDialogInfo();
        }
    }

    /**
     * Reports the sActivityIsOk flag, not whether an instance is registered.
     */
    public static boolean isActive() {
        return VivoUpgradeActivityDialog.sActivityIsOk.get();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        OnActivityMultiWindowChangedCallback callback = ModuleBridgeManager
            .getInstance().getMultiWindowCallback();
        if (callback != null) {
            Log2.info(TAG, "callback from upgrade:onActivityMultiWindowChanged");
            callback.onActivityMultiWindowChanged(this, isInMultiWindowMode);
        }
        Log2.debug(TAG, "onMultiWindowModeChanged sdk:" + Build.VERSION.SDK_INT);
    }

    //Android 6.0 requestPermission
    public static void requestStoragePermission(String[] storagePermissions, BooleanListener permissionResultListener) {
        // With a null listener or null permissions the method returns without ever calling back.
        if (null == permissionResultListener
            || null == storagePermissions) {
            Log2.debug(TAG, "permissionResultListener is null !!" +
                " or permissions is null");
            return;
        }

        // Below API 23 there are no runtime permissions, and with no live activity there is
        // nothing to ask from, so the listener is told true at once and the caller proceeds as
        // though granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || null == VivoUpgradeActivityDialog.getActivity()
            || VivoUpgradeActivityDialog.getActivity().isFinishing()) {
            permissionResultListener.onResult(true);
            Log2.debug(TAG, "" +
                "sdk below 23, or activity not exist, abort permission request.");
            return;
        }

        Log2.debug(TAG, "requestStoragePermission.");
        // Stored before the request so onRequestPermissionsResult can find it; a second request
        // before the result replaces this listener, which then never hears back.
        sPermissionResultListener = permissionResultListener;

        getActivity().requestPermissions(storagePermissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null == permissions) {
            return;
        }

        // The result is true only when every grant code is 0, the granted value; for example codes
        // {0, -1} give false, and an empty array gives true.
        boolean temResult = true;
        for (int i = 0; i < permissions.length; i++) {
            Log2.debug(TAG, "permission" + permissions[i]
                + (grantResults[i] == 0 ? "granted" : "denied"));
            if (grantResults[i] != 0) {
                temResult = false;
            }
        }

        if (null != sPermissionResultListener) {
            sPermissionResultListener.onResult(temResult);
            // Cleared after delivery so each request reports once.
            sPermissionResultListener = null;
        }
    }

    public static void setStopQuery(boolean isStopQuery) {
        VivoUpgradeActivityDialog.sIsStopQuery.set(isStopQuery);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log2.debug(TAG, "onUserLeaveHint");
        if (iDialogUI != null) {
            // A home press, seen as a user leave hint, is passed to the dialog.
            iDialogUI.clickHome();
        }
    }

    @Override
    public Resources getResources() {

        Resources resources = super.getResources();
        //resource异常问题
        try {
            // Without big-font support, a font scale above 1.0 is forced to 1.0 on the returned
            // Resources; for example a system scale of 1.3 renders at 1.0, and scales of 1.0 or
            // less are kept. Any exception is logged and the resources are returned unchanged.
            if (!UpgradeModleBuilder.isSupportBigFont()) {
                if (resources != null && resources.getConfiguration() != null
                    && 1.0F < resources.getConfiguration().fontScale) {
                    resources.getConfiguration().fontScale = 1.0F;
                    resources.updateConfiguration(resources.getConfiguration(), null);
                    Log2.info(TAG, "not SupportBigFont ");
                }
            }
        } catch (Exception e) {
            Log2.warn(TAG, "resource error");
        }

        return resources;
    }

    public static void setsActivityIsOk(boolean sActivityIsOk) {
        Log2.info(TAG, "setsActivityIsOk :" + sActivityIsOk);
        VivoUpgradeActivityDialog.sActivityIsOk.set(sActivityIsOk);
    }

    /**
     * Releasing before finish() keeps isFinishing false, so getActivity still returns this
     * instance and releaseSelf can clear the static references.
     */
    public void innerFinishActivity() {
        this.releaseSelf(this);
        this.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch ending in ACTION_UP anywhere in the window finishes the activity; the event is
        // still dispatched to the views afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log2.debug(TAG, "click VivoUpgradeActivityDialog");
            innerFinishActivity();
        }
        return super.dispatchTouchEvent(ev);
    }
}
