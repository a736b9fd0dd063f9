package com.vivo.game.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network; the SDK's init (AccountApi.init) hands it the context. */
public class NetworkMonitor {
    /**
     * One shared monitor serves the process.
     */
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public Context context;

    public void init(Context context) {
        // Keeps the application context, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public boolean isAvailable() {
        // Before init there is no context, so this reports no network.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // This needs connected, not just connecting. It does not prove the internet is reachable.
        return info != null && info.isConnected();
    }
}
