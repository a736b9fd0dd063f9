package com.vivo.game.account

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.vivo.casualgamecenter.core.base.BaseApplication

/** The device's current network, as the downloader and the download buttons ask for it. */
object NetworkUtils {
    @Suppress("DEPRECATION")
    private fun activeNetwork(): NetworkInfo? {
        // With no app context yet, every check here reports false.
        val context = BaseApplication.appContext ?: return null
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo
    }

    /** Some network is connected. */
    @JvmStatic
    val isCurrentNetworkOk: Boolean
        get() = activeNetwork()?.isConnected == true

    /**
     * This is the same as isCurrentNetworkOk, for callers that want a function.
     */
    @JvmStatic
    fun isNetworkAvailable(): Boolean = isCurrentNetworkOk

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isMobileNetwork(): Boolean = activeNetwork()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } == true

    @JvmStatic
    @Suppress("DEPRECATION")
    val isWifiNetwork: Boolean
        get() = activeNetwork()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
