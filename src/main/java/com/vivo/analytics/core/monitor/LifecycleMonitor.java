/*
 * Counts started and resumed activities to tell a listener when the app as a whole starts,
 * resumes, pauses and stops; only the step from 0 to 1 or from 1 to 0 fires a callback. Counting
 * begins once init has registered the monitor with the Application, and without a listener the
 * counts are still kept. isActive is true while at least one activity is resumed.
 */
package com.vivo.analytics.core.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** Follows the app's activities: whether the app is in front, and when it comes and goes. */
public final class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onAppStart();

        void onAppStop();

        void onAppResume();

        void onAppPause();
    }

    private Listener listener;
    private int started;
    private int resumed;

    public LifecycleMonitor setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public LifecycleMonitor init(Context context) {
        Context app = context.getApplicationContext();
        // When the application context is not an Application, nothing is registered, the counts
        // stay at 0 and isActive stays false.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
        }
        return this;
    }

    public boolean isActive() {
        return resumed > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment fires only for the first started activity: A started goes 0 to 1 and
        // fires, then B started goes 1 to 2 and does not.
        if (started++ == 0 && listener != null) {
            listener.onAppStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (resumed++ == 0 && listener != null) {
            listener.onAppResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The guard keeps the count from going below zero when a pause arrives without a matching
        // resume, as when the monitor is registered while an activity is already resumed.
        if (resumed > 0 && --resumed == 0 && listener != null) {
            listener.onAppPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0 && listener != null) {
            listener.onAppStop();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
