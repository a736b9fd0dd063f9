/*
 * Base fragment that inflates the layout a subclass supplies, then creates, attaches and starts
 * its presenter, in that order, inside onCreateView. mRootView is only assigned there, so findView
 * before onCreateView throws for an uninitialized lateinit.
 */
package com.vivo.game.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseViewFragment<T : BaseMVPPresenter<*>> : BaseFragment() {

    lateinit var mRootView: View

    @JvmField
    var presenter: T? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(provideViewLayoutId(), container, false)
        bindPresenter()
        return mRootView
    }

    private fun bindPresenter() {
        presenter = createPresenter()
        presenter?.also {
            it.attach()
            it.start()
        }
    }

    abstract fun createPresenter(): T

    abstract fun provideViewLayoutId(): Int

    fun findView(id: Int): View {
        return mRootView.findViewById<View>(id)!!
    }

    fun isFinishing(): Boolean {
        // A fragment with no activity counts as finishing, so callers skip work once it is
        // detached.
        return if (activity != null) activity!!.isFinishing || isDetached else true
    }
}
