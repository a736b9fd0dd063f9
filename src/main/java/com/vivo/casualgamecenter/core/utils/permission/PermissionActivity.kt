/*
 * Runs the system permission prompt in its own activity and reports back through one static
 * callback. start stores the callback and launches the activity with the permission list. onCreate
 * asks the system, or below API 23 reports at once, and the result handler passes the original
 * list on.
 */
package com.vivo.casualgamecenter.core.utils.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.vivo.game.account.StringArrayCallback

/**
 * A screen without a face that asks the system for the permissions PermissionRequest found missing
 * and hands the asked permissions back, so that the request can check what the user granted.
 */
class PermissionActivity : Activity() {

    companion object {
        private const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 1001
        /**
         * Only one request can wait at a time: a second start replaces the stored callback.
         */
        private var sCallback: StringArrayCallback? = null

        fun start(context: Context, permissions: Array<String>, callback: StringArrayCallback) {
            sCallback = callback
            val intent = Intent(context, PermissionActivity::class.java)
                .putExtra(EXTRA_PERMISSIONS, permissions)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE)
        } else {
            deliver(permissions)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            deliver(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray())
        }
    }

    /**
     * The callback is cleared before it runs, so it fires at most once. It gets the requested
     * list, not the grant results, and must check each permission itself.
     */
    private fun deliver(permissions: Array<String>) {
        val callback = sCallback
        sCallback = null
        finish()
        callback?.onResult(permissions)
    }
}
