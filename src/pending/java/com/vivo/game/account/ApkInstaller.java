/*
 * Receives a downloaded APK path through onSuccess, checks it on a background thread, and requests
 * installation by sending a broadcast. The path must be non-empty, point to an existing regular
 * file, parse into a package, and pass PackageFilter. The first failed check shows an error toast,
 * reports the failure and resets AppContext, and no broadcast is sent.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkInstaller implements ValueListener {
    public static final String EXTRA_APK_PATH = "apk_file_path";
    public static final String EXTRA_APK_VERSION = "apk_file_version";
    public static final String EXTRA_APK_SIZE = "apk_file_size";
    public final Context context;

    public ApkInstaller(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(final String apkPath) {
        logInfo("Start installing: " + apkPath);
        // Runs off the calling thread because it does file checks and parsing.
        TaskExecutor.executeAsync(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(apkPath)) {
                    showUpdateErrorAndReport();
                    return;
                }
                File file = new File(apkPath);
                if (!file.exists() || !file.isFile()) {
                    showUpdateErrorAndReport();
                    return;
                }
                ApfPackage pkg = ApkParser.PARSER.parse(file);
                if (pkg == null || !PackageFilter.INSTANCE.isAllowed(pkg.packageName)) {
                    showUpdateErrorAndReport();
                    return;
                }
                // The install request is carried in this action's extras: task=install, plus the
                // package name, the path, the file size in bytes from File.length, and the parsed
                // version.
                Intent intent = new Intent("com.vivo.apf.client.BROADCAST");
                intent.putExtra("task", "install");
                Bundle bundle = new Bundle();
                bundle.putString("pkgName", pkg.packageName);
                bundle.putString(EXTRA_APK_PATH, apkPath);
                bundle.putLong(EXTRA_APK_SIZE, file.length());
                bundle.putString(EXTRA_APK_VERSION, pkg.version);
                intent.putExtras(bundle);
                // With a null context the request is dropped without any error report.
                if (context != null) {
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Download failures are ignored, with no toast and no report.
     */
    @Override
    public void onFailure(String error) {

    }

    private void showUpdateErrorAndReport() {
        // Posted to the main thread because a Toast needs a Looper thread; the report and reset
        // also run there, even when no activity is current and the toast is skipped.
        TaskExecutor.executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (ProcessManager.get().currentActivity != null) {
                    Toast.makeText(ProcessManager.get().currentActivity, "安装更新异常，请在开心玩中更新", Toast.LENGTH_SHORT).show();
                }
                Map<String, String> map = new HashMap<>();
                String pkgName = ProcessManager.get().getCurrentPackage();
                map.put("package", pkgName);
                AppContext.getInstance().getReporter().report("00033|198", map);
                AppContext.getInstance().reset();
            }
        });
    }

    public static void logInfo(String msg) {
        // no-op
    }
}
