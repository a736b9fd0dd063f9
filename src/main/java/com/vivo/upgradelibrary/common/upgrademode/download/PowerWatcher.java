/*
 * Registers one broadcast receiver for battery-change and power-connected intents and forwards
 * every delivery to the listener as onPowerChanged, without reading the intent's contents.
 * registered mirrors whether a receiver is held; unregisterReceiver clears both, so registration
 * can be repeated.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.upgradelibrary.common.log.Log2;

public final class PowerWatcher {

    public PowerReceiver receiver;

    public PowerChangeListener listener;

    public PowerWatcher(PowerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 是否注册过广播
     */
    public boolean registered = false;

    public final void registerReceiver(Context context) {
        // Ignored without a context or listener, or while a receiver is already held, so a second
        // call cannot register twice.
        if (context == null || listener == null || receiver != null) {
            return;
        }
        this.receiver = new PowerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(this.receiver, filter);
        this.registered = true;
    }

    /**
     * 取消广播注册
     * @param context 上下文
     */
    public final void unregisterReceiver(Context context) {
        // Does nothing when no receiver is held; the receiver field is dropped only after
        // unregistration returns.
        if (context == null) {
            return;
        }
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
            Log2.info("PowerManager" ,"unregister PowerManager");
            this.receiver = null;
            this.registered = false;
        }
    }

    public final class PowerReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (PowerWatcher.this.listener != null) {
                Log2.info("PowerManager" ,"power change " + intent.getAction());
                PowerWatcher.this.listener.onPowerChanged();
            }
        }
    }

    public interface PowerChangeListener {

        /**
         * 电池状态有变化
         */
        void onPowerChanged();
    }
}
