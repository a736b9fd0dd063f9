package com.vivo.game.account

import android.content.Context

public abstract class BaseMVPPresenter<T : Stoppable>(
    mContext: Context, page: T?
) {
    /**
     * False once page is null or finishing.
     */
    val isAttached: Boolean
        get() = page != null && !page!!.isFinishing()

    var context: Context = mContext

    @JvmField
    var page: T? = page

    /**
     * Binds the page's views; the screen calls it as soon as it has created the presenter.
     */
    fun attach() {
        (page as? IBaseView)?.bindView()
    }

    /**
     * Starts the page's work; the screen calls it once privacy is agreed.
     */
    fun start() {
        (page as? IBaseView)?.init()
    }

    /**
     * Forwards to the page's onStop; does nothing when page is null.
     */
    fun releasePage() {
        page?.onStop()
    }

    /**
     * Forwards to the page's onStart; does nothing when page is null.
     */
    fun dismiss() {
        page?.onStart()
    }
}
