// Stand-in: the plug-in engine, the host program that runs a game's package inside this app
// (ApfEngine, PluginClient, SpeedBooster, DeviceInfoManager, HostEnvironment, EarUtils,
// LaunchDispatcher). It is not rebuilt and runs no game's code: a launch starts the game's launcher
// activity through the device, and the engine keeps the state its callers read (the running games,
// the current package, the client state). The speed-up asks the device to kill the given packages'
// background processes; there is no notch on this machine (ear width 0).
package com.vivo.game.account

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** The engine: launches, the running games, stop. */
class ApfEngine private constructor() {

    interface InstallCallback {
        fun onResult(result: InstallResult?)
    }

    /** The host's event reporter, handed to the engine by the host. */
    interface Reporter {
        fun report(eventId: String, params: Map<String, String?>)
    }

    private val running = LinkedHashSet<String>()
    var reporter: Reporter? = null

    fun reporter(): Reporter? = reporter

    @Synchronized
    fun isRunning(pkgName: String): Boolean = running.contains(pkgName)

    /** Starts the game's launcher activity; the callback says whether it started. */
    fun launchApp(context: Context, pkgName: String, callback: (Boolean) -> Unit) {
        val intent = context.packageManager.getLaunchIntentForPackage(pkgName)
        if (intent == null) {
            callback(false)
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        synchronized(this) { running.add(pkgName) }
        PluginClient.get().currentPackage = pkgName
        PluginClient.get().state = 1
        callback(true)
    }

    /** Stops the current game. */
    fun stop() {
        synchronized(this) { running.remove(PluginClient.get().currentPackage) }
    }

    companion object {
        private val INSTANCE = ApfEngine()

        @JvmStatic
        fun get(): ApfEngine = INSTANCE
    }
}

/** The result of a game's install into the engine, handed back under the key "result". */
class InstallResult : android.os.Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<InstallResult> {
            override fun createFromParcel(source: android.os.Parcel) = InstallResult()
            override fun newArray(size: Int) = arrayOfNulls<InstallResult>(size)
        }
    }
}

/** The engine's client in this process: the game it shows and its state (1 running, 2 left). */
class PluginClient private constructor() {
    @Volatile
    var state = 0

    /** Empty when no game is shown. */
    @Volatile
    var currentPackage: String = ""

    /** The game was left: the home of the app comes back (page/plugin/BackHomeActivity). */
    fun onAppExit() {
        currentPackage = ""
        val context = PluginManager.application ?: return
        context.startActivity(Intent().setClassName(context, BACK_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        private const val BACK_HOME = "com.vivo.casualgamecenter.page.plugin.BackHomeActivity"
        private val INSTANCE = PluginClient()

        @JvmStatic
        fun get(): PluginClient = INSTANCE
    }
}

/** The engine's dispatcher of game launches: told when the user went back to the home. */
class LaunchDispatcher private constructor() {
    @Volatile
    var backHomeCount = 0
        private set

    fun onBackHome() {
        backHomeCount++
        PluginClient.get().state = 2
    }

    companion object {
        private val INSTANCE = LaunchDispatcher()

        @JvmStatic
        fun get(): LaunchDispatcher = INSTANCE
    }
}

/** Frees memory for the game: the given packages' background processes are killed. */
class SpeedBooster private constructor() {
    interface Callback {
        fun onResult(success: Boolean, time: Long)
    }

    fun accelerate(context: Context, packages: LinkedHashSet<String>, callback: Callback) {
        val start = SystemClock.elapsedRealtime()
        var success = true
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (pkg in packages) {
                am.killBackgroundProcesses(pkg)
            }
        } catch (e: Exception) {
            success = false
        }
        val time = SystemClock.elapsedRealtime() - start
        Handler(Looper.getMainLooper()).post { callback.onResult(success, time) }
    }

    companion object {
        private val INSTANCE = SpeedBooster()

        @JvmStatic
        fun get(): SpeedBooster = INSTANCE
    }
}

/** The engine's device facts and the host's event reporter. */
class DeviceInfoManager private constructor() {
    interface EventReporter {
        fun reportEvent(eventId: String, params: Map<String, String?>)
    }

    var eventReporter: EventReporter? = null

    companion object {
        private val INSTANCE = DeviceInfoManager()

        @JvmStatic
        fun getInstance(): DeviceInfoManager = INSTANCE
    }
}

/** The engine's view of the game process it hosts. */
class HostEnvironment private constructor() {
    val currentPackage: String
        get() = PluginClient.get().currentPackage

    companion object {
        private val INSTANCE = HostEnvironment()

        @JvmStatic
        fun get(): HostEnvironment = INSTANCE
    }
}

/** The notch ("ear") of the screen: this machine has none. */
object EarUtils {
    @JvmStatic
    fun getEarWidth(context: Context): Int = 0
}
