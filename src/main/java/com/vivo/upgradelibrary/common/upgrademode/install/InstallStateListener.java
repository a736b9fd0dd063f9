/*
 * Listener contract with two availability queries, plus install start and finish callbacks that
 * carry a result flag.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

public interface InstallStateListener {

    boolean isSilentEnabled();

    boolean isInstallable();

    void onInstallStart();

    void onInstallFinished(boolean result);
}
