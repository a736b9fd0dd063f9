/*
 * Hosts a content provider that, on creation or on its first call, brings up a set of in-process
 * binder services and registers each one under a string name in ServiceManager2. The shared
 * volatile started flag guards init. init sets up notification channels, starts ForegroundService
 * and waits for VirtualEngine to report startup before it registers services, trims leftover tasks
 * and processes, and notifies the engine config. Clients reach the registry by calling method "@",
 * which returns a Bundle carrying a ServiceFetcher binder that forwards add, get and remove to
 * ServiceManager2. The insert, delete, update, query and getType methods return null or 0.
 */
package com.vivo.game.apf.sdk

import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import com.vivo.game.account.ApfJobService
import com.vivo.game.account.ApfService
import com.vivo.game.account.AppManagerService
import com.vivo.game.account.AppTaskHelper
import com.vivo.game.account.BundleBinderHelper
import com.vivo.game.account.ComponentUtils
import com.vivo.game.account.ContentService
import com.vivo.game.account.LaunchSession
import com.vivo.game.account.NotificationChannelCompat
import com.vivo.game.account.NotificationManagerService
import com.vivo.game.account.PluginPackageManagerService
import com.vivo.game.account.ServiceFetcherInterface
import com.vivo.game.account.ServiceManager2
import com.vivo.game.account.TaskWhitelist
import com.vivo.game.account.ThrowableFormatter
import com.vivo.game.account.UserManagerService
import com.vivo.game.account.VirtualEngine
import com.vivo.game.account.VivoAccountManagerService
import com.vivo.game.apf.framework.ams.ApfActivityManagerService

class ServiceContentProvider : ContentProvider() {
    private val mServiceFetcher = ServiceFetcher()

    companion object {

        const val BINDER_SHOP = "binder_shop"

        // Lives in the companion object, so every instance of this provider shares it. It is
        // volatile so that binder threads entering call see the value that init writes.
        @Volatile
        private var started: Boolean = false

        fun isStarted(): Boolean = started

        private fun setStarted(started: Boolean) {
            this.started = started
        }
    }

