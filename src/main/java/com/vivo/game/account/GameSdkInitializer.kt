/*
 * Tracks the application's live activities in creation order through lifecycle callbacks that init
 * registers: each is appended on create and removed on destroy. Callers can read the count, fetch
 * one by index (newest by default), or finish them all. Nothing is tracked before init runs.
 */
package com.vivo.game.account

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.vivo.ic.VLog

object GameSdkInitializer {

    private const val TAG = "ActivityStack"

    /**
     * Oldest activity sits at index 0 and the newest at the end; writes synchronize on the list
     * itself.
     */
    private val sActivityList = ArrayList<Activity>()

    private val sLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            pushInstance(activity)
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            popInstance(activity)
        }
    }

    private fun pushInstance(activity: Activity) {
        synchronized(sActivityList) {
            sActivityList.add(activity)
            VLog.d(TAG, "pushInstance:${activity.javaClass.simpleName}")
        }
    }

    private fun popInstance(activity: Activity) {
        synchronized(sActivityList) {
            // remove drops the first equal entry; an activity not in the list leaves it unchanged.
            sActivityList.remove(activity)
            VLog.d(TAG, "popInstance:${activity.javaClass.simpleName}")
        }
    }

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(sLifecycleCallbacks)
    }

    fun getSize(): Int {
        return sActivityList.size
    }

    @JvmOverloads
    fun takeInstance(index: Int = sActivityList.size - 1): Activity? {
        return sActivityList.getOrNull(index)
    }

    /**
     * Finishes every tracked activity, newest first when [isDesc] is true.
     */
    @JvmOverloads
    fun exitApplication(isDesc: Boolean = true) {
        synchronized(sActivityList) {
            if (isDesc) {
                for (i in sActivityList.size - 1 downTo 0) {
                    sActivityList[i].finish()
                }
            } else {
                for (i in 0 until sActivityList.size) {
                    sActivityList[i].finish()
                }
            }
            // Clearing here empties the list at once, so the later destroy callbacks find nothing
            // to remove.
            sActivityList.clear()
        }
    }
}
