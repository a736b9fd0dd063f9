package com.vivo.game.account

import android.content.Context

public abstract class BaseMVPPresenter<T : Stoppable>(
    mContext: Context, page: T?
) {
    val isAttached: Boolean
        get() = page != null && !page!!.isFinishing()

    var context: Context = mContext

    @JvmField
    var page: T? = page

    fun releasePage() {
        page?.onStop()
    }

    fun dismiss() {
        page?.onStart()
    }
}
