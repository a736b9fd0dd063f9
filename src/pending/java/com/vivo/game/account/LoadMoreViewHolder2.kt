/*
 * Supplies AbsLoadingMoreView with the classify load-more layout and the view ids for its loading,
 * idle, error and end states, so the base class can switch among them.
 */
package com.vivo.game.account

import android.view.ViewGroup
import com.vivo.casualgamecenter.R

class LoadMoreViewHolder2(parent: ViewGroup) : AbsLoadingMoreView(parent) {

    override fun getRootViewLayout(): Int {
        return R.layout.casual_view_classify_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.layout_loading
    }


    override fun getIdleViewId(): Int {
        return R.id.tv_default
    }

    override fun getLoadErrorViewId(): Int {
        return R.id.tv_load_error
    }

    override fun getLoadEndId(): Int {
        return R.id.tv_load_end
    }

}
