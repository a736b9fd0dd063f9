/*
 * Base RecyclerView holder that is built from an existing view or inflated from a layout id, with
 * an optional Bundle. Its constructor calls onBindView on the root view, and subclasses fill in
 * data through onBindData. It also keeps a lazily created list of views registered as clickable,
 * and gives empty hooks for attach, detach and recycle.
 */
package com.vivo.game.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : IViewType>(var rootView: View, var mBundle: Bundle?) : RecyclerView.ViewHolder(rootView) {

    companion object {
        const val TAG = "BaseViewHolder"
    }

    /**
     * This runs while the base class is being constructed, so a subclass's onBindView executes
     * before that subclass's own property initializers and init blocks.
     */
    init {
        onBindView(rootView)
    }

    constructor(itemView: View) : this(itemView, null)

    constructor(
        parent: ViewGroup,
        @LayoutRes layoutId: Int
    ) : this(parent, layoutId, null)
    
    constructor(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
        bundle: Bundle?
    ) : this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false), bundle)
    
    private var mClickableViews: ArrayList<View>? = null

    val clickableViews: ArrayList<View>?
        get() = mClickableViews

    abstract fun onBindData(item: IViewType?, position: Int)
    
    abstract fun onBindView(itemView: View)
    
    /**
     * The list is created on the first call, and the same view added twice is stored twice.
     */
    fun addClickableView(view: View) {
        if (mClickableViews == null) {
            mClickableViews = ArrayList<View>()
        }
        mClickableViews!!.add(view)
    }
    
    open fun onViewAttachedToWindow() {}
    
    open fun onViewDetachedFromWindow() {}
    
    open fun onViewRecycled() {}
}
