package com.vivo.game.account

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The home page the app's status belongs to: the study home attaches itself once it is set up
 * and detaches when it is destroyed.
 */
class AppStatusManager private constructor() {
    /**
     * Held weakly, so the page can be collected even if detach is never called.
     */
    private var pageRef: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        pageRef = WeakReference(activity)
    }

    fun detach() {
        // The reference is cleared as well as dropped.
        pageRef?.clear()
        pageRef = null
    }

    companion object {
        private val INSTANCE = AppStatusManager()

        @JvmStatic
        fun getInstance(): AppStatusManager = INSTANCE
    }
}
