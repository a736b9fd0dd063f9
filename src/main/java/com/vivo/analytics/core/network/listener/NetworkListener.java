package com.vivo.analytics.core.network.listener;

/** Told when the network state (NetworkUtils' NETWORK_* values) changes. */
public interface NetworkListener {
    /**
     * lastState is the value before the change, currentState the value now.
     */
    void onNetworkChanged(int lastState, int currentState);
}
