/*
 * Defines the upgrade controller that the dialog classes drive. They read the update info, upgrade
 * level and host callbacks from it, and call it to download, cancel, install or stop, and to store
 * the traffic-upgrade checkbox state.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public interface UpgradeState {
    int getUpgradeLevel();

    void prepareUpgrade(boolean z);

    boolean needOpenTrafficUpgrade();

    AppUpdateInfo getAppupdateInfo();

    void setTrafficUpgradeCheckState(boolean state);

    void download(boolean z);

    void cancelDownload();

    void setComplateModeDownload();

    void switchDownloadToBack();

    void installByorder(String str);

    void installWhenFileExist(String str);

    void stopUpgrade();

    OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener();

    OnExitApplicationCallback getExitApplicationCallback();
}
