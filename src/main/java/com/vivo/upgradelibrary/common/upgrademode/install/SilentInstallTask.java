/*
 * Background job queued by InstallManager.doInstall. It verifies the APK through
 * PathManager.computeFileSha256, installs the checked path, maps the outcome to an integer code
 * and acts on it. From API 28 the code comes from SilentInstaller. Below that, the APK must pass a
 * signature check and a file check before ShellUtils.installByPm runs and its output is parsed. A
 * code of 1 means success and triggers exitApp; any other code goes to
 * InstallManager.reportInstallResult, and the speed limit ends at 90 on every path.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.os.Build;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.install.helper.SilentInstaller;
import com.vivo.upgradelibrary.common.utils.ApkSignatureUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.io.File;

/**
 * 静默安装任务：校验安装包后执行安装并上报结果
 */
public final class SilentInstallTask implements Runnable {
    /**
     * The installer supplies the context and the update info; the task reads mUpdateInfo for both
     * verification and reporting.
     */
    public final InstallManager installer;
    public final String apkPath;

    public SilentInstallTask(InstallManager installer, String path) {
        this.installer = installer;
        this.apkPath = path;
    }

    @Override
    public final void run() {
        // A null return means verification failed. A non-null value is used as the path to install
        // from then on, while apkPath is only used for deletion.
        String checkedPath = PathManager.computeFileSha256(this.installer.mUpdateInfo, this.apkPath);
        if (checkedPath != null) {
            // The limit is set before either install route runs and is raised to 90 at the end.
            UpgradeState.setSpeedLimit(80);
            // The -2 default stays when the signature check rejects the APK.
            // INSTALL_FAILED_INVALID_APK maps to the same code, so a reported -2 can come from
            // either.
            int installFailedReason = -2;
            // API 28 and above skip the signature, file and pm steps here and rely on
            // SilentInstaller alone.
            if (Build.VERSION.SDK_INT >= 28) {
                Context context = installer.mContext;
                // SilentInstaller's return value is used directly as the code, overwriting the -2
                // default.
                installFailedReason = SilentInstaller.install(context, checkedPath, context.getPackageName());
            } else {
                Context context = installer.mContext;
                if (checkedPath != null && checkedPath.length() != 0) {
                    // The signature check runs before any file checks; a rejected APK is only
                    // logged and reported with the default code.
                    if (!ApkSignatureUtils.isApkSafe(context, checkedPath)) {
                        Log2.info("Upgrade.PackageUtils", "installSilent apk is not safe!!");
                    } else {
                        File file = new File(checkedPath);
                        // An empty, missing or non-regular file is reported as -3, which is also
                        // the code for INSTALL_FAILED_INVALID_URI.
                        if (file.length() > 0L && file.exists() && file.isFile()) {
                            ShellUtils.ShellResult shellResult = ShellUtils.installByPm(context, checkedPath);
                            String successMsg = shellResult.successMsg;
                            // Success is judged from standard output alone: "Success" or "success"
                            // anywhere in it counts, and the process exit code is never consulted.
                            if (successMsg != null && (successMsg.contains("Success") || shellResult.successMsg.contains("success"))) {
                                installFailedReason = 1;
                            } else {
                                Log2.error("Upgrade.PackageUtils", "commandResult = " + shellResult);
                                Log2.debug("Upgrade.PackageUtils", "installSilent successMsg:" + shellResult.successMsg
                                        + ", ErrorMsg:" + shellResult.errorMsg);
                                // Error text is matched by substring in the order below, and the
                                // first hit wins. For example, text containing
                                // INSTALL_FAILED_OLDER_SDK yields -12, and
                                // INSTALL_PARSE_FAILED_NOT_APK yields -100.
                                String errorMsg = shellResult.errorMsg;
                                if (errorMsg == null) {
                                    // A null error text becomes -1000000, the same code as
                                    // unmatched text at the end of the chain.
                                    installFailedReason = -1000000;
                                } else if (errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
                                    installFailedReason = -1;
                                } else if (errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
                                    installFailedReason = -2;
                                } else if (errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
                                    installFailedReason = -3;
                                } else if (errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                                    installFailedReason = -4;
                                } else if (errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
                                    installFailedReason = -5;
                                } else if (errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
                                    installFailedReason = -6;
                                } else if (errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
                                    installFailedReason = -7;
                                } else if (errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
                                    installFailedReason = -8;
                                } else if (errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
                                    installFailedReason = -9;
                                } else if (errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
                                    installFailedReason = -10;
                                } else if (errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
                                    installFailedReason = -11;
                                } else if (errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
                                    installFailedReason = -12;
                                } else if (errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
                                    installFailedReason = -13;
                                } else if (errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
                                    installFailedReason = -14;
                                } else if (errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
                                    installFailedReason = -15;
                                } else if (errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
                                    installFailedReason = -16;
                                } else if (errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
                                    installFailedReason = -17;
                                } else if (errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
                                    installFailedReason = -18;
                                } else if (errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
                                    installFailedReason = -19;
                                } else if (errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
                                    installFailedReason = -20;
                                } else if (errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
                                    installFailedReason = -21;
                                } else if (errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
                                    installFailedReason = -22;
                                } else if (errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
                                    installFailedReason = -23;
                                } else if (errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
                                    installFailedReason = -24;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
                                    installFailedReason = -100;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
                                    installFailedReason = -101;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
                                    installFailedReason = -102;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
                                    installFailedReason = -103;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
                                    installFailedReason = -104;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
                                    installFailedReason = -105;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
                                    installFailedReason = -106;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
                                    installFailedReason = -107;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
                                    installFailedReason = -108;
                                } else if (errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
                                    installFailedReason = -109;
                                } else if (errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
                                    // This is the last known code; anything not matched above
                                    // falls through to -1000000.
                                    installFailedReason = -110;
                                } else {
                                    installFailedReason = -1000000;
                                }
                            }
                        } else {
                            installFailedReason = -3;
                        }
                    }
                } else {
                    // This branch is reached only for an empty checked path, since null was
                    // handled at the top, and it gets -3 like a bad file.
                    installFailedReason = -3;
                }
            }

            // Only failures are reported. A successful install exits the app with a null callback
            // instead, so success never produces a result event.
            if (installFailedReason != 1) {
                InstallManager.reportInstallResult(installer.mUpdateInfo, installFailedReason);
            } else {
                ExtendUtils.exitApp(true, null);
            }

            // The code is logged for every verified run, successful or not.
            Log2.info("SlientInstall", "slient result:" + String.valueOf(installFailedReason));
        } else {
            // A verification failure deletes the originally downloaded file and skips installing
            // and reporting.
            Log2.info("SlientInstall", "checkMd5 error before install");
            PathManager.getInstance().deleteFile(this.apkPath);
        }
        // Both branches reach this line, so the limit ends at 90 whether or not the install ran.
        UpgradeState.setSpeedLimit(90);
    }
}
