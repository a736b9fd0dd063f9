/*
 * Drives installation of the com.vivo.sdkplugin APK in a host activity, using a path from params
 * or an APK copied from assets. setupWindow records the installed version code, then either
 * ResourceInstallTask finds and copies the asset or checkApkAndInstall runs directly; that method
 * checks the file and starts InstallCheckTask, which reads the version name and validates the
 * archive off the main thread before choosing the install or failure dialog. The install dialog
 * hands the file to the system installer, and onActivityResult judges success by comparing version
 * codes. Most outcomes end in finishInstall, which notifies PluginInstallManager, reports an event
 * and closes the activity.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApkInstallActivity extends TransparentActivity implements DialogInterface.OnCancelListener {
    public String apkDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".vivounionapk";
    /**
     * Comes from params in setupWindow and is replaced by ResourceInstallTask when an asset APK is
     * found; every later check and the installer launch read this field.
     */
    public String apkPath;
    /**
     * Parsed with Boolean.valueOf, so a missing value or anything but "true" in any case is false;
     * it picks the negative button label and the error code -4 versus -3, and is passed on to
     * PluginInstallManager.
     */
    public boolean forceInstall;
    /**
     * Holds the result of isPluginValid, written on the background thread and read in
     * onPostExecute; true means the install dialog is shown.
     */
    public boolean installTriggered;
    public AlertDialog installDialog;
    public String pluginId = null;
    public String pluginVersion;
    public AlertDialog promptDialog;

    public ApkInstallActivity(Activity activity, Map<String, String> args) {
        super(activity, args);
        this.installDialog = null;
        this.promptDialog = null;
    }

    @Override
    public int getThemeType() {
        return 1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back on the install dialog ends the flow as a non-success with -3, the same code as
        // declining when installation is not forced.
        finishInstall(false, -3);
    }

    @Override
    public void setupWindow() {
        super.setupWindow();

        apkPath = params.get("apkPath");
        forceInstall = Boolean.valueOf(params.get("forceInstall"));
        // Snapshot of the plugin's installed version code before anything is installed; the dialog
        // click and onActivityResult compare against it to tell whether an install took effect.
        this.oldVersion = VersionUtil.getInstalledVersionCode(this.activity, "com.vivo.sdkplugin");
        LogUtil.i("ApkInstallActivity", "onCreate, mApkPath = " + apkPath + ", mForceInstall = " + forceInstall + ", mOldVersion = " + oldVersion);

        // An empty path means no APK was passed in, so one is looked for in the assets first; that
        // task ends in checkApkAndInstall either way.
        if (TextUtils.isEmpty(this.apkPath)) {
            new ResourceInstallTask().execute(new Void[0]);
        } else {
            checkApkAndInstall();
        }
    }

    /**
     * Stays -1 until setupWindow runs; whether it is at least zero picks the positive button
     * label.
     */
    public int oldVersion = -1;

    private void showInstallDialog() {
        if (this.activity != null && !this.activity.isFinishing()) {
            // Material dialog themes exist only from API 21, so older devices get the device
            // default dialog theme.
            this.installDialog = new AlertDialog.Builder(this.activity, Build.VERSION.SDK_INT < 21 ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Material_Light_Dialog_Alert).setOnCancelListener(this).setTitle("vivo服务安全插件安装").setMessage("版本号：" + pluginVersion + "您尚未安装“vivo服务安全插件”最新版本,安装后可用于vivo帐户登录以及支付，并保障帐户安全。温馨提示：本次安装不耗费流量").setPositiveButton(oldVersion >= 0 ? "立即安装" : "立即安装无需下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If the installed version already rose above the snapshot, the installer is
                    // skipped and the flow succeeds with code -6.
                    if (VersionUtil.getInstalledVersionCode(ApkInstallActivity.this.activity, "com.vivo.sdkplugin") > oldVersion) {
                        ApkInstallActivity.this.finishInstall(true, -6);
                    } else {
                        ApkInstallActivity.this.startInstall(apkPath);
                    }
                    Map<String, String> valueMap = new HashMap();
                    valueMap.put("key", "021");
                    valueMap.put("value", "2");
                    EventReporter.report(valueMap, ApkInstallActivity.this.activity, ApkInstallActivity.this.initialized, ApkInstallActivity.this.clientPkg, null);
                    ApkInstallActivity.this.installDialog.dismiss();
                }
            }).setNegativeButton(this.forceInstall ? "退出" : "稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Forced mode closes with -4 and reports value 0; otherwise it closes with -3
                    // and reports value 1.
                    ApkInstallActivity.this.finishInstall(false, ApkInstallActivity.this.forceInstall ? -4 : -3);
                    Map<String, String> valueMap = new HashMap();
                    if (ApkInstallActivity.this.forceInstall) {
                        valueMap.put("key", "021");
                        valueMap.put("value", "0");
                        EventReporter.report(valueMap, ApkInstallActivity.this.activity, ApkInstallActivity.this.initialized, ApkInstallActivity.this.clientPkg, null);
                    } else {
                        valueMap.put("key", "021");
                        valueMap.put("value", "1");
                        EventReporter.report(valueMap, ApkInstallActivity.this.activity, ApkInstallActivity.this.initialized, ApkInstallActivity.this.clientPkg, null);
                    }
                    ApkInstallActivity.this.installDialog.dismiss();
                }
            }).create();
            this.installDialog.setCanceledOnTouchOutside(false);
            this.installDialog.show();
            // The account for clientPkg supplies pluginId and accountId for the show event; with
            // no account both stay null.
            AccountInfo accountInfo = AccountManager2.getInstance().getAccount(this.clientPkg);
            String accountId = null;
            if (accountInfo != null) {
                this.pluginId = accountInfo.getPluginId();
                accountId = accountInfo.getAccountId();
            }
            Map<String, String> mapHeader = new HashMap();
            mapHeader.put("key", "023");
            mapHeader.put("value", "--");
            EventReporter.report(mapHeader, this.activity, this.initialized, this.clientPkg, this.pluginId, accountId);
        }
    }

    private void checkApkAndInstall() {
        if (apkPath == null) {
            showFailDialog();
            return;
        }
        File apkFile = new File(apkPath);
        // A missing path, a non-file or an empty file all go to the failure dialog, which also
        // covers the case where ResourceInstallTask found or copied nothing.
        if (!apkFile.exists() || !apkFile.isFile() || apkFile.length() <= 0) {
            showFailDialog();
        } else {
            new InstallCheckTask().execute(new Void[0]);
        }
    }

    public class InstallCheckTask extends AsyncTask<Void, Void, Void> {
        @Override // android.os.AsyncTask
        public Void doInBackground(Void... params) {
            pluginVersion = VersionUtil.getApkVersionName(ApkInstallActivity.this.activity, apkPath);
            installTriggered = ApkInstallActivity.this.isPluginValid();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (installTriggered) {
                ApkInstallActivity.this.showInstallDialog();
            } else {
                ApkInstallActivity.this.showFailDialog();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Looks in the vivounionsdk asset folder for the first name ending in .vua, copies it into
     * apkDirectory and points apkPath at the copy.
     */
    public class ResourceInstallTask extends AsyncTask<Void, Void, Void> {
        @Override // android.os.AsyncTask
        public Void doInBackground(Void... params) {
            String installFilename = null;
            String[] fileList = null;
            try {
                fileList = ApkInstallActivity.this.activity.getAssets().list("vivounionsdk");
            } catch (IOException e) {
                LogUtil.e("ApkInstallActivity", "getAssets error = " + e.toString());
            }
            // An unreadable or empty asset folder leaves apkPath unchanged, so checkApkAndInstall
            // then shows the failure dialog.
            if (fileList == null || fileList.length <= 0) {
                return null;
            }
            for (String fileName : fileList) {
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".vua")) {
                    installFilename = fileName;
                    break;
                }
            }
            LogUtil.d("ApkInstallActivity", "ResourceInstallTask --- doInBackground, fileName = " + installFilename);
            if (TextUtils.isEmpty(installFilename)) {
                return null;
            }
            AssetUtil.copyAssetToFile(ApkInstallActivity.this.activity, installFilename, new File(apkDirectory + File.separator + installFilename));
            apkPath = apkDirectory + File.separator + installFilename;
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            ApkInstallActivity.this.checkApkAndInstall();
            super.onPostExecute(result);
        }
    }

    // Both the package name and the signing digest must match the official plugin.
    private boolean isPluginValid() {
        // The package name and digest are read from the archive file, so the check applies to the
        // file about to be installed rather than to anything already installed.
        String packageName = VersionUtil.getApkPackageName(this.activity, this.apkPath);
        return "com.vivo.sdkplugin".equals(packageName) && "96fa19a1ff513cad692bb16eff5a6038".equalsIgnoreCase(VersionUtil.getApkSignatureMd5(this.apkPath));
    }

    private void showFailDialog() {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.promptDialog = new AlertDialog.Builder(this.activity, Build.VERSION.SDK_INT < 21 ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Material_Light_Dialog_Alert).setOnCancelListener(this).setTitle("操作失败").setMessage("您好，为保护您的安全请前往应用商店下载并安装“vivo服务安全插件”最新版本").setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A successful store jump closes the activity through finishActivity alone, so
                    // no result reaches PluginInstallManager on that path; if the jump fails the
                    // flow ends with -2.
                    if (UnionRouter.jumpToAppStore(ApkInstallActivity.this.activity)) {
                        ApkInstallActivity.this.finishActivity();
                    } else {
                        ApkInstallActivity.this.finishInstall(false, -2);
                    }
                    ApkInstallActivity.this.promptDialog.dismiss();
                }
            }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkInstallActivity.this.finishInstall(false, -2);
                    ApkInstallActivity.this.promptDialog.dismiss();
                }
            }).create();
            // Not cancelable, so back cannot dismiss it; the user has to pick one of the two
            // buttons.
            this.promptDialog.setCancelable(false);
            this.promptDialog.setCanceledOnTouchOutside(false);
            this.promptDialog.show();
        }
    }

    private boolean startInstall(String apkPath) {
        Intent intent;
        try {
            intent = new Intent("android.intent.action.VIEW");
            LogUtil.d("ApkInstallActivity", "installApk, apkPath = " + apkPath);
            if (Build.VERSION.SDK_INT > 23) {
                VersionUtil.allowFileUriExposure(true);
            }
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            this.activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            LogUtil.e("ApkInstallActivity", "install apk exception", e);
            UnionRouter.jumpToAppStore(this.activity);
            finishInstall(false, -8);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is judged by version codes, not resultCode: oldVersion -1 (not installed) and 7
        // afterwards gives success with 0, while an unchanged version gives -5.
        int newVersion = VersionUtil.getInstalledVersionCode(this.activity, "com.vivo.sdkplugin");
        LogUtil.i("ApkInstallActivity", "ApkInstallActivity, install finish, newVersion = " + newVersion + ", mOldVersion = " + this.oldVersion + ", resultCode" + resultCode);
        if (newVersion > this.oldVersion) {
            finishInstall(true, 0);
        } else {
            finishInstall(false, -5);
            // Only RESULT_CANCELED (0) and RESULT_FIRST_USER (1) are reported here, with the code
            // as the reason; finishInstall skips its own report for -5, so this is the only one.
            if (resultCode == 0 || resultCode == 1) {
                Map<String, String> valueMap = new HashMap();
                valueMap.put("key", "141");
                valueMap.put("issuc", "2");
                valueMap.put("reason", String.valueOf(resultCode));
                EventReporter.report(valueMap, ApkInstallActivity.this.activity, ApkInstallActivity.this.initialized, ApkInstallActivity.this.clientPkg, null);
            }
        }
    }

    private void finishInstall(boolean success, int errorCode) {
        // The manager learns of each outcome passed through here, along with the forced flag; the
        // activity is then closed whatever the result.
        PluginInstallManager.getInstance().onInstallResult(success, this.forceInstall, errorCode);
        if (success) {
            Map<String, String> valueMap = new HashMap();
            valueMap.put("key", "141");
            valueMap.put("issuc", "1");
            EventReporter.report(valueMap, ApkInstallActivity.this.activity, ApkInstallActivity.this.initialized, ApkInstallActivity.this.clientPkg, null);
        } else if (errorCode != -5) {
            Map<String, String> valueMap2 = new HashMap();
            valueMap2.put("key", "141");
            valueMap2.put("issuc", "2");
            EventReporter.report(valueMap2, ApkInstallActivity.this.activity, ApkInstallActivity.this.initialized, ApkInstallActivity.this.clientPkg, null);
        }
        this.finishActivity();
    }

}
