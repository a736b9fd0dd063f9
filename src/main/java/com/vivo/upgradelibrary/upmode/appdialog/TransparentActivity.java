/*
 * An invisible activity used as a launch point for installing an APK. startInstallActivity checks
 * its arguments, puts the path into an "upgrade_apk_path" extra and starts this activity,
 * reporting success as a boolean. onCreate reads the extra back, passes a non-empty path to
 * InstallVersionHelper.installApk, and finishes at once.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.install.helper.InstallVersionHelper;

public class TransparentActivity extends Activity {

    /**
     * 启动透明页面来安装指定路径的apk
     *
     * @param context 上下文
     * @param targetApkPath apk路径
     * @return 是否启动成功
     */
    public static boolean startInstallActivity(Context context, String targetApkPath) {
        // A null context or a null or empty path returns false without starting anything.
        if (context == null || TextUtils.isEmpty(targetApkPath)) {
            Log2.info("TransparentActivity", "startInstallActivity param null,return!");
            return false;
        }

        Intent intent = new Intent(context, TransparentActivity.class);
        // NEW_TASK lets a context that is not an Activity, such as an application context, start
        // this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("upgrade_apk_path", targetApkPath);

        // Any exception from startActivity is logged and reported as false instead of reaching the
        // caller.
        try {
            context.startActivity(intent);
            Log2.info("TransparentActivity", "startInstallActivity success ,return true");
        } catch (Exception e) {
            Log2.warn("TransparentActivity", "error", e);
            Log2.info("TransparentActivity", "startInstallActivity failed ,return false");
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.info("TransparentActivity", "onCreate");

        Intent intent = getIntent();
        if (intent != null) {
            // Starts empty, so a failed extra read leaves nothing to install. A missing extra
            // returns null, and the isEmpty check below skips it as well.
            String upgradeApkPath = "";

            try {
                upgradeApkPath = intent.getStringExtra("upgrade_apk_path");
            } catch (Exception e) {
                Log2.warn("TransparentActivity", "intent error ", e);
            }

            if (!TextUtils.isEmpty(upgradeApkPath)) {
                InstallVersionHelper.installApk(this, upgradeApkPath);
            }

            // Finishes right after handing off the install, and also when no path was found, so
            // the transparent page does not stay open.
            finish();
        }
    }
}
