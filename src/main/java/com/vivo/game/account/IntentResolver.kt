/*
 * Abstract launcher whose canResolve asks the package manager for activities matching an intent
 * with MATCH_DEFAULT_ONLY, and returns false when there are none.
 */
package com.vivo.game.account

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

abstract class IntentResolver {

    abstract val context: Context

    abstract fun startActivity(intent: Intent)

    abstract val targetPackage: String

    fun canResolve(intent: Intent): Boolean =
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
}
