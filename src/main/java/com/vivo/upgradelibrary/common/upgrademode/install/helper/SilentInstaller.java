/*
 * Writes an APK file into a new PackageInstaller session and commits it, turning the outcome into
 * an int code. install creates a full-install session for packageName, streams the file into the
 * session, fsyncs, and commits with a broadcast PendingIntent whose request code is the session
 * id. Any exception along the way is logged and turns into the failure code.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.vivo.upgradelibrary.common.log.Log2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 静默安装（Android P 起）：通过 PackageInstaller 会话提交安装包。
 * 返回 1 表示已提交，-2 表示失败（与 pm 安装的返回码一致）。
 */
public final class SilentInstaller {
    private static final String TAG = "SilentInstaller";

    public static int install(Context context, String apkPath, String packageName) {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        try {
            int sessionId = packageInstaller.createSession(params);
            // The session is closed after commit. The install continues in the system, and its
            // result arrives through the IntentSender, not through this method's return value.
            try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkPath);
                     OutputStream out = session.openWrite(packageName, 0, -1)) {
                    byte[] buffer = new byte[65536];
                    // Copies the file in 64 KiB chunks until read returns -1 at the end of the
                    // file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // fsync runs before the stream closes and before commit, so the written bytes
                    // are persisted first.
                    session.fsync(out);
                }
                Intent intent = new Intent(context, context.getClass()).setPackage(context.getPackageName());
                // FLAG_IMMUTABLE is required for PendingIntents on apps targeting Android S and
                // later. Using sessionId as the request code keeps the PendingIntents of different
                // sessions distinct.
                PendingIntent sender = PendingIntent.getBroadcast(context, sessionId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                session.commit(sender.getIntentSender());
            }
            return 1;
        } catch (Exception e) {
            Log2.warn(TAG, "silent install error", e);
            return -2;
        }
    }
}
