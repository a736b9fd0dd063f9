/*
 * Keeps BaseApplication.activityCount equal to the number of activities that have resumed but not
 * yet paused, by incrementing on resume and decrementing on pause; the other lifecycle callbacks
 * do nothing.
 */
package com.vivo.casualgamecenter.core.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityCounter : Application.ActivityLifecycleCallbacks {
    /**
     * This pairs with the increment in onActivityResumed, so one activity resuming then pausing
     * moves the count 0 to 1 to 0.
     */
    override fun onActivityPaused(activity: Activity) {
        BaseApplication.activityCount--
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        BaseApplication.activityCount++
    }
}
