// Stand-in: the plug-in engine, the host program that runs a game's package inside this app
// (ApfEngine, PluginClient, SpeedBooster, DeviceInfoManager, HostEnvironment, EarUtils,
// LaunchDispatcher, UpgradeMode). It is not rebuilt and runs no game's code. An install keeps the
// package in the engine's folder (files/apf/app/<pkg>/: base.apk and its version); a launch of a
// game installed there only marks it running, a launch of another game starts its launcher activity
// through the device; the engine keeps the state its callers read (the running games, the current
// package, the client state) and shows its floating window (com.vivo.game.apf.floatwindow) over
// the running game until the game is stopped. The speed-up asks the device to kill the given packages'
// background processes; there is no notch on this machine (ear width 0).
package com.vivo.game.account

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.graphics.PixelFormat
import android.view.WindowManager
import com.vivo.game.apf.floatwindow.FloatingContainerLayout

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

    /** Starts the game (see the top); the callback says whether it started. */
    fun launchApp(context: Context, pkgName: String, callback: (Boolean) -> Unit) {
        if (DeviceInfoManager.getInstance().installedVersion(context, pkgName) != null) {
            started(context, pkgName, callback)
            return
        }
        val intent = context.packageManager.getLaunchIntentForPackage(pkgName)
        if (intent == null) {
            callback(false)
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        started(context, pkgName, callback)
    }

    private fun started(context: Context, pkgName: String, callback: (Boolean) -> Unit) {
        synchronized(this) { running.add(pkgName) }
        showFloatingWindow(context.applicationContext)
        PluginClient.get().currentPackage = pkgName
        PluginClient.get().state = 1
        callback(true)
    }

    /** Stops the current game. */
    fun stop() {
        synchronized(this) { running.remove(PluginClient.get().currentPackage) }
        floatingWindow?.let { (it.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it) }
        floatingWindow = null
    }

    /** The engine's bubble over the running game: speed-up and back (its back stops the game). */
    private var floatingWindow: FloatingContainerLayout? = null

    private fun showFloatingWindow(context: Context) {
        if (floatingWindow != null) return
        val window = FloatingContainerLayout(context, EarUtils.getEarWidth(context) > 0)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(window, params)
        floatingWindow = window
    }

    /** Whether the floating window is shown. */
    fun isFloatingWindowShown(): Boolean = floatingWindow != null

    companion object {
        private val INSTANCE = ApfEngine()

        @JvmStatic
        fun get(): ApfEngine = INSTANCE
    }
}

/** The result of a game's install into the engine, handed back under the key "result". */
open class InstallResult(val packageName: String?) : android.os.Parcelable {
    class Success(packageName: String?) : InstallResult(packageName)

    class Failure(packageName: String?, val errorMessage: String?) : InstallResult(packageName)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeString((this as? Failure)?.errorMessage)
        dest.writeInt(if (this is Success) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<InstallResult> {
            override fun createFromParcel(source: android.os.Parcel): InstallResult {
                val pkg = source.readString()
                val message = source.readString()
                return if (source.readInt() == 1) Success(pkg) else Failure(pkg, message)
            }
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

/** How an install treats a package the engine already has: COMPARE_VERSION refuses an older one. */
class UpgradeMode private constructor(val force: Boolean, val upgrade: Boolean, val strategy: UpdateStrategy) {
    enum class UpdateStrategy { COMPARE_VERSION, IGNORE_VERSION }

    companion object {
        @JvmStatic
        fun create(force: Boolean, upgrade: Boolean, strategy: UpdateStrategy) = UpgradeMode(force, upgrade, strategy)
    }
}

/** The engine's device facts, its installs and the host's event reporter. */
class DeviceInfoManager private constructor() {
    interface EventReporter {
        fun reportEvent(eventId: String, params: Map<String, String?>)
    }

    interface InstallListener {
        fun onInstallResult(result: InstallResult?)
    }

    var eventReporter: EventReporter? = null

    /**
     * Installs the package at apkPath into the engine; the result comes on the main thread. The
     * package and its version are read from the apk's manifest, or from the first line of this
     * machine's game packages ("game <pkg> <version>", see GamePackages), which have none.
     */
    fun install(apkPath: String, mode: UpgradeMode, listener: InstallListener) {
        val context = PluginManager.application
        val apk = java.io.File(apkPath)
        val info = context?.packageManager?.getPackageArchiveInfo(apkPath, 0)
        val header = if (info == null && apk.isFile) {
            apk.bufferedReader().use { it.readLine() }?.split(" ")?.takeIf { it.size == 3 && it[0] == "game" }
        } else null
        val pkg = info?.packageName ?: header?.get(1) ?: apk.name.removeSuffix(".apk")
        val versionCode = info?.longVersionCode ?: header?.get(2)?.toLongOrNull() ?: 0L
        val result = try {
            val installed = context?.let { installedVersion(it, pkg) }
            if (context == null || !apk.isFile) {
                InstallResult.Failure(pkg, "no apk: $apkPath")
            } else if (mode.strategy == UpgradeMode.UpdateStrategy.COMPARE_VERSION && installed != null &&
                installed.first > versionCode) {
                InstallResult.Failure(pkg, "older than the installed version ${installed.first}")
            } else {
                val dir = appDir(context, pkg)
                dir.mkdirs()
                apk.copyTo(java.io.File(dir, "base.apk"), overwrite = true)
                val props = java.util.Properties()
                props.setProperty("versionCode", versionCode.toString())
                info?.versionName?.let { props.setProperty("versionName", it) }
                java.io.File(dir, "version.properties").outputStream().use { props.store(it, pkg) }
                InstallResult.Success(pkg)
            }
        } catch (e: java.io.IOException) {
            InstallResult.Failure(pkg, e.message)
        }
        Handler(Looper.getMainLooper()).post { listener.onInstallResult(result) }
    }

    /** The installed version (code, name) of a package the engine keeps, or null. */
    fun installedVersion(context: Context, pkgName: String): kotlin.Pair<Long, String?>? {
        val file = java.io.File(appDir(context, pkgName), "version.properties")
        if (!file.isFile) return null
        val props = java.util.Properties()
        file.inputStream().use { props.load(it) }
        return kotlin.Pair(props.getProperty("versionCode", "0").toLong(), props.getProperty("versionName"))
    }

    /** The packages the engine keeps. */
    fun installedPackages(context: Context): List<String> =
        java.io.File(context.filesDir, APP_DIR).list()?.filter { installedVersion(context, it) != null } ?: emptyList()

    private fun appDir(context: Context, pkgName: String) = java.io.File(java.io.File(context.filesDir, APP_DIR), pkgName)

    companion object {
        private const val APP_DIR = "apf/app"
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
