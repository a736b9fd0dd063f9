/*
 * Builds a permission request fluently: permission, onGranted and onDenied store the inputs, then
 * start splits them into held and missing permissions. If none is missing, the granted callback
 * fires at once; otherwise only the missing ones go to PermissionActivity, and its result is
 * re-checked before any callback runs. Both lists are reused across calls.
 */
package com.vivo.game.account

import android.content.Context
import com.vivo.casualgamecenter.core.utils.permission.PermissionActivity

class PermissionRequest(private val source: Source) {

    private var group: Array<String>? = null
    private var granted: PermissionCallback<List<String>>? = null
    private var denied: PermissionCallback<List<String>>? = null

    private val grantedList = ArrayList<String>()
    private val deniedList = ArrayList<String>()

    // Re-checks the requested permissions once the permission screen reports back
    private val requestListener = object : StringArrayCallback {
        override fun onResult(permissions: Array<String>) {

            // grantedList still holds the permissions found at start, so granted gets those plus
            // the newly granted ones, while denied gets only those still missing.
            val tmpList = ArrayList<String>()
            for (item in permissions) {
                if (LifecycleHelper.hasPermission(source.getContext(), item)) {
                    grantedList.add(item)
                } else {
                    tmpList.add(item)
                }
            }

            // Here each callback fires only with a non-empty list, unlike in start.
            if (grantedList.size > 0) {
                granted?.onResult(grantedList)
            }
            if (tmpList.size > 0) {
                denied?.onResult(tmpList)
            }
        }
    }

    fun permission(group: Array<String>): PermissionRequest {
        this.group = group
        return this
    }

    fun onGranted(callBack: PermissionCallback<List<String>>?): PermissionRequest {
        this.granted = callBack
        return this
    }

    fun onDenied(callBack: PermissionCallback<List<String>>): PermissionRequest {
        this.denied = callBack
        return this
    }

    fun start() {
        classify()
        // Everything already granted, no need to ask the user
        if (deniedList.size == 0) {
            // Also fires with an empty list when group was never set or is empty.
            granted?.onResult(grantedList)
            return
        }
        PermissionActivity.start(source.getContext(), deniedList.toTypedArray(), requestListener)
    }

    // Splits the requested permissions into already granted and still missing ones
    private fun classify() {
        grantedList.clear()
        deniedList.clear()
        group?.let {
            for (item in it) {
                if (LifecycleHelper.hasPermission(source.getContext(), item)) {
                    grantedList.add(item)
                } else {
                    deniedList.add(item)
                }
            }
        }
    }
}
