package com.vivo.game.account

import android.content.Context

/** Makes the Source of a permission request from the host the caller has. */
object HostFactory {
    fun create(context: Context): Source = object : Source {
        override fun getContext(): Context = context
    }

    @Suppress("DEPRECATION")
    fun create(fragment: android.app.Fragment): Source = object : Source {
        override fun getContext(): Context = fragment.activity
    }

    fun create(fragment: androidx.fragment.app.Fragment): Source = object : Source {
        // Resolved on each call. requireContext throws if the fragment is detached by then.
        override fun getContext(): Context = fragment.requireContext()
    }
}
