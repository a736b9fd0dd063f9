package com.vivo.game.account

import android.app.Application
import com.vivo.ic.VLog

/**
 * Owner of the game plug-in side of the app for the life of the process: started with the
 * application, stopped when the game home closes and released when the study home closes.
 */
object PluginManager {
    private const val TAG = "PluginManager"

    /**
     * This is null before init and after release.
     */
    var application: Application? = null
        private set

    /**
     * Both getters return the one object, for Java callers.
     */
    @JvmStatic
    fun get(): PluginManager = this

    @JvmStatic
    fun getInstance(): PluginManager = this

    fun init(app: Application) {
        application = app
        VLog.d(TAG, "init")
    }

    /**
     * Stop only logs; the application stays set until release.
     */
    fun stop() {
        VLog.d(TAG, "stop")
    }

    fun release() {
        application = null
        VLog.d(TAG, "release")
    }
}
