/*
 * Shows the crash-recovery dialog and turns the user's choice into an action: reinstall the
 * installed package, clear data through a second confirmation dialog, run an upgrade, or exit.
 * onCreate builds the main dialog with the factory from OsFactory and finishes at once if that
 * fails. The back key, the home key, the exit button and any dismissal not started by a button all
 * end in finishWithRestart. Two flags coordinate the listener classes: clearRequested stops a
 * button-driven dismissal from finishing the activity, and finishPending defers a finish until the
 * next onResume.
 */
package com.vivo.ic.crashcollector.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.core.OsFactory;
import com.vivo.ic.crashcollector.report.WorkerThread;
import com.vivo.ic.crashcollector.upgrade.RecoverHandler;
import com.vivo.ic.crashcollector.upgrade.UpgradeReflectUtil;
import com.vivo.ic.crashcollector.upgrade.UpgradeSdk400;
import com.vivo.ic.crashcollector.upgrade.UpgradeSdk500;
import com.vivo.ic.crashcollector.upgrade.UpgradeSdk600;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.HomeWatcher;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.vivostyledialog.DialogFactory;
import com.vivo.ic.crashsdk.R;

import java.util.HashSet;

public class CrashRecoverActivity extends Activity {
    /**
     * Created with the activity, registered with homeWatcher in onCreate and removed in onDestroy.
     * Both calls must see this same instance, so it must not be replaced in between.
     */
    public HomeWatcher.HomeWatcherListener homeListener = new HomeKeyListener(this);
    public RecoverHandler recoverHandler;
    public Dialog mainDialog;
    public Dialog clearDialog;
    public DialogFactory dialogFactory;
    public View contentView;
    /**
     * Set from the pathCache intent extra in onCreate; it is null when the launching intent
     * carries no such extra.
     */
    public HashSet pathCache;
    /**
     * Stays null until setPendingData stores something, and updateClick does nothing with the
     * upgrade handler while it is null.
     */
    public Object pendingData;
    public HomeWatcher homeWatcher;
    /**
     * Set only in dismissForClear, just before the main dialog is dismissed. DismissListener
     * clears it after each dismissal.
     */
    public boolean clearRequested = false;
    /**
     * Set through setFinishPending and consumed in onResume.
     */
    public boolean finishPending = false;

    /**
     * Always returns true; there is no device or version check here.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Returns its argument, so a caller can store the value and use it in one expression.
     */
    public static Object setPendingData(CrashRecoverActivity activity, Object data) {
        activity.pendingData = data;
        return data;
    }

    public static boolean isClearRequested(CrashRecoverActivity activity) {
        return activity.clearRequested;
    }

    /**
     * Returns the value just written, false.
     */
    public static boolean resetClearRequested(CrashRecoverActivity activity) {
        activity.clearRequested = false;
        return false;
    }

    public static RecoverHandler getRecoverHandler(CrashRecoverActivity activity) {
        return activity.recoverHandler;
    }

    /**
     * Returns the value just written, true.
     */
    public static boolean setFinishPending(CrashRecoverActivity activity) {
        activity.finishPending = true;
        return true;
    }

    public static View getContentView(CrashRecoverActivity activity) {
        return activity.contentView;
    }

    public static HashSet getPathCache(CrashRecoverActivity activity) {
        return activity.pathCache;
    }

