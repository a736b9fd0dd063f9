/*
 * Activity lifecycle callbacks extended with the hooks the upgrade code uses: foreground and
 * started queries, a start callback, a state listener, a background-state setter, and
 * silent-timing registration, which BaseUpgrade unregisters when it restarts an upgrade.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;

public interface AppLifecycleBridge extends Application.ActivityLifecycleCallbacks {
  interface StartCallback {
    void onAllPageFinish(Context ctx);
  }

  void setStartCallback(StartCallback cb);

  void setStateListener(StateListener l);

  interface StateListener {
    void onForeground();

    void onStop();

    void scheduleDelayedInstall(Context ctx);
  }

  void registerSilentTiming();

  void unregisterSilentTiming();

  boolean isStarted();

  boolean isInForeground();

  void setBackGroundState(AppBackGroundState state);
}
