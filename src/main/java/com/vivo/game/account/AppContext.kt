package com.vivo.game.account

import android.content.pm.PackageManager
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.ic.VLog

/**
 * The app's runtime context for game launches: a game launch asked for before the home page was
 * up waits here (appManager) until the splash or a resumed page starts it; exit finishes every
 * activity of the app.
 */
class AppContext private constructor() {

    /** Holds at most one waiting game launch. */
    class AppManager internal constructor() {
        /**
         * A later setPendingLaunch replaces a waiting one, so only the newest launch runs.
         */
        private var pendingLaunch: Runnable? = null

        fun instance(): AppManager = this

        @Synchronized
        fun setPendingLaunch(launch: Runnable?) {
            pendingLaunch = launch
        }

        @Synchronized
        fun isLaunchPending(): Boolean = pendingLaunch != null

        /** Runs the waiting launch once. */
        fun startLaunch() {
            // Taken and cleared under the lock, so two callers cannot both run it. It runs outside
            // the lock.
            val launch = synchronized(this) {
                val waiting = pendingLaunch
                pendingLaunch = null
                waiting
            }
            VLog.d(TAG, "startLaunch " + (launch != null))
            launch?.run()
        }
    }

    fun resumePending() {
        // Nothing happens when no launch is waiting.
        if (appManager.isLaunchPending()) {
            appManager.startLaunch()
        }
    }

    fun onMainPageCreated() {
        VLog.d(TAG, "onMainPageCreated")
    }

    fun onStudyPageInit() {
        VLog.d(TAG, "onStudyPageInit")
    }

    /** The games' play time, from the device's usage stats. */
    val usageStats = UsageStats()

    /** A deleted game's play time starts again from now. */
    fun removeUsageStats(pkgName: String) {
        // The deletion time is stored per package and becomes the start of that package's next
        // usage query.
        MmkvStore.putLong(UsageStats.KEY_CLEARED + pkgName, System.currentTimeMillis())
    }

    class UsageStats internal constructor() {
        /** Foreground time of the package in ms since it was last deleted; null when unknown. */
        fun getUseTime(pkgName: String?): Long? {
            // null before the application context exists.
            val context = com.vivo.casualgamecenter.core.base.BaseApplication.appContext ?: return null
            val manager = context.getSystemService(android.app.usage.UsageStatsManager::class.java) ?: return null
            // 0 when the game was never deleted, so the query starts from the epoch.
            val since = MmkvStore.getLong(KEY_CLEARED + pkgName, 0L)
            // null when the package has no usage record in that span.
            return manager.queryAndAggregateUsageStats(since, System.currentTimeMillis())[pkgName]?.totalTimeInForeground
        }

        companion object {
            const val KEY_CLEARED = "usage_cleared_"
        }
    }

    /** Leaving from the game home: every activity of the app is finished. */
    fun exitApp() {
        VLog.d(TAG, "exitApp")
        GameSdkInitializer.exitApplication()
    }

    /** Leaving from the study home: the same as exitApp. */
    fun onExit() {
        exitApp()
    }

    companion object {
        private const val TAG = "AppContext"
        /**
         * Single eager instance; the constructor is private.
         */
        private val INSTANCE = AppContext()

        @JvmField
        val appManager = AppManager()

        @JvmStatic
        fun getInstance(): AppContext = INSTANCE

        @JvmStatic
        fun getAppManager(): AppManager = appManager

        /** The device's package manager: the study home checks its app history against its installed packages. */
        @JvmStatic
        fun getPackageInfo(): PackageManager = BaseApplication.appContext!!.packageManager
    }
}
