/*
 * Main-thread callback posted by InstallRunnable after an install attempt; run only forwards to
 * the stored InstallOptimal's onInstallEnd.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.upmode.InstallOptimal;

public final class InstallEndRunnable implements Runnable {
    public final InstallRunnable installRunnable;

    public final InstallOptimal optimal;

    public InstallEndRunnable(InstallRunnable installRunnable, InstallOptimal optimal) {
        this.installRunnable = installRunnable;
        this.optimal = optimal;
    }

    @Override
    public final void run() {
        this.optimal.onInstallEnd();
    }
}
