/*
 * Swaps the location service for a proxy. When the class loads, the companion resolves the real
 * ILocationManager. If the service object is a local Binder, it reads that Binder's
 * mILocationManager field; otherwise it uses the stub's asInterface. inject then points the
 * LocationManager's mService at the proxy interface, and also that field on a local Binder, before
 * replacing the registered service.
 */
package com.vivo.game.account

import android.content.Context
import android.location.LocationManager
import android.os.Binder
import android.os.IInterface

class LocationManagerHooker : BinderHooker(locationService, ProxyBinder(locationService, LocationMethodProxies::class.java),
    Context.LOCATION_SERVICE) {

    companion object {
        private val locationService: IInterface = fetchBinder()

        private fun fetchBinder(): IInterface {
            val binder = ServiceManagerCompat.getService(Context.LOCATION_SERVICE)
            if (binder is Binder) {
                try {
                    return Reflector.on(binder).get("mILocationManager")
                } catch (e: ApfRefException) {
                    // fall back to the stub interface below
                }
            }
            return ILocationManagerRef.Stub.asInterface(binder)
        }
    }

    /**
     * The manager instance that getSystemService already returned is changed as well, so code
     * holding that instance also goes through the proxy.
     */
    override fun inject() {
        val locationManager = (getContext().getSystemService(
            Context.LOCATION_SERVICE) as LocationManager)
        val realService = LocationManagerRef.mService.get(locationManager)
        if (realService is Binder) {
            val mirror = Reflector.on(realService)
            mirror.set("mILocationManager", proxyInterface)
        }
        LocationManagerRef.mService.set(locationManager, proxyInterface)
        replaceService(Context.LOCATION_SERVICE)
    }

    override fun isEnvBad(): Boolean {
        return false
    }
}
