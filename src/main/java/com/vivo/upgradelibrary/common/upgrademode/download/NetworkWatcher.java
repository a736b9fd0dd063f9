/*
 * Watches connectivity and reduces each event to one of two listener calls: mobile data came up,
 * or some other change. Below API 21 it registers a broadcast receiver for CONNECTIVITY_ACTION;
 * otherwise it registers a NetworkCallback with ConnectivityManager. Only one mechanism is used
 * per instance. unregisterReceiver undoes the branch for the same API level and clears the field,
 * so the watcher can register again.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.utils.VersionUtils;

public final class NetworkWatcher {
    private static final String TAG = "NetWorkChangeUtils";

    public LegacyReceiver legacyReceiver;

    public NetworkCallbackHandler networkCallback;

    public NetworkChangeListener listener;

    public NetworkWatcher(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public final void registerReceiver(Context context) {
        // No-op without a context or listener, or when either receiver is already present, so
        // repeated calls do not register twice.
        if (context == null ||
                legacyReceiver != null || networkCallback != null ||
                listener == null) {
            return;
        }

        if (VersionUtils.isBelowApi21()) {
            // 注册低版本的广播接收网络变化
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (this.legacyReceiver == null) {
                legacyReceiver = new LegacyReceiver();
            }
            context.registerReceiver(legacyReceiver, intentFilter);
            Log2.info(TAG, "register mNet21Below");
        } else {
            // 注册高版本的回调接收网络变化
            NetworkRequest request = new NetworkRequest.Builder().build();
            // Exceptions from the service lookup or from registration are logged and not rethrown.
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    if (networkCallback == null) {
                        networkCallback = new NetworkCallbackHandler();
                    }
                    manager.registerNetworkCallback(request, networkCallback);
                    Log2.info(TAG, "register mNet21Up");
                }
            } catch (Exception e) {
                Log2.info(TAG, "Exception:" + e, e);
            }
        }
    }

    /**
     * Undoes only the branch matching the current API level; the callback field is cleared only
     * after its unregistration returns, and an exception there is logged and leaves it set.
     */
    public final void unregisterReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (VersionUtils.isBelowApi21()) {
            if (legacyReceiver != null) {
                if (context != null) {
                    context.unregisterReceiver(legacyReceiver);
                    legacyReceiver = null;
                }
            }
        } else {
            if (networkCallback != null) {
                // 高版本
                try {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager != null) {
                        manager.unregisterNetworkCallback(networkCallback);
                        networkCallback = null;
                    }
                } catch (Exception e) {
                    Log2.info(TAG, "Exception:" + e, e);
                }
            }
        }
        Log2.info(TAG, "unregister NetWorkChangeUtils");
    }

    /**
     * 低版本的广播接收器
     */
    public final class LegacyReceiver extends BroadcastReceiver {

        public LegacyReceiver() {
        }

        /**
         * Each connectivity broadcast is classified by the mobile network's state alone: CONNECTED
         * gives onMobileConnected, and every other state, including a disconnect, gives
         * onNetworkChange. An exception in the lookup is logged and the broadcast is dropped.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            Log2.info(TAG, "net workchange");
            final String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    Log2.info(TAG, "NetWorkChange21Below: mobile");
                    if (NetworkWatcher.this.listener != null) {
                        NetworkWatcher.this.listener.onMobileConnected();
                    }
                } else {
                    Log2.info(TAG, "NetWorkChange21Below: change");
                    if (NetworkWatcher.this.listener != null) {
                        NetworkWatcher.this.listener.onNetworkChange();
                    }
                }
            } catch (Exception e) {
                Log2.info(TAG, "Exception:" + e, e);
            }
        }
    }

    /**
     * 高版本的网络回调处理
     */
    public final class NetworkCallbackHandler extends ConnectivityManager.NetworkCallback {

        /**
         * Availability alone triggers nothing; listener calls come only from capability changes.
         */
        @Override
        public final void onAvailable(Network network) {
            super.onAvailable(network);
        }

        /**
         * Only validated networks are reported: cellular transport maps to onMobileConnected,
         * anything else to onNetworkChange. The same network can report again as its capabilities
         * change, and each validated report calls the listener.
         */
        @Override
        public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log2.info(TAG, "NetWorkChange21Up: mobile");
                    if (NetworkWatcher.this.listener != null) {
                        NetworkWatcher.this.listener.onMobileConnected();
                    }
                } else {
                    Log2.info(TAG, "NetWorkChange21Up: change");
                    if (NetworkWatcher.this.listener != null) {
                        NetworkWatcher.this.listener.onNetworkChange();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the wait task, which pauses on onMobileConnected and runs a resume check on
     * onNetworkChange.
     */
    public interface NetworkChangeListener {

        /**
         * 网络状态有变化
         */
        void onNetworkChange();

        /**
         * 连接到移动网络
         */
        void onMobileConnected();
    }
}
