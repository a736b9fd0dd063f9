package com.vivo.game.account

import android.app.Application

/**
 * Lazily created singleton that owns one PageLifeCycleCallback and registers it for an
 * Application's activity lifecycle. unRegister drops the callback, and the next register creates a
 * fresh one.
 */
class PageLifecycleManager private constructor() {
    private var mLifeCycleCallback: PageLifeCycleCallback? = PageLifeCycleCallback()
    fun register(app: Application) {
        if (mLifeCycleCallback == null) {
            mLifeCycleCallback = PageLifeCycleCallback()
        }
        app.registerActivityLifecycleCallbacks(mLifeCycleCallback)
    }

    fun unRegister(app: Application) {
        if (mLifeCycleCallback != null) {
            app.unregisterActivityLifecycleCallbacks(mLifeCycleCallback)
            mLifeCycleCallback = null
        }
    }

    /**
     * 全部重置
     */
    fun reset() {
        // Does nothing after unRegister, since the callback stays null until register runs again.
        val callback = mLifeCycleCallback
        if (callback != null) {
            callback.reset()
        }
    }

    private object LazyHolder {
        val instance = PageLifecycleManager()
    }

    companion object {
		val instance: PageLifecycleManager
            get() = LazyHolder.instance
    }
}
