/*
 * Tests the crash recovery screen together with one dialog factory. crashRightAfterLaunch repeats
 * CrashCollectorTest's start-then-crash cycle a given number of times, with the same error and
 * with System.exit blocked, and returns the activity the collector asked to start, if any. Three
 * launches open nothing, while four open CrashRecoverActivity and kill the process. Its dialog's
 * clear-data button deletes the registered cache file and the app's files, and its cancel button
 * finishes the activity and kills the process. Here platformHandler ignores every error, so
 * nothing happens after the collector.
 */
package com.vivo.ic.crashcollector;

import static com.vivo.ic.crashcollector.CrashCollectorTest.crashOnThread;
import static com.vivo.ic.crashcollector.CrashCollectorTest.drain;
import static com.vivo.ic.crashcollector.CrashCollectorTest.startProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.vivo.ic.crashcollector.model.CrashRecoverActivity;
import com.vivo.ic.crashcollector.vivostyledialog.PadDialogFactory;
import com.vivo.ic.crashsdk.R;
import com.vivo.stubs.CrashServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecoverScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Registered through addCachePath at every launch; the clear-data test expects it to be
     * deleted.
     */
    private File cached;

    @Before
    public void setUp() throws Exception {
        CrashServer.start();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A no-op handler, unlike CrashCollectorTest's, so a crash that the collector passes on
        // ends quietly.
        CrashCollectorTest.platformHandler = (t, e) -> { };
        cached = new File(Environment.getExternalStorageDirectory(), "game.cache");
        // The parent directories must exist or createNewFile throws.
        cached.getParentFile().mkdirs();
        cached.createNewFile();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /** Launches that each crash the same way right after the first page opens. */
    private Intent crashRightAfterLaunch(int launches) throws Exception {
        RuntimeException error = null;
        try {
            Integer.parseInt("not a number");
        } catch (NumberFormatException e) {
            // thrown by the platform: crashes inside the collector's own package are never handled
            error = e;
        }
        // Restored in the finally block, so the exit block never outlives the launches.
        SecurityManager previous = System.getSecurityManager();
        // the collector ends the process with System.exit after it opened the recovery screen
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Throwing here makes System.exit fail on the crashing thread, so the test JVM
                // keeps running.
                throw new SecurityException("exit " + status);
            }

            // Allowing every other permission keeps Robolectric working and lets the finally block
            // put the previous manager back.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            for (int i = 0; i < launches; i++) {
                // Every pass is a new process crashing with the same NumberFormatException object,
                // so each crash repeats the one before it.
                CrashCollector collector = startProcess();
                collector.addCachePath(cached.getPath());
                Robolectric.buildActivity(Activity.class).setup();
                drain(collector);
                crashOnThread(error);
            }
        } finally {
            System.setSecurityManager(previous);
        }
        // Null when no launch made the collector start an activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Finds the first view showing the text and walks up to the nearest ancestor that has a click
     * listener. The call fails with an exception if the text is absent or no ancestor is
     * clickable.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void padDialogIsCreatedWithoutAView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing null for the view must still produce a dialog.
        assertNotNull(new PadDialogFactory().createDialog(activity, null));
    }

    @Test
    public void thirdRepeatDoesNotOpenTheScreen() throws Exception {
        // Three repeated crashes are not enough to open the screen; the next test shows that four
        // open it.
        assertEquals(null, crashRightAfterLaunch(3));
    }

    @Test
    public void repeatedCrashOpensTheScreenWhoseButtonsClearDataAndExit() throws Exception {
        // Cleared first so that wasKilled reports a kill made during this test only.
        ShadowProcess.clearKilledProcesses();
        Intent intent = crashRightAfterLaunch(4);
        assertEquals(CrashRecoverActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A file in the app's private files directory, which clear data is expected to remove
        // along with the cache file.
        File saved = new File(app.getFilesDir(), "save.dat");
        saved.createNewFile();
        ActivityController<CrashRecoverActivity> controller =
                Robolectric.buildActivity(CrashRecoverActivity.class, intent).setup();
        Dialog main = ShadowDialog.getLatestDialog();
        assertTrue(main.isShowing());
        View content = main.findViewById(R.id.title).getRootView();
        // On this screen the reinstall and update options stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.reInstallLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.updateLayout).getVisibility());

        clickText(content, app.getString(R.string.vivo_crash_clear_data));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The clear-data button opens a separate confirmation dialog and hides the main one.
        assertNotSame(main, confirm);
        assertFalse(main.isShowing());
        confirm.findViewById(R.id.clear).performClick();
        // Polls for at most 50 × 20 ms = 1 second, because deleting the files is not done by the
        // time the click returns.
        for (int i = 0; i < 50 && cached.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(cached.exists());
        assertFalse(saved.exists());
        // After clearing, the main dialog is shown again.
        assertTrue(main.isShowing());

        // Reset so that the check below reflects the cancel button only, not the kill from the
        // crash.
        ShadowProcess.clearKilledProcesses();
        clickText(content, app.getString(R.string.vivo_crash_cancel));
        assertTrue(controller.get().isFinishing());
        // The kill is not done by the time the click returns; moving the main looper's clock on by
        // 500 ms lets delayed work run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
