/*
 * Fills in the load-more footer layout resource and the ids of its end, error, loading and default
 * views.
 */
package com.vivo.game.account

import android.view.ViewGroup

class LoadMoreViewHolder(parent: ViewGroup) : b51(parent) {

    override val loadMoreLayoutResId: Int
        get() = R.layout.casual_widgets_default_load_more

    override val loadEndLayoutResId: Int
        get() = R.id.layout_load_end

    override val errorTextResId: Int
        get() = R.id.tv_load_error

    override val loadingTextResId: Int
        get() = R.id.layout_loading

    override val defaultTextResId: Int
        get() = R.id.tv_default
}
