package com.vivo.game.account

import android.content.Context

/** What a permission request is made from (an activity, a fragment or a plain context). */
interface Source {
    /**
     * The context the permission request is made with; the implementing source decides which one.
     */
    fun getContext(): Context
}
