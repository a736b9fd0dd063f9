/*
 * Runs on the thread pool after an upgrade button click and, when the proxy's controller asks for
 * it, turns on the traffic-upgrade global setting.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.os.Build;
import android.provider.Settings;

import com.vivo.upgradelibrary.common.log.Log2;

public final class TrafficUpgradeSettingRunnable implements Runnable {
    public final UpgradeButtonClickProxy proxy;

    public TrafficUpgradeSettingRunnable(UpgradeButtonClickProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        UpgradeState controller = proxy.controller;
        if (controller != null && controller.needOpenTrafficUpgrade()) {
            Log2.info("ProxyReportOnClickListener", "needOpenTrafficUpgade true");
            Log2.info("ProxyReportOnClickListener", "open traffic upgrade");
            try {
                // Settings.Global exists from API level 17, so older devices skip the write.
                if (Build.VERSION.SDK_INT >= 17) {
                    Settings.Global.putInt(UpgradeButtonClickProxy.getContext(proxy).getContentResolver(), "setting.status.trafficupgrade.io", 1);
                }
            } catch (Exception e) {
                // A failed write, for example one denied for lack of permission, is only logged,
                // so the worker thread carries on.
                Log2.warn("ProxyReportOnClickListener", "OpenTrafficUpgrade write settings error " + e);
            }
        }
    }
}
