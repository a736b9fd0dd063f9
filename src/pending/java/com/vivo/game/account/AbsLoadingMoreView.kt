/*
 * Inflates a subclass-supplied layout into a load-more footer and switches among four child views
 * (idle, loading, error and end) according to a state. The constructor inflates rootViewLayout
 * against parent without attaching it, then finds the four children by the subclass's ids.
 * setState and setEndPadding then call ViewVisibilityHelper on each child. currentState and the
 * saved top margin are kept across resetRootView, which rebinds the children to a new root and
 * applies both again.
 */
package com.vivo.game.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.IntDef
import androidx.annotation.LayoutRes

/**
 * 说明：
 * 加载更多view抽象类
 */
abstract class AbsLoadingMoreView(parent: ViewGroup) {
    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_ERROR = 2
        const val STATE_END = 3
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(STATE_IDLE, STATE_LOADING, STATE_ERROR, STATE_END)
    internal annotation class LoadMoreState

    var currentState = 0
        private set
    var rootView: View? = null
        private set
    private var mStateIdleView: View? = null
    private var mStateLoadingView: View? = null
    private var mStateErrorView: View? = null
    private var mStateEndView: View? = null
    /**
     * Top padding from the last setEndPadding call; 0 means none, so resetRootView skips
     * reapplying it.
     */
    private var mMarginTop = 0

    /**
     * Runs in the base constructor, so the abstract layout and id getters are read before any
     * subclass fields are initialized.
     */
    init {
        val inflater = LayoutInflater.from(parent.context)
        rootView = inflater.inflate(rootViewLayout, parent, false)
        initStatusView()
    }

    private fun initStatusView() {
        rootView?.let {
            mStateIdleView = it.findViewById(idleViewId)
            mStateLoadingView = it.findViewById(loadingViewId)
            mStateErrorView = it.findViewById(loadErrorViewId)
            mStateEndView = it.findViewById(loadEndId)
        }

    }

    @get:LayoutRes
    abstract val rootViewLayout: Int

    @get:IdRes
    abstract val idleViewId: Int

    @get:IdRes
    abstract val loadingViewId: Int

    @get:IdRes
    abstract val loadErrorViewId: Int

    @get:IdRes
    abstract val loadEndId: Int

    /**
     * Sets currentState to STATE_END and passes the same flags as setState(STATE_END), so a later
     * setState is needed to leave the end state; for example, 24 gives the end view a top padding
     * of 24.
     */
    fun setEndPadding(marginTop: Int) {
        currentState = STATE_END
        mMarginTop = marginTop
        ViewVisibilityHelper.setViewVisible(mStateIdleView, true)
        ViewVisibilityHelper.setViewVisible(mStateLoadingView, true)
        ViewVisibilityHelper.setViewVisible(mStateErrorView, true)
        // The padding changes only when it differs or the end view is missing.
        if (mStateEndView == null || mStateEndView!!.paddingTop != marginTop) {
            mStateEndView?.setPadding(0, marginTop, 0, 0)
        }
        ViewVisibilityHelper.setViewVisible(mStateEndView, false)
    }

    fun resetRootView(rootView: View?) {
        if (rootView == null) return
        this.rootView = rootView
        initStatusView()
        // Applies the saved state to the newly found children; a nonzero saved margin then calls
        // setEndPadding, which switches currentState to STATE_END.
        setState(currentState)
        if (mMarginTop != 0) {
            setEndPadding(mMarginTop)
        }
    }


    /**
     * Passes true for all four children, then false for the one matching state; any value outside
     * the four constants falls back to the idle view.
     */
    fun setState(@LoadMoreState state: Int) {
        currentState = state
        ViewVisibilityHelper.setViewVisible(mStateIdleView, true)
        ViewVisibilityHelper.setViewVisible(mStateLoadingView, true)
        ViewVisibilityHelper.setViewVisible(mStateErrorView, true)
        ViewVisibilityHelper.setViewVisible(mStateEndView, true)
        when (state) {
            STATE_END -> ViewVisibilityHelper.setViewVisible(mStateEndView, false)
            STATE_LOADING -> ViewVisibilityHelper.setViewVisible(mStateLoadingView, false)
            STATE_IDLE -> ViewVisibilityHelper.setViewVisible(mStateIdleView, false)
            STATE_ERROR -> ViewVisibilityHelper.setViewVisible(mStateErrorView, false)
            else -> ViewVisibilityHelper.setViewVisible(mStateIdleView, false)
        }
    }
}
