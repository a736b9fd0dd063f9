/*
 * Adapts a Context to IntentResolver: launches activities through it and exposes its package name
 * and the context.
 */
package com.vivo.game.account

import android.app.Activity
import android.content.Context
import android.content.Intent

class ContextProvider(private val mContext: Context) : IntentResolver() {

    override fun startActivity(intent: Intent) {
        if (mContext is Activity) {
            mContext.startActivity(intent)
        } else {
            // Non-Activity contexts have no task, so launching needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        }
    }

    override val targetPackage: String get() {
        return mContext.packageName
    }

    override val context: Context get() {
        return mContext
    }
}
