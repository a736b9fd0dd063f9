/*
 * Reports whether the app context sees a usable network. Below API 23 it checks the legacy active
 * NetworkInfo. From API 23 on, the active network must offer Wi-Fi or cellular transport, so other
 * transports such as Ethernet return false.
 */
package com.vivo.game.account

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.vivo.casualgamecenter.core.base.BaseApplication

object NetworkChecker2 {

    fun isNetworkAvailable(): Boolean {
        // A null app context leaves connectivityManager null, and both branches then return false.
        val context: Context? = BaseApplication.appContext
        val connectivityManager =
                context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            val networkInfo = connectivityManager?.activeNetworkInfo
            return (networkInfo != null && networkInfo.isAvailable)
        } else {
            val network = connectivityManager?.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    return true
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    return true
                }
            }
        }
        return false
    }
}
