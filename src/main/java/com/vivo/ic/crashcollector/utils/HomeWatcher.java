/*
 * Registers one receiver for the close-system-dialogs broadcast and passes the "homekey" reason on
 * to a listener list. No listener is called before startWatch, which does nothing while a receiver
 * exists; stopWatch unregisters it and allows a later restart.
 */
package com.vivo.ic.crashcollector.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners when the Home key is pressed (the system's close-dialogs broadcast). */
public final class HomeWatcher {
    public interface HomeWatcherListener {
        void onHomePressed();
    }

    private final Context mContext;
    private final List<HomeWatcherListener> mListeners = new ArrayList<>();
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void addListener(HomeWatcherListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told once per press.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(HomeWatcherListener listener) {
        mListeners.remove(listener);
    }

    public void startWatch() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast with any other reason is ignored.
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    // Iterating over a copy lets a listener remove itself during the callback
                    // without a ConcurrentModificationException.
                    for (HomeWatcherListener listener : new ArrayList<>(mListeners)) {
                        listener.onHomePressed();
                    }
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (mReceiver != null) {
            try {
                // An unregister failure is only logged; the field is cleared anyway, so startWatch
                // can register again.
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                Logger.warn("HomeWatcher", e.getMessage());
            }
            mReceiver = null;
        }
    }
}
