/*
 * Replaces PackageInstaller.Session's commit under Robolectric. It looks up the session's package
 * and builds a status intent with the package name, status and message. Unless failing is set, it
 * installs the package with versionCode, then sends the intent to the caller's IntentSender. Both
 * static fields are read on each commit, so a test sets them before committing.
 */
package com.vivo.game.download;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's package installer as a test's host: Robolectric's session shadow, whose commit
 * also reports the status (EXTRA_STATUS) the way the platform does and installs the package.
 * {@link #failing} makes the next commits fail.
 */
@Implements(PackageInstaller.Session.class)
public class InstallerHost extends ShadowPackageInstaller.ShadowSession {
    /**
     * volatile, so a value set on the test thread is seen by a commit running on another thread.
     */
    public static volatile boolean failing;
    /**
     * The version code given to each package a successful commit installs.
     */
    public static volatile long versionCode = 7;

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        try {
            // The session id is private to Robolectric's ShadowSession, so it is read by
            // reflection to find this session's info.
            Field id = ShadowPackageInstaller.ShadowSession.class.getDeclaredField("sessionId");
            id.setAccessible(true);
            PackageInstaller installer = RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
            String pkg = installer.getSessionInfo(id.getInt(this)).getAppPackageName();
            // On failure the status is STATUS_FAILURE_INVALID with a message; on success the
            // message extra is null.
            Intent result = new Intent().putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, pkg)
                    .putExtra(PackageInstaller.EXTRA_STATUS, failing
                            ? PackageInstaller.STATUS_FAILURE_INVALID : PackageInstaller.STATUS_SUCCESS)
                    .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, failing ? "INSTALL_FAILED_INVALID_APK" : null);
            // The package is installed before the status is sent, so a receiver of STATUS_SUCCESS
            // can already find it.
            if (!failing) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.setLongVersionCode(versionCode);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, result, null, null);
        } catch (Exception e) {
            // Reflection or send failures are rethrown unchecked, since this override of commit
            // declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
