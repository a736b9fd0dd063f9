package com.vivo.game.account

import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process

/**
 * Only the first init call takes effect; later calls leave the first base path and package name in
 * place.
 */
object ApfEnvironment {

    private const val TAG = "ApfEnvironment"

    val mainHandler: Handler = Handler(Looper.getMainLooper())
    var basePath: String? = null // the environment is initialized if `basePath` is not null.
        private set
    var packageName: String? = null
        private set

    /** determine whether the runtime mode is 64bit on Android L or above version */
    fun is64Bit(): Boolean {
        // Below Lollipop this always reports false; Marshmallow and later ask Process, while
        // Lollipop asks the runtime object.
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> false
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> Process.is64Bit()
            else -> VMRuntimeHelper.is64Bit(VMRuntimeHelper.getRuntime())
        }
    }

    /**
     * initialize the environment.
     */
    fun init(basePath: String?, ai: ApplicationInfo?) {
        if (this.basePath != null) return
        packageName = ai?.packageName
        this.basePath = basePath
        ProcessNameHolder.setProcessName(basePath)
        ProcessStarter.start(basePath, 0)
    }

    /** Throws a runtime exception for a failed remote invocation. */
    inline fun <T> throwRemoteError(e: Throwable): T {
        throw RuntimeException("invoke remote server failed", e)
    }

}
