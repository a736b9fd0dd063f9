/*
 * Adapts three host kinds (a Context, a platform Fragment and an AndroidX Fragment) through
 * HostFactory.create, then either wraps the host in a PermissionRequest or binds or unbinds it in
 * the shared HostRegistry singleton. Each overload calls HostFactory.create again, so bind and
 * unbind do not share one host object here. hasPermission is independent of the registry and only
 * queries the system.
 */
package com.vivo.game.account

import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object LifecycleHelper {

    fun createBinder(context: Context): PermissionRequest {
        return PermissionRequest(HostFactory.create(context))
    }

    /**
     * Whether unbinding matches the earlier bind depends on how HostRegistry compares host
     * objects.
     */
    fun unbind(context: Context) {
        HostRegistry.getInstance().unbind(HostFactory.create(context))
    }

    fun bind(context: Context) {
        HostRegistry.getInstance().bind(HostFactory.create(context))
    }

    fun createBinder(fragment: Fragment): PermissionRequest {
        return PermissionRequest(HostFactory.create(fragment))
    }

    fun unbind(fragment: Fragment) {
        HostRegistry.getInstance().unbind(HostFactory.create(fragment))
    }

    fun bind(fragment: Fragment) {
        HostRegistry.getInstance().bind(HostFactory.create(fragment))
    }

    fun createBinder(fragment: androidx.fragment.app.Fragment): PermissionRequest {
        return PermissionRequest(HostFactory.create(fragment))
    }

    fun unbind(fragment: androidx.fragment.app.Fragment) {
        HostRegistry.getInstance().unbind(HostFactory.create(fragment))
    }

    fun bind(fragment: androidx.fragment.app.Fragment) {
        HostRegistry.getInstance().bind(HostFactory.create(fragment))
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        // Below API 23 (M) permissions are granted at install time, so the check short-circuits to
        // true without asking ContextCompat.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
