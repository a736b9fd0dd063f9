/*
 * Registers broadcast receivers on the application context for connectivity, screen and battery
 * changes, at most one of each. Each broadcast becomes shared state plus a call to the caller's
 * listener. The network receiver compares NetworkUtils' state before and after a refresh and
 * notifies only on a change. The screen and battery receivers write OsInfo's fields and notify on
 * every broadcast. Every observe and unobserve method is synchronized and returns false when there
 * is nothing to do. The listeners' boolean answers are not read.
 */
package com.vivo.analytics.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

/**
 * Watches the network, the screen and the battery for the report triggers; it keeps
 * NetworkUtils' network state and OsInfo's screen and battery values up to date.
 */
public final class DeviceStateMonitor {
    public interface Listener<T> {
        boolean onChanged(T value);
    }

    public static final class BatteryInfo {
        public final int level;
        public final int status;
        public final int plugged;

        public BatteryInfo(int level, int status, int plugged) {
            this.level = level;
            this.status = status;
            this.plugged = plugged;
        }

        @Override
        public String toString() {
            return "BatteryInfo[level:" + level + "][status:" + status + "][plugged:" + plugged + "]";
        }
    }

    private final Context context;
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver batteryReceiver;

    public DeviceStateMonitor(Context context) {
        // The network state is refreshed once here, so the first connectivity broadcast is
        // compared with a current value rather than an older one.
        this.context = context.getApplicationContext();
        NetworkUtils.refreshNetworkState(this.context);
    }

    public synchronized boolean observeNetwork(final Listener<Boolean> listener) {
        // A second call keeps the first listener and registers nothing.
        if (networkReceiver != null) {
            return false;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The state is read before and after the refresh, so broadcasts that leave it
                // unchanged notify nobody.
                int last = NetworkUtils.getNetworkState();
                NetworkUtils.refreshNetworkState(context);
                int current = NetworkUtils.getNetworkState();
                if (last != current) {
                    NetworkUtils.notifyNetworkChanged(last, current);
                    listener.onChanged(NetworkUtils.isNetworkConnected());
                }
            }
        };
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return true;
    }

    public synchronized boolean observeScreen(final Listener<Boolean> listener) {
        if (screenReceiver != null) {
            return false;
        }
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Any action other than screen-on counts as off; the filter only lets the on and
                // off actions through.
                OsInfo.screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                listener.onChanged(OsInfo.screenOn);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
        return true;
    }

    public synchronized boolean unobserveScreen() {
        if (screenReceiver == null) {
            return false;
        }
        // unregisterReceiver throws for a receiver that is not registered, so the null check above
        // must come first.
        context.unregisterReceiver(screenReceiver);
        screenReceiver = null;
        return true;
    }

    public synchronized boolean observeBattery(final Listener<BatteryInfo> listener) {
        if (batteryReceiver != null) {
            return false;
        }
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // For example, level 45 on a scale of 50 gives 90. A missing level (-1), or a
                // scale of zero or less, gives 100 rather than dividing by zero.
                int percent = level < 0 || scale <= 0 ? 100 : level * 100 / scale;
                OsInfo.batteryLevel = percent;
                listener.onChanged(new BatteryInfo(percent,
                        intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1),
                        intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
            }
        };
        // Battery-changed broadcasts are sticky, so registering delivers the current state at once
        // and OsInfo is filled without waiting for a change.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return true;
    }

    public synchronized boolean unobserveBattery() {
        if (batteryReceiver == null) {
            return false;
        }
        context.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
        return true;
    }
}
