/*
 * Broadcast receiver that, unless its component is disabled, moves the work for each broadcast
 * onto the shared executor with goAsync, so the install check runs after onReceive returns.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.vivo.upgradelibrary.common.log.Log2;

/**
 * 监听网络和充电状态广播接收器
 */
public class NetChangeAndChargingReceiver extends BroadcastReceiver {

    /**
     * Per-process flag set by the first work task, so only the first broadcast a process handles
     * reports a start event.
     */
    public static boolean applicationStarted;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log2.info("NetChangeAndChargingReceiver", "action is " + intent.getAction() + " receiver is " + this.toString() + ", pid is " + Process.myPid() + ", thread is " + Thread.currentThread().getId());
        if (!NetChangeAndChargingSilentTime.isComponentEnabled(context, NetChangeAndChargingReceiver.class)) {
            Log2.info("NetChangeAndChargingReceiver", "receiver had disable , cancel this message");
            return;
        }

        // goAsync keeps the broadcast pending until NetChangeWorkTask calls finish on this result.
        final PendingResult result = goAsync();
        TimingExecutorHolder.executor.execute(new NetChangeWorkTask(this, context, intent, result));
    }
}
