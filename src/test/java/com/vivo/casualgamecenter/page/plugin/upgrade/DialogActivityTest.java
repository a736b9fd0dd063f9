/*
 * DialogActivity is driven through its intent extras. With an APK path, version and size it shows
 * an install dialog whose message names the version. Its install button then sends a view intent
 * for the file, and the activity finishes. Without a path no dialog appears at all.
 */
package com.vivo.casualgamecenter.page.plugin.upgrade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.game.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void downloadedApkIsOfferedAndHandedToTheInstaller() throws Exception {
        // The installer is set up once per process; each test has a new application.
        com.vivo.game.account.PackageInstallManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The file is written to the app's files directory with 2048 bytes, so it exists and
        // apk.length() gives a nonzero value for the size extra.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin.apk");
        Files.write(apk.toPath(), new byte[2048]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("apk_file_path", apk.getPath())
                .putExtra("apk_file_version", "2.1.0")
                .putExtra("apk_file_size", apk.length());
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_install_dialog_message)).getText().toString().contains("2.1.0"));
        dialog.findViewById(R.id.btn_install_dialog_install).performClick();
        // Drains the main looper so any work the click posted has run before the started intent is
        // read from the shadow application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The data URI is the file scheme followed by the exact path passed in the apk_file_path
        // extra.
        assertEquals("file://" + apk.getPath(), install.getDataString());
        // Handing the file over also finishes the activity, so nothing is left on screen behind
        // the installer.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutAnApkNothingIsShown() {
        // Only the version extra is set, leaving out both the path and the size, so a missing file
        // path alone is enough to suppress the dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("apk_file_version", "2.1.0");
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
