/*
 * Drives the upgrade library through UpgradeManager's checks under Robolectric. The test plays the
 * system's part by starting the VivoUpgradeActivityDialog intents the library asks for. Before
 * each test, startFreshProcess puts the library's static state back to that of a new process, and
 * UpgradeServer is given a version to offer. Asynchronous work is awaited by waitFor, which polls
 * a condition while running the main looper. daysPass moves stored timestamps back to stand in for
 * elapsed days. The tests cover the "latest" toast, download with a SHA-256 check and the install
 * intent, a force upgrade, the remind and ignore rules, download error texts, and the no-network
 * code.
 */
package com.vivo.upgradelibrary;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.prefs.PrefsManager;
import com.vivo.upgradelibrary.common.request.chain.UpdateQuery;
import com.vivo.upgradelibrary.common.upgrademode.BaseNormalUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallToolsImp;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.InstallTools;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import com.vivo.game.account.UpgradeManager;
import com.vivo.stubs.UpgradeServer;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeJobsTest {
    /**
     * A new Application for each test, taken after the static reset so that the library
     * initializes against this one.
     */
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        UpgradeServer.start();
        // Must run before anything touches the library, or initialization would see the state the
        // last test left behind.
        startFreshProcess();
        // the app sets the library up as it starts
        app = RuntimeEnvironment.getApplication();
        // A new Prefs object replaces the one the last test's Application left in the holder.
        PrefsManager.Holder.INSTANCE = new PrefsManager.Prefs();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Withdrawing the published version keeps the next test from seeing this one's offer.
        UpgradeServer.withdraw();
    }

    /**
     * Each test gets a new Application but the same classes: the library's process-wide state is
     * put back to that of a freshly started process, so that initialize runs for the app started after it.
     */
    public static void startFreshProcess() {
        com.vivo.upgradelibrary.common.modulebridge.UpgradeState.setSelectedIndex(-1);
        com.vivo.upgradelibrary.common.modulebridge.UpgradeState.setProgressLimit(40);
        com.vivo.upgradelibrary.common.modulebridge.UpgradeState.setSpeedLimit(40);
        com.vivo.upgradelibrary.common.modulebridge.UpgradeState.setEnabled(false);
        VivoUpgradeActivityDialog.setsActivityIsOk(false);
        // Any query still running from an earlier test is cancelled, and its cached answer is
        // dropped, so the first check here goes to the server.
        UpdateQuery.getInstance().cancelCurrent();
        UpdateQuery.getInstance().setLatestInfo(null);
        PathManager.getInstance().downloadPath = "";
        // The cache may hold entries built for an earlier test's Application.
        FileProvider.sStrategyCache.clear();
    }

    /** A user check against a server with no newer version answers "latest". */
    @Test
    public void checkWithNoNewerVersionReportsLatest() throws Exception {
        // With nothing published, the server has no newer version to offer.
        UpgradeServer.withdraw();
        UpgradeManager.INSTANCE.versionUpgradeCheck(activity, UpgradeManager.INSTANCE.getCHECK_BY_USER(), null);
        // The toast comes from asynchronous work, so the test waits for it instead of reading it
        // at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.vivo_upgrade_msg_latest_version), ShadowToast.getTextOfLatestToast());
    }

    /** With a newer version the normal dialog shows; upgrading downloads, verifies and hands the package to the installer. */
    @Test
    public void newerVersionShowsDialogThenDownloadsVerifiesAndInstalls() throws Exception {
        // Publish takes a version code, a name, a mode and a description. Mode 1 is the normal,
        // dismissable dialog; forceUpgradeCannotBeDismissed uses 3 for a forced one.
        UpgradeServer.publish(1000, "2.0.0", 1, "Faster games");
        UpgradeManager.INSTANCE.versionUpgradeCheck(activity, UpgradeManager.INSTANCE.getCHECK_BY_USER(), null);
        Dialog dialog = showUpgradeDialog();
        assertTrue(dialog.isShowing());
        TextView desc = dialog.findViewById(R.id.vivo_upgrade_desc_message);
        assertEquals("Faster games", desc.getText().toString());

        dialog.findViewById(R.id.vivo_upgrade_ok).performClick();
        // Started intents with other actions are dropped until one with ACTION_VIEW appears.
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(PathManager.getInstance().getApkPath());
        assertTrue(apk.exists());
        // The downloaded file's digest must equal the one the server announced.
        assertEquals(UpgradeServer.announcedSha256(), sha256(apk));
    }

    /** A package downloaded at an earlier check is offered at the next one, and its install button installs it. */
    @Test
    public void earlierDownloadIsOfferedForInstall() throws Exception {
        UpgradeServer.publish(1007, "2.0.7", 1, "Faster games");
        UpgradeManager.INSTANCE.versionUpgradeCheck(activity, UpgradeManager.INSTANCE.getCHECK_BY_USER(), null);
        showUpgradeDialog().findViewById(R.id.vivo_upgrade_ok).performClick();
        waitForStarted(Intent.ACTION_VIEW);

        // A second user check against the same published version comes after the first download
        // has finished.
        UpgradeManager.INSTANCE.versionUpgradeCheck(activity, UpgradeManager.INSTANCE.getCHECK_BY_USER(), null);
        showUpgradeDialog().findViewById(R.id.vivo_upgrade_ok).performClick();
        assertEquals("application/vnd.android.package-archive", waitForStarted(Intent.ACTION_VIEW).getType());
    }

    /** The install-optimal listener hears of the end of an immediate install only after its start. */
    @Test
    public void installEndFollowsInstallStart() throws Exception {
        UpgradeServer.publish(1008, "2.0.8", 1, "Faster games");
        UpgradeManager.INSTANCE.versionUpgradeCheck(activity, UpgradeManager.INSTANCE.getCHECK_BY_USER(), null);
        showUpgradeDialog();
        // The app's package info is changed to list INSTALL_PACKAGES as granted before the
        // immediate install is started.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[]{"android.permission.INSTALL_PACKAGES"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        StringBuilder heard = new StringBuilder();
        ModuleBridgeManager.getInstance().setInstallCallback(new OnInstallCallback() {
            @Override public void onInstallStart() { heard.append("start "); }
            @Override public void onInstallFinished(boolean success) { }
        });
        ModuleBridgeManager.getInstance().setInstallOptimal(new InstallOptimal() {
            @Override public void onApkDownloadEnd(InstallTools tools) { }
            @Override public void onInstallEnd() { heard.append("end"); }
        });
        try {
            new InstallToolsImp(app, PathManager.getInstance().getApkPath(), "puzzle.apk").startInstall(true);
            waitFor(() -> heard.toString().contains("end"));
            // Equality on the exact string checks the order: "start " must already be there when
            // "end" arrives.
            assertEquals("start end", heard.toString());
        } finally {
            // Both listeners live on the ModuleBridgeManager singleton, so they are cleared even
            // if the test fails, keeping them out of later tests.
            ModuleBridgeManager.getInstance().setInstallCallback(null);
            ModuleBridgeManager.getInstance().setInstallOptimal(null);
        }
    }

    /** A force upgrade's dialog cannot be dismissed: back is consumed and its only other way out is leaving the app. */
    @Test
    public void forceUpgradeCannotBeDismissed() throws Exception {
        UpgradeServer.publish(1001, "2.0.1", 3, "Required fix");
        // A launch check with the Application context, where the user checks use the activity.
        UpgradeManager.INSTANCE.versionUpgradeCheck(app, UpgradeManager.INSTANCE.getCHECK_WHEN_LAUNCH(), null);
        Dialog dialog = showUpgradeDialog();
        // A whole back press, down and then up, is sent to the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs anything the key events posted, so a dismiss would already have happened before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        TextView exit = dialog.findViewById(R.id.vivo_upgrade_cancel);
        assertEquals(app.getString(R.string.vivo_upgrade_exit_app), exit.getText().toString());
    }

    /** "Don't remind me for 7 days" keeps the launch check quiet for those days, then the dialog comes back. */
    @Test
    public void dontRemindHoldsForItsDays() throws Exception {
        UpgradeServer.publish(1003, "2.0.3", 1, "Faster games");
        Dialog dialog = launchCheckShowsDialog();
        CheckBox noRemind = dialog.findViewById(R.id.vivo_upgrade_no_more_warning);
        // The template gets "7" as its argument, matching the seven days the test then simulates.
        assertEquals(app.getString(R.string.vivo_upgrade_no_notice_in_seven, "7"), noRemind.getText().toString());
        noRemind.performClick();
        dialog.findViewById(R.id.vivo_upgrade_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // After 1 day the check stays silent; after another 7, 8 days in total, the seven-day
        // window has passed and the dialog returns.
        daysPass(1);
        assertFalse(launchCheckShowsAnything());
        daysPass(7);
        assertTrue(launchCheckShowsDialog().isShowing());
    }

    /** "Ignore this version" (offered from the third showing) silences that version; a newer one shows again. */
    @Test
    public void ignoredVersionStaysQuietUntilANewerOne() throws Exception {
        UpgradeServer.publish(1004, "2.0.4", 1, "Faster games");
        Dialog dialog = null;
        // Three launch checks, a day apart. Only the first two are cancelled, so the third dialog
        // is still open for the ignore checkbox.
        for (int showing = 1; showing <= 3; showing++) {
            dialog = launchCheckShowsDialog();
            if (showing < 3) {
                dialog.findViewById(R.id.vivo_upgrade_cancel).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                daysPass(1);
            }
        }
        CheckBox ignore = dialog.findViewById(R.id.vivo_upgrade_no_more_warning);
        // By the third showing, the checkbox offers to ignore the version instead of the seven-day
        // option.
        assertEquals(app.getString(R.string.vivo_upgrade_ignore_version), ignore.getText().toString());
        ignore.performClick();
        dialog.findViewById(R.id.vivo_upgrade_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        daysPass(1);
        assertFalse(launchCheckShowsAnything());
        // A newer version code, 1005, lifts the silence that applies to 1004.
        UpgradeServer.publish(1005, "2.0.5", 1, "Even faster");
        daysPass(1);
        assertTrue(launchCheckShowsDialog().isShowing());
    }

    /** A download that fails for want of disk (3) says so; a package of the wrong size (23) offers to download again. */
    @Test
    public void downloadFailuresShowWhatTheirCodesMean() throws Exception {
        UpgradeServer.publish(1006, "2.0.6", 1, "Faster games");
        UpgradeManager.INSTANCE.versionUpgradeCheck(activity, UpgradeManager.INSTANCE.getCHECK_BY_USER(), null);
        showUpgradeDialog();
        // A normal-mode offer leaves a BaseNormalUpgrade as the controller; the cast throws if
        // some other type is there.
        BaseNormalUpgrade upgrade = (BaseNormalUpgrade) ModuleBridgeManager.getInstance().getUpgradeController();

        // Codes 3 (disk full) and 23 (wrong size) are given straight to the failure callback, with
        // no real download involved.
        upgrade.onDownloadFailed(new DownloadState(3, "Exception: ENOSPC (No space left on device)"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.vivo_upgrade_download__disk_not_enough), text(R.id.vivo_upgrade_errormsg));

        upgrade.onDownloadFailed(new DownloadState(23, "file size is error"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.vivo_upgrade_download_file_exception_text), text(R.id.vivo_upgrade_errormsg));
        assertEquals(app.getString(R.string.vivo_upgrade_redownload), text(R.id.vivo_upgrade_ok));
    }

    private static String text(int id) {
        // Always reads from the newest dialog, the one the failure handling last updated.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private Dialog launchCheckShowsDialog() throws Exception {
        UpgradeManager.INSTANCE.versionUpgradeCheck(app, UpgradeManager.INSTANCE.getCHECK_WHEN_LAUNCH(), null);
        return showUpgradeDialog();
    }

    /** Runs a launch check to its end; true if a dialog is showing afterwards. */
    private boolean launchCheckShowsAnything() throws Exception {
        // start() is called here only to reach the server; the request count is taken before the
        // check so the wait below can spot the new one.
        int before = UpgradeServer.start().received(UpgradeServer.PATH).size();
        UpgradeManager.INSTANCE.versionUpgradeCheck(app, UpgradeManager.INSTANCE.getCHECK_WHEN_LAUNCH(), null);
        // The check counts as done once its request has reached the server and no query task is
        // still running.
        waitFor(() -> UpgradeServer.start().received(UpgradeServer.PATH).size() > before
                && !UpdateQuery.getInstance().hasRunningTask());
        // A second of main-looper time lets results posted with a short delay arrive before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            // The library only asks for its dialog activity; it must be started here for any
            // dialog to appear.
            Robolectric.buildActivity(VivoUpgradeActivityDialog.class, next).setup();
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    /** Moves the times the upgrade library stored back by the given days, as if they had passed. */
    private void daysPass(int days) {
        SharedPreferences prefs = app.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only these two stored times are moved back; the test relies on them for both the
        // seven-day rule and the ignore rule.
        for (String key : new String[]{"vivo_upgrade_pref_normal_mode_lastest_used_time",
                "vivo_upgrade_pref_normal_mode_ignore_start_time"}) {
            long time = prefs.getLong(key, -1);
            // Keys never written read back as -1 and are skipped, so moving time never creates
            // them.
            if (time > 0) {
                // One day is 24 × 3600 × 1000 = 86,400,000 ms; the 24L keeps the product in long
                // arithmetic, so a large day count cannot overflow int.
                editor.putLong(key, time - days * 24L * 3600 * 1000);
            }
        }
        // commit writes at once, so the next check reads the moved times.
        editor.commit();
        // the library keeps a fresh answer for a minute; that has long passed too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
    }

    /** A package whose SHA-256 differs from the announced one is deleted instead of installed. */
    @Test
    public void packageWithWrongSha256IsRefused() throws Exception {
        UpgradeServer.publish(1002, "2.0.2", 1, "Faster games");
        // The package served from now on will not match the announced SHA-256.
        UpgradeServer.damagePackage();
        UpgradeManager.INSTANCE.versionUpgradeCheck(activity, UpgradeManager.INSTANCE.getCHECK_BY_USER(), null);
        showUpgradeDialog().findViewById(R.id.vivo_upgrade_ok).performClick();
        File apk = new File(PathManager.getInstance().getApkPath());
        // Waits until the package has been requested and UpgradeState's speed limit has reached
        // 90, which the test uses as its sign that the download has been dealt with.
        waitFor(() -> !UpgradeServer.start().received(UpgradeServer.PATH + "/package").isEmpty()
                && com.vivo.upgradelibrary.common.modulebridge.UpgradeState.getSpeedLimit() == 90);
        assertFalse(apk.exists());
        Intent next;
        // Every started intent is drained, and none may be an ACTION_VIEW install.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    /** Without a network the check answers with its code (302) and tells the user. */
    @Test
    public void noNetworkReportsItsCode() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info and no active default network, the device appears offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setDefaultNetworkActive(false);
        int[] stat = {0};
        // The query helper is called directly, with the user-check configuration and a callback
        // that records the stat it reports.
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(UpgrageModleHelper.FLAG_CHECK_BY_USER),
                info -> stat[0] = info.stat, null);
        // stat starts at 0, so any reported code ends the wait.
        waitFor(() -> stat[0] != 0);
        assertEquals(302, stat[0]);
        assertEquals(app.getString(R.string.vivo_upgrade_network_error), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the dialog activity the library asked for and returns the dialog it shows. */
    private Dialog showUpgradeDialog() throws Exception {
        Dialog shown = ShadowDialog.getLatestDialog();
        // The array lets the lambda read whether a dialog was already showing, so that an old
        // dialog is not taken for the new one.
        boolean[] wasShowing = {shown != null && shown.isShowing()};
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Any other activity request fails the test at once.
                assertEquals(VivoUpgradeActivityDialog.class.getName(), next.getComponent().getClassName());
                Robolectric.buildActivity(VivoUpgradeActivityDialog.class, next).setup();
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Accepts a showing dialog that is either a different one, or the same one when
            // nothing was showing before.
            return latest != null && latest.isShowing() && (latest != shown || !wasShowing[0]);
        });
        // the buttons ignore clicks within a second of the last one (the clock starts near 0 here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Read again, because the two seconds of idling may have changed the newest dialog.
        return ShadowDialog.getLatestDialog();
    }

    private Intent waitForStarted(String action) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Started intents with other actions are consumed and dropped, not kept for later
            // calls.
            if (next != null && action.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String sha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The file is read in 8 KB chunks until read returns -1 at its end.
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so a SHA-256 digest gives 64 characters.
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 10 seconds of real time, not of the main looper's clock.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the timeout, so a condition that becomes true on the
        // last pass still passes.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs the main looper's pending work and then sleeps 20 ms to give
            // background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
