/*
 * Background half of the network and charging receiver. It reads the stored update info and, the
 * first time it runs in a process, reports how the process was started. It then asks
 * NetChangeAndChargingSilentTime to check and install, and on success unregisters all silent
 * timings. It ends by finishing the pending broadcast result handed over from goAsync.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NetChangeWorkTask implements Runnable {

    public final NetChangeAndChargingReceiver receiver;
    public final Context context;
    public final Intent intent;
    public final BroadcastReceiver.PendingResult result;

    public NetChangeWorkTask(NetChangeAndChargingReceiver receiver, Context context, Intent intent, BroadcastReceiver.PendingResult result) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
        this.result = result;
    }

    @Override
    public void run() {

        Log2.info("NetChangeAndChargingReceiver", "work running");

        // Read fresh on every broadcast; the same info feeds both the start report and the install
        // check.
        AppUpdateInfo info = ExtendUtils.readLocalUpgradeInfo(context.getApplicationContext());
        Log2.info("NetChangeAndChargingReceiver", "new process sApplication is " + NetChangeAndChargingReceiver.applicationStarted);
        if (!NetChangeAndChargingReceiver.applicationStarted) {

            // Start type is 1 for a connectivity change and 2 for power connected, each accepted
            // in its platform or alternate action string, and 0 for anything else.
            int startType = 0;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    || "vivo_android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                startType = 1;
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                    || "vivo_android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
                startType = 2;
            }
            Log2.info("NetChangeAndChargingReceiver", "start type is " + startType);
            ExtendUtils.reportSilentInstallEvent(info, startType);
        }
        // Set after the report, even when no start type matched, so later runs in this process
        // skip the report.
        NetChangeAndChargingReceiver.applicationStarted = true;

        // 静默下载立即安装
        if (new NetChangeAndChargingSilentTime(info).checkAndInstall(context.getApplicationContext())) {
            // 取消所有的定时静默更新标识
            BaseUpgrade.unRegisterAllSilentTiming();
            Log2.info("NetChangeAndChargingReceiver", "unRegisterAllSilentTiming");
        }

        // A null result is tolerated; otherwise finish releases the broadcast held open by
        // goAsync.
        if (result != null) {
            Log2.info("NetChangeAndChargingReceiver", "result.finish");
            result.finish();
        }
    }
}
