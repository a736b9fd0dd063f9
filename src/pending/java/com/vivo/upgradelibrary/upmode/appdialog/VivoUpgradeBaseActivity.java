/*
 * Base activity for the upgrade dialogs that logs lifecycle callbacks and tracks whether it sits
 * between onStart and onStop. It also forwards multi-window changes to a callback registered on
 * UpgrageModleHelper. Its static side holds flags shared by the whole process and looks up
 * resources by name. It shows toasts behind a global switch and an optional listener, and launches
 * VivoUpgradeActivityDialog from the library's context.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.common.log.Log2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VivoUpgradeBaseActivity extends Activity {

    public interface BooleanCallback {
        /**
         * Delivers a boolean result.
         */
        public void onResult(boolean result);
    }

    /**
     * These flags are shared by the whole process; AtomicBoolean lets the static setters and
     * getters run from any thread without locking.
     */
    public static final AtomicBoolean sCheckedByUser = new AtomicBoolean(false);
    public static final AtomicBoolean sDownloadActive = new AtomicBoolean(false);
    public static final AtomicBoolean sDialogShowing = new AtomicBoolean(false);

    /**
     * True only between onStart and onStop; it is set after super.onStart and cleared before
     * super.onStop.
     */
    public boolean mStarted;

    /**
     * Resolves a resource by type and name in the context's own package. A result of 0 means not
     * found, either because getIdentifier returned 0 or because the lookup threw and was logged.
     */
    public static int getResourceId(Context aContext, String aType, String aName) {
        int id = 0;
        try {
            id = aContext.getResources().getIdentifier(aName, aType, aContext.getPackageName());
        } catch (Exception e) {
            LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), "resource " + aType + " " + aName + " not found.");
            Log2.e(VivoUpgradeBaseActivity.class.getSimpleName(), e.getMessage(), e);
        }

        return id;
    }
    
    public static boolean isCheckedByUser() {
        return sCheckedByUser.get();
    }
    
    public static void setCheckedByUser() {
        sCheckedByUser.set(true);
    }
    
    public static void clearCheckedByUser() {
        sCheckedByUser.set(false);
    }
    
    public static void markDialogShowing() {
        sDialogShowing.set(true);
    }
    
    public static void clearDialogShowing() {
        sDialogShowing.set(false);
    }

    @Override
    public void finish() {
        super.finish();
        LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), ">>>>>>finish", "isFinishing:", isFinishing());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), ">>>>>>onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), ">>>>>>onDestroy");
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // The callback is optional; when none is registered the change is only logged.
        UpgrageModleHelper.OnActivityMultiWindowChangedCallback callback = UpgrageModleHelper.getInstance().getOnActivityMultiWindowChangedCallback();
        if (callback != null) {
            callback.onActivityMultiWindowChanged(this, isInMultiWindowMode);
        }
        LogPrinter.print(
                VivoUpgradeBaseActivity.class.getSimpleName(),
                "onMultiWindowModeChanged sdk:" + Build.VERSION.SDK_INT,
                "callback:" + callback);
    }

    @Override
    public void onResume() {
        LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), ">>>>>>onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), ">>>>>>onStart");
        super.onStart();
        mStarted = true;
    }

    @Override
    public void onStop() {
        LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), ">>>>>>onStop");
        mStarted = false;
        super.onStop();
    }

    /**
     * Returns silently when toasts are globally off, when the key is empty or when the context is
     * null.
     */
    public static void showToast(Context act, String aStringKey) {
        if (!UpgradeModleBuilder.sToastEnabled) {
            return;
        }

        if (TextUtils.isEmpty(aStringKey) || act == null) {
            return;
        }

        int resId = getResourceId(act, "string", aStringKey);
        // A key with no matching resource gives id 0. That id becomes null here, so the empty
        // check below logs the key and stops.
        String tipMessage = resId == 0 ? null : act.getString(resId);
        if (TextUtils.isEmpty(tipMessage)) {
            LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(), aStringKey, " : ", "is not exit!!");
            return;
        }

        UpgrageModleHelper.ToastListener toastlistener = UpgrageModleHelper.getInstance()
                .getmToastListener();
        // A registered listener decides: returning false suppresses the toast and true lets the
        // default toast show. With no listener the toast is always shown.
        if (toastlistener != null) {
            if (!toastlistener.onShowToast(aStringKey)) {
                return;
            }
        }
        Toast toast = Toast.makeText(act, tipMessage, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Launches the dialog activity from the library context rather than from an Activity.
     */
    public static void startDialogActivity(boolean back) {
        LogPrinter.print(VivoUpgradeBaseActivity.class.getSimpleName(),
                "startActivityDialog", back);
        Intent intent = new Intent(UpgrageModleHelper.getContext(),
                VivoUpgradeActivityDialog.class);
        // Android rejects starting an activity from a non-Activity context without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The back extra is added only when true, so in the other case the receiver finds it
        // absent rather than false.
        if (back) {
            intent.putExtra("intent_start_activity_show_back_flag", true);
        }
        UpgrageModleHelper.getContext().startActivity(intent);
    }
}
