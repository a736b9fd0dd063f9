/*
 * Application base that uses the framework's attachBaseContext then onCreate sequence. It first
 * records the app context and whether it runs in the main process, then initializes libraries,
 * routing, the downloader, a package add/remove receiver, activity counting and SDKs. Its
 * companion holds process-wide state read elsewhere: a lazily built Gson, the sdkReady flag, the
 * resumed-activity count kept by ActivityCounter, and cached hybrid platform info. Security,
 * upgrade and module setup run only when mProcessType is 2.
 */
package com.vivo.casualgamecenter.core.base

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.game.download.GameDownloader
import com.google.gson.Gson
import com.vivo.game.account.BasePreferencesManager
import com.vivo.game.account.GameSdkInitializer
import com.vivo.game.account.ModuleInitializer
import com.vivo.game.account.PluginManager
import com.vivo.game.account.SecurityInitializer
import com.vivo.game.account.UpgradeManager2
import com.vivo.hybrid.sdk.Hybrid
import com.vivo.hybrid.sdk.HybridPlatformInfo
import com.vivo.ic.BaseLib
import com.vivo.game.account.ActivityRouteTable
import com.vivo.game.account.ActivityRouteTable2
import com.vivo.game.account.VRouter
import com.vivo.ic.VLog
import com.vivo.security.JVQException

open class BaseApplication : Application() {

    private var mApplication: Application? = null
    /**
     * Holds 2 for the main process and 1 otherwise; it is set in attachBaseContext and read by
     * initSDK, so it is null only before attach.
     */
    var mProcessType: Int? = null

    companion object {
        const val MINI_GAME_PREFIX: String = "MiniGame."
        const val TAG: String = "BaseApplication"

        private val LOCK = ByteArray(0)
        var initialized = false
            private set

        /**
         * The Gson instance is created on the first access to gson, not when the class loads.
         */
        private val gsonLazy = lazy { Gson() }
        @JvmStatic
        val gson: Gson
            get() = gsonLazy.value

        /**
         * Volatile so that a value written during initSDK is seen by other threads; it stays false
         * if security init throws.
         */
        @Volatile
        var sdkReady: Boolean = false
            private set

        /** Activity count */
        var activityCount = 0

        val hasActivities: Boolean
            get() = activityCount > 0

        /** Original Application instance */
        var appContext: Context? = null
            private set

        /** The hybrid platform information */
        private var hybridPlatformInfo: HybridPlatformInfo? = null

        /**
         * Synchronized on the companion so that concurrent first calls fetch the info once; a null
         * result is not cached and is fetched again on the next call.
         */
        @Synchronized
        fun getOrInitHybridInfo(context: Context?): HybridPlatformInfo? {
            if (hybridPlatformInfo == null) {
                hybridPlatformInfo = Hybrid.getHybridPlatformInfo(context)
            }
            return hybridPlatformInfo
        }
    }

    private fun initLifeCallback() {
        registerActivityLifecycleCallbacks(ActivityCounter())
    }

    private fun initSDK() {
        GameSdkInitializer.init(this)
        VLog.d(TAG, "mProcessType " + this.mProcessType)
        if (2 == this.mProcessType) {
            try{
                // On JVQException only the error code is logged, and startup continues with
                // sdkReady unchanged.
                BaseApplication.sdkReady = SecurityInitializer.init(BaseApplication.appContext)
            } catch (e: JVQException) {
                VLog.e(TAG, "errorCode =" + e.errorCode)
            }
            UpgradeManager2.impl.initUpgrade(this)
            if (BasePreferencesManager.isPermissionRequestDue || BasePreferencesManager.isShowHowToDeleteFirstIn()) {
                ModuleInitializer.init(this)
                ModuleInitializer.initSecondary(this)
                ModuleInitializer.initTertiary(this)
                ModuleInitializer.initDefault()
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appContext = this
        mApplication = this
        // The main process (named after the package) is type 2; the app's other processes are 1.
        mProcessType = if (packageName == currentProcessName()) 2 else 1
    }

    private fun currentProcessName(): String? {
        val pid = android.os.Process.myPid()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    override fun onCreate() {
        super.onCreate()
        initApplication()
        // Registered in onCreate, before any activity of the app can resume, so the count starts
        // from zero.
        initLifeCallback()
        initSDK()
        mApplication?.let { PluginManager.get().init(it) }
    }

    open fun initApplication() {
        BaseLib.init(this, MINI_GAME_PREFIX)
        VRouter.builder().addIndex(ActivityRouteTable()).addIndex(ActivityRouteTable2()).build()
        GameDownloader.init(this)
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The package name is the URI's scheme-specific part, so package:com.example.game
                // gives com.example.game; intents without data are ignored.
                val pkgName = intent.data?.schemeSpecificPart ?: return
                // The filter admits only ADDED and REMOVED, so the else branch handles removals.
                if (intent.action == Intent.ACTION_PACKAGE_ADDED) PackageStatusManager.onPackageInstalled(pkgName)
                else PackageStatusManager.onPackageUninstalled(pkgName)
            }
        }, IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addAction(Intent.ACTION_PACKAGE_REMOVED); addDataScheme("package") })
    }
}
