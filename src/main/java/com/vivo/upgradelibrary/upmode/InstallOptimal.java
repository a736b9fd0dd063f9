/*
 * Receives InstallTools when an APK download ends, then a separate signal when installing ends.
 */
package com.vivo.upgradelibrary.upmode;

/**
 * 智能安装管理
 */
public interface InstallOptimal {
    void onApkDownloadEnd(InstallTools installTools);

    void onInstallEnd();
}