    /**
     * Does nothing if the main dialog was never created or is already showing.
     */
    public static void showMainDialog(CrashRecoverActivity activity) {
        Dialog dialog = activity.mainDialog;
        if (dialog != null && !dialog.isShowing()) {
            activity.mainDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("CrashRecoverActivity", "onCreate OsName:" + OsFactory.getInstance().getOsName());
        // getSerializableExtra returns null when the extra is absent, and a value that is not a
        // HashSet fails this cast with ClassCastException.
        this.pathCache = (HashSet) getIntent().getSerializableExtra("pathCache");
        this.dialogFactory = OsFactory.getInstance().getDialogFactory();
        OsFactory.getInstance().attachActivity(this);
        this.contentView = inflateLayout(R.layout.vivo_crash_main_dialog);
        this.mainDialog = this.dialogFactory.createDialog(this, contentView);

        // Without a dialog the activity finishes before any listener, home watcher or update check
        // is set up; the null checks in onDestroy cover that case.
        if (mainDialog == null) {
            finish();
            return;
        }

        mainDialog.show();
        // Touching outside dismisses the dialog, and DismissListener then sees clearRequested as
        // false and finishes the activity.
        mainDialog.setCanceledOnTouchOutside(true);
        mainDialog.setOnKeyListener(new BackKeyListener());
        mainDialog.setOnDismissListener(new DismissListener(this));

        LinearLayout reinstallLayout = (LinearLayout) contentView.findViewById(R.id.reInstallLayout);

        // The reinstall option is shown only when isReinstallAllowed passes.
        if (isReinstallAllowed()) {
            reinstallLayout.setVisibility(View.VISIBLE);
        } else {
            reinstallLayout.setVisibility(View.GONE);
        }

        final TextView titleView = (TextView) contentView.findViewById(R.id.title);
        final String originalTitle = titleView.getText().toString();
        final ApplicationInfo appInfo = getApplicationInfo();
        // Uses the localized label resource when labelRes is non-zero, otherwise the non-localized
        // label. For example, a layout title of "Recover" and a label of "Notes" give
        // "Recover(Notes)".
        final String label = appInfo.labelRes != 0 ? getString(appInfo.labelRes) : appInfo.nonLocalizedLabel.toString();
        titleView.setText(originalTitle + "(" + label + ")");

        // HomeKeyListener finishes the activity on a home press; onDestroy removes the listener
        // and stops the watch.
        homeWatcher = new HomeWatcher(this);
        homeWatcher.addListener(homeListener);
        homeWatcher.startWatch();

        final Handler sendHandler = CrashCollector.getInstance().getSendHandler();

        if (sendHandler != null) {
            // 1004 is the pending CHECK_IS_SAVED message
            sendHandler.removeMessages(1004);
            Logger.debug("CrashRecoverActivity", "clear CHECK_IS_SAVED");
        }

        final IUserConfig userConfig = CrashCollector.getInstance().getIUserConfig();
        // The version checks run from 6.0 downward and the first one that passes picks the
        // handler. Below 4.0 no handler is made, and recoverHandler stays null.
        this.recoverHandler = UpgradeReflectUtil.isAbove6_0() ? new UpgradeSdk600(this)
                : (UpgradeReflectUtil.isAbove5_0() ? new UpgradeSdk500(this)
                : (UpgradeReflectUtil.isAbove4_0() ? new UpgradeSdk400(this) : null));

        // The update check runs only when there is a user config that allows network access and
        // there is a handler; RecoverUpdateHandler receives the result.
        if (userConfig != null && userConfig.isUserAllowAccessNet() && recoverHandler != null) {
            recoverHandler.checkUpdate(new RecoverUpdateHandler(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("CrashRecoverActivity", "onDestroy");

        // Undoes the registration and the watch started in onCreate.
        if (homeWatcher != null) {
            homeWatcher.removeListener(homeListener);
            homeWatcher.stopWatch();
        }

        // Calls release on the upgrade handler chosen in onCreate; this is skipped when no handler
        // was chosen.
        if (recoverHandler != null) {
            recoverHandler.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("CrashRecoverActivity", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("CrashRecoverActivity", "onResume");

        // The flag is cleared before finishing, so a later resume does not run the finish again.
        if (finishPending) {
            finishPending = false;
            finishWithRestart();
        }
    }

    /**
     * Returns false for a system UID, as reported by CrashUtils.isSystemUid, and when the package
     * lookup fails.
     */
    private boolean isReinstallAllowed() {
        if (CrashUtils.isSystemUid(CrashCollector.getInstance().getContext())) {
            return false;
        }

        ApplicationInfo app;

        try {
            app = getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // True only when FLAG_UPDATED_SYSTEM_APP is set, meaning a system app whose built-in
        // version has been replaced by an update; an app the user installed gets false.
        return (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Reports click event 1, then passes the app's own sourceDir, the APK path of the installed
     * package, to CrashUtils.installApk. The activity ends through finishWithRestart whether or
     * not the lookup succeeded.
     */
    public void reInstallClick(View v) {
        reportClick(1);
        ApplicationInfo app = null;

        try {
            app = getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (app == null) {
            finishWithRestart();
            return;
        }

        CrashUtils.installApk(this, app.sourceDir);
        finishWithRestart();
    }

    /**
     * Reports event 2 and swaps the main dialog for the confirmation dialog. dismissForClear sets
     * clearRequested first, so the main dialog's dismissal does not finish the activity.
     */
    public void clearDateClick(View v) {
        reportClick(2);
        dismissForClear();

        if (dialogFactory == null) {
            return;
        }

        // Built once and reused on later clicks; RecoverDialogCallback handles its actions.
        if (clearDialog == null) {
            final View clearTipView = inflateLayout(R.layout.vivo_crash_clear_tip_dialog);
            clearDialog = dialogFactory.createDialogWithActions(this, clearTipView, new RecoverDialogCallback(this));
        }

        if (clearDialog != null && !clearDialog.isShowing()) {
            // Outside touches are ignored, so only the dialog's own actions close it.
            clearDialog.setCanceledOnTouchOutside(false);
            clearDialog.show();
        }
    }

    /**
     * Reports event 3 and hides the main dialog without finishing. The upgrade runs only when both
     * a handler and pendingData exist.
     */
    public void updateClick(View v) {
        reportClick(3);
        dismissForClear();

        if (recoverHandler != null && pendingData != null) {
            recoverHandler.update(pendingData);
        }
    }

    /**
     * Exits without reporting a click event, unlike the other three buttons.
     */
    public void exitClick(View v) {
        finishWithRestart();
    }

    /**
     * Does nothing when the main dialog is absent or already hidden. clearRequested is therefore
     * set only when a dismissal follows, so DismissListener always gets the chance to reset it.
     */
    private void dismissForClear() {
        if (mainDialog != null && mainDialog.isShowing()) {
            clearRequested = true;
            mainDialog.dismiss();
        }
    }

    /**
     * Dismisses the main dialog, calls finish, then posts ProcessKiller on the main looper to run
     * 500 ms later.
     */
    private void finishWithRestart() {
        if (mainDialog != null) {
            mainDialog.dismiss();
        }

        finish();
        new Handler(getMainLooper()).postDelayed(new ProcessKiller(this), 500L);
    }

    public final class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the release of a single back press; key-down and auto-repeat events
            // fall through. Returning true on release keeps the dialog from running its own back
            // handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                finishRecover(CrashRecoverActivity.this);
                return true;
            }

            return false;
        }
    }

    /**
     * Inflates without a parent view. If inflation throws, it logs the exception message and
     * returns null.
     */
    private View inflateLayout(int layoutResId) {
        View view = null;

        try {
            view = LayoutInflater.from(this).inflate(layoutResId, null);
        } catch (Exception e) {
            Logger.error("CrashRecoverActivity", e.getMessage());
        }

        return view;
    }

    /**
     * Posts a SaveStateTask carrying the event id to WorkerThread; the ids are 1 for reinstall, 2
     * for clear and 3 for update.
     */
    private void reportClick(int eventId) {
        WorkerThread.post(new SaveStateTask(this, eventId));
    }

    /**
     * Static entry point that lets the listener classes reach the private finishWithRestart.
     */
    public static void finishRecover(final CrashRecoverActivity activity) {
        activity.finishWithRestart();
    }
}