    /**
     * Returns true only on the run that registers the services. It returns false when started is
     * already set or when the engine is not yet up. The synchronized lock makes a second caller on
     * this instance wait, and that caller then sees started set and returns false.
     */
    @Synchronized
    private fun init(): Boolean {
        if (started) {
            return false
        }
        val context: Context? = this.context
        if (context != null) {
            // Runs on every init attempt that reaches this point, including attempts that later
            // return false because the engine is not up, so the channel calls can repeat.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannelCompat.createChannelGroup(context, NotificationChannelCompat.GROUP_LOW_ID, "daemon")
                NotificationChannelCompat.createChannelGroup(context, NotificationChannelCompat.GROUP_OTHER_ID, "system")
                NotificationChannelCompat.createChannelGroup(context, NotificationChannelCompat.GROUP_DEFAULT_ID, "app")
                NotificationChannelCompat.createChannelGroup(context, NotificationChannelCompat.GROUP_HIGH_ID_NAME, "phone")
                NotificationChannelCompat.createOrUpdateChannel(context, NotificationChannelCompat.CHANNEL_LOW_ID, "daemon")
                NotificationChannelCompat.createOrUpdateChannel(context, NotificationChannelCompat.CHANNEL_OTHER_ID, "system")
                NotificationChannelCompat.createOrUpdateChannel(context, NotificationChannelCompat.CHANNEL_DEFAULT_ID, "default")
                NotificationChannelCompat.createOrUpdateChannel(context, NotificationChannelCompat.CHANNEL_HIGH_ID, "light")
            }
            // Plain startService is chosen when the API is below 26, the engine version is below
            // 26, or the config is null or its isBackgroundRestricted is not false. A null config
            // gives null != false, which is true. Example: API 30, engine version 30 and
            // isBackgroundRestricted false lead to startForegroundService. Any exception is
            // printed and init carries on.
            try {
                // the config is only read once both version checks pass
                if (Build.VERSION.SDK_INT < 26 || VirtualEngine.instance
                        .getEngineVersion() < 26 || VirtualEngine.instance
                        .getEngineConfig()?.isBackgroundRestricted != false
                ) {
                    context.startService(Intent(context, ForegroundService::class.java))
                } else {
                    context.startForegroundService(Intent(context, ForegroundService::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Returns without setting started, so the next call to call() retries the whole init,
        // channel setup and service start included.
        if (VirtualEngine.instance.isStartup.not()) {
            // the message is built but not used
            val sb = StringBuilder()
            sb.append("VirtualEngine.instance.isStartup：")
            val startup: Any = VirtualEngine.instance.isStartup
            sb.append(startup)
            return false
        }
        prepareServices(context)
        started = true
        if (context != null) {
            // The config is fetched and null-checked again for each option, and a null config
            // skips both cleanups and notifyStarted.
            val config2 = VirtualEngine.instance.getEngineConfig()
            if (config2 != null && config2.shouldClearOldTask()) {
                clearOldTask(context)
            }
            val config3 = VirtualEngine.instance.getEngineConfig()
            if (config3 != null && config3.shouldClearOldProcess()) {
                clearOldProcess(context)
            }
        }
        val config4 = VirtualEngine.instance.getEngineConfig()
        if (config4 != null) {
            config4.notifyStarted()
        }
        return true
    }

    /**
     * Each of PluginPackageManagerService, AppManagerService, VivoAccountManagerService and
     * ContentService gets systemReady before its get() result is registered. AppTaskHelper.link
     * receives the activity and app services. ApfActivityManagerService.start runs last, after
     * every name has been added.
     */
    private fun prepareServices(context: Context?) {
        PluginPackageManagerService.systemReady()
        val instance = PluginPackageManagerService.get()
        addService("package", instance)
        val service = ApfActivityManagerService.getInstance()
        this.addService("activity", service)
        val service2 = UserManagerService.get()
        addService("user", service2)
        AppManagerService.systemReady()
        val get = AppManagerService.get()
        addService("app", get)
        val service3 = ApfActivityManagerService.getInstance()
        val serviceLinker2 = AppManagerService.get()
        AppTaskHelper.link(service3, serviceLinker2)
        // On devices below API 21, "job" is never registered.
        if (Build.VERSION.SDK_INT >= 21) {
            val service4 = ApfJobService.getInstance()
            addService("job", service4)
        }
        NotificationManagerService.init(context)
        val service5 = NotificationManagerService.getInstance()
        addService("notification", service5)
        AppManagerService.get().scanApps()
        VivoAccountManagerService.systemReady()
        ContentService.systemReady()
        val vivo = VivoAccountManagerService.get()
        addService("account", vivo)
        val content = ContentService.get()
        addService("content", content)
        val service6 = ApfService.getInstance()
        addService("apf", service6)
        ApfActivityManagerService.start()
    }

    /**
     * Runs init lazily when onCreate found the engine not ready. The binder is returned even if
     * this init attempt returns false. Only the method "@" gets an answer, and clients must read
     * the binder under the key "apf_|_binder_". Any other method yields null.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!started) {
            init()
        }
        if ("@" == method) {
            val bundle2 = Bundle()
            BundleBinderHelper.putBinder(bundle2, "apf_|_binder_", mServiceFetcher)
            return bundle2
        }
        return null
    }

    /**
     * Passes init's result through, so false means either that the engine was not ready or that
     * another instance had already started.
     */
    override fun onCreate(): Boolean {
        val start = init()

        return start
    }

    /**
     * Kills every listed process whose name LaunchSession.match maps to a non-negative value. Each
     * kill is wrapped on its own, so one failure does not stop the loop.
     */
    private fun clearOldProcess(context: Context) {
        val systemService = context.getSystemService("activity")
        val iterator: Iterator<ActivityManager.RunningAppProcessInfo> =
            (systemService as ActivityManager).getRunningAppProcesses().iterator()
        while (iterator.hasNext()) {
            val next: ActivityManager.RunningAppProcessInfo = iterator.next()
            if (LaunchSession.match(next.processName) >= 0) {
                try {
                    Process.killProcess(next.pid)
                } catch (e: Throwable) {
                    // ignored
                }
            }
        }
    }

    /**
     * Same registry that ServiceFetcher exposes, so names added here can be looked up remotely.
     */
    private fun addService(name: String, service: IBinder) {
        ServiceManager2.addService(name, service)
    }

    /**
     * AppTask and getAppTasks need API 21, hence the early return on older devices.
     */
    private fun clearOldTask(context: Context) {
        if (Build.VERSION.SDK_INT < 21) {
            return
        }
        val systemService = context.getSystemService("activity")
        val appTasks: MutableList<ActivityManager.AppTask>? =
            (systemService as ActivityManager).getAppTasks()
        if (appTasks != null) {
            val iterator: Iterator<ActivityManager.AppTask> =
                appTasks.iterator()
            while (iterator.hasNext()) {
                val task: ActivityManager.AppTask = iterator.next()
                var recentTaskInfo: ActivityManager.RecentTaskInfo? = null
                try {
                    // If reading the task info throws, recentTaskInfo stays null and this task is
                    // skipped.
                    recentTaskInfo = task.getTaskInfo()
                } catch (e: Throwable) {
                    // the formatted value is not used
                    ThrowableFormatter.format(e)
                }
                if (recentTaskInfo != null) {
                    val intent = recentTaskInfo.baseIntent
                    if (intent != null) {
                        val componentName = intent.component
                        if (componentName != null) {
                            val packageName = context.packageName
                            // Only tasks whose base component belongs to this package and whose
                            // class name TaskWhitelist accepts are finished. Tasks of other
                            // packages, and tasks without an intent or component, are left alone.
                            if (packageName == componentName.packageName &&
                                TaskWhitelist.isWhitelisted(componentName.className)
                            ) {
                                try {
                                    // the description is not used
                                    ComponentUtils.describe(recentTaskInfo.baseIntent)
                                    task.finishAndRemoveTask()
                                } catch (e: Throwable) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This provider serves no rows, so insert returns no Uri.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Nothing is ever deleted, so the reported count is always 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * Nothing is ever updated, so the reported count is always 0.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * No cursor is ever returned, so callers must use call() instead.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    /**
     * No MIME type is reported for any Uri.
     */
    override fun getType(uri: Uri): String? {
        return null
    }


    /**
     * AIDL stub handed out by call(). Its three methods go straight to ServiceManager2, so remote
     * callers share the entries that prepareServices registered and can add or remove names too.
     */
    inner class ServiceFetcher : ServiceFetcherInterface.Stub() {
        override fun addService(name: String, service: IBinder) {
            ServiceManager2.addService(name, service)
        }

        /**
         * The result is nullable, and callers must handle a missing name.
         */
        override fun getService(name: String): IBinder? =
            ServiceManager2.getService(name)

        override fun removeService(name: String) {
            ServiceManager2.removeService(name)
        }
    }
}
