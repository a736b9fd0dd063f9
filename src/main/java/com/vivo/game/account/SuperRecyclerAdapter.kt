/*
 * Shows one of three states, content, loading or error, held in mState. getItemCount,
 * getItemViewType and onCreateViewHolder all read that state, so the whole-page views replace the
 * list rather than sit beside it. Item rows are built by the delegate registered for the item's
 * view type and bound through BaseViewHolder. A LoadMoreHelper scroll listener asks a gate that
 * reads the same state before loading the next page, and the onLoadMore methods move the footer
 * state and reset the helper after each page. Register delegates and set the loading, error or
 * empty views before showing the states that need them.
 */
package com.vivo.game.account

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The app's list adapter: items (IViewType) shown by the holders registered per view type, a whole
 * page loading or error view in place of the list, and a load-more footer (loading, failed: tap to
 * retry) while more pages may come.
 */
open class SuperRecyclerAdapter<T : IViewType, VH : BaseViewHolder<*>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * onCreateViewHolder handles these five numbers before it looks up a delegate, so a
         * delegate registered under any of them is never used.
         */
        const val VIEW_TYPE_LOADING = -1001
        const val VIEW_TYPE_ERROR = -1002
        const val VIEW_TYPE_FOOTER = -1003
        const val VIEW_TYPE_NO_MORE = -1004
        const val VIEW_TYPE_EMPTY = -1005

        /**
         * Whole-page state: addData with items, setData and addItem all return it to content.
         */
        private const val STATE_CONTENT = 0
        private const val STATE_LOADING = 1
        private const val STATE_ERROR = 2

        /**
         * Footer state: only loading lets the helper fetch, end hides the footer, and failed shows
         * a retry.
         */
        private const val FOOTER_LOADING = 0
        private const val FOOTER_FAILED = 1
        private const val FOOTER_END = 2
    }

    /**
     * Registering a view type again replaces its delegate.
     */
    private val mDelegates = HashMap<Int, ViewHolderDelegate>()
    /**
     * Entries may be null; a null entry is drawn as the no-more row.
     */
    private val mData: MutableList<T?> = ArrayList()
    private var mState = STATE_CONTENT
    private var mFooterState = FOOTER_LOADING
    private var mLoadMoreEnable = false
    private var mFooterEnable = false
    private var mLoadingView: View? = null
    private var mErrorView: View? = null
    private var mLoadMoreHelper: LoadMoreHelper? = null
    private var mEmptyView: View? = null
    private var mOnItemClickListener: Listener.OnItemClickListener<T>? = null
    private var mOnItemChildClickListener: Listener.OnItemChildClickListener<T>? = null

    val dataList: MutableList<T?>?
        get() = mData

    fun registerViewType(viewType: Int, delegate: ViewHolderDelegate) {
        mDelegates[viewType] = delegate
    }

    fun setLoadMoreEnable(enable: Boolean): SuperRecyclerAdapter<T, VH> {
        mLoadMoreEnable = enable
        return this
    }

    fun setFooterEnable(enable: Boolean): SuperRecyclerAdapter<T, VH> {
        mFooterEnable = enable
        return this
    }

    fun setLoadingView(@LayoutRes layoutId: Int, context: Context) {
        mLoadingView = LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
    }

    fun setErrorView(view: View?) {
        mErrorView = view
    }

    /** Shown in place of the list when it has no item. */
    fun setEmptyView(@LayoutRes layoutId: Int, context: Context) {
        mEmptyView = LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
    }

    /** A tap on a row. */
    fun setOnItemClickListener(listener: Listener.OnItemClickListener<T>?) {
        mOnItemClickListener = listener
    }

    /** A tap on one of the views a holder made clickable (BaseViewHolder.addClickableView). */
    fun setOnItemChildClickListener(listener: Listener.OnItemChildClickListener<T>?) {
        mOnItemChildClickListener = listener
    }

    fun setOnLoadMoreListener(recyclerView: RecyclerView, listener: LoadMoreHelper.OnLoadMoreListener) {
        // Only one helper listens at a time: calling this again drops the old scroll listener
        // first.
        mLoadMoreHelper?.let { recyclerView.removeOnScrollListener(it) }
        val helper = LoadMoreHelper(listener) {
            // Gate example: after onLoadMoreFailed the footer state is failed, so scrolling loads
            // nothing until the retry tap sets it back to loading.
            mLoadMoreEnable && mState == STATE_CONTENT && mFooterState == FOOTER_LOADING && mData.isNotEmpty()
        }
        mLoadMoreHelper = helper
        recyclerView.addOnScrollListener(helper)
    }

    fun showLoading() {
        mState = STATE_LOADING
        notifyDataSetChanged()
    }

    fun showErrorView() {
        mState = STATE_ERROR
        notifyDataSetChanged()
    }

    fun addData(list: List<T?>?) {
        // An empty or null page changes nothing, so a loading or error view stays up.
        if (list.isNullOrEmpty()) return
        mState = STATE_CONTENT
        mData.addAll(list)
        notifyDataSetChanged()
    }

    fun setData(list: List<T?>?) {
        mData.clear()
        list?.let { mData.addAll(it) }
        mState = STATE_CONTENT
        // A new list starts paging afresh: the footer goes back to loading even after an earlier
        // end.
        mFooterState = FOOTER_LOADING
        mLoadMoreHelper?.reset()
        notifyDataSetChanged()
    }

    fun addItem(item: T?) {
        mState = STATE_CONTENT
        mData.add(item)
        notifyDataSetChanged()
    }

    fun replaceItem(item: T?, position: Int) {
        if (position !in mData.indices) return
        mData[position] = item
        notifyItemChanged(position)
    }

    fun removeItem(position: Int) {
        if (position !in mData.indices) return
        mData.removeAt(position)
        notifyDataSetChanged()
    }

    /** The page arrived and more may come. */
    fun onLoadMoreComplete() {
        mFooterState = FOOTER_LOADING
        mLoadMoreHelper?.reset()
        notifyDataSetChanged()
    }

    /** The last page arrived. */
    fun onLoadMoreEnd() {
        // hasFooter is false at end, so the footer row disappears and the count drops by one.
        mFooterState = FOOTER_END
        mLoadMoreHelper?.reset()
        notifyDataSetChanged()
    }

    /** The page failed: the footer offers a retry. */
    fun onLoadMoreFailed() {
        mFooterState = FOOTER_FAILED
        mLoadMoreHelper?.reset()
        notifyDataSetChanged()
    }

    /**
     * Example: with both switches on, content state, 10 items and a loading footer, this is true
     * and the count becomes 11.
     */
    private fun hasFooter(): Boolean =
        mFooterEnable && mLoadMoreEnable && mState == STATE_CONTENT && mData.isNotEmpty() && mFooterState != FOOTER_END

    /**
     * An empty list shows the empty view as one row when it is set, otherwise nothing, since
     * hasFooter needs items; a missing loading or error view gives 0 rows.
     */
    override fun getItemCount(): Int = when (mState) {
        STATE_LOADING -> if (mLoadingView != null) 1 else 0
        STATE_ERROR -> if (mErrorView != null) 1 else 0
        else -> if (mData.isEmpty() && mEmptyView != null) 1 else mData.size + if (hasFooter()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int = when {
        mState == STATE_LOADING -> VIEW_TYPE_LOADING
        mState == STATE_ERROR -> VIEW_TYPE_ERROR
        mData.isEmpty() && mEmptyView != null -> VIEW_TYPE_EMPTY
        position >= mData.size -> VIEW_TYPE_FOOTER
        else -> mData[position]?.itemViewType ?: VIEW_TYPE_NO_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = when (viewType) {
            // The same loading, error or empty view is reused for every holder, so it is taken off
            // any parent it still has; a view can have only one parent.
            VIEW_TYPE_LOADING -> mLoadingView!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            VIEW_TYPE_ERROR -> mErrorView!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            VIEW_TYPE_EMPTY -> mEmptyView!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            VIEW_TYPE_FOOTER, VIEW_TYPE_NO_MORE -> TextView(parent.context).apply {
                gravity = Gravity.CENTER
                // 16dp in pixels: at density 3 this is 48 px on each side.
                val padding = (16 * parent.resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                setTextColor(0xFF999999.toInt())
            }
            else -> return mDelegates[viewType]!!.create(parent)
        }
        // Whole-page views take the list's height so they fill it. Before the list is laid out its
        // height is 0, and they wrap their content instead. Delegate holders returned above keep
        // their own layout params.
        if (viewType == VIEW_TYPE_LOADING || viewType == VIEW_TYPE_ERROR || viewType == VIEW_TYPE_EMPTY) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height.takeIf { it > 0 }
                ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_FOOTER -> {
                val footer = holder.itemView as TextView
                // position is the one bound here; a tap sets the footer back to loading, redraws
                // it and asks the helper for the page.
                if (mFooterState == FOOTER_FAILED) {
                    footer.setText(R.string.casual_load_error_retry)
                    footer.setOnClickListener {
                        mFooterState = FOOTER_LOADING
                        notifyItemChanged(position)
                        mLoadMoreHelper?.loadMore()
                    }
                } else {
                    footer.setText(R.string.casual_loading)
                    footer.setOnClickListener(null)
                }
            }
            VIEW_TYPE_NO_MORE -> (holder.itemView as TextView).setText(R.string.casual_no_more)
            VIEW_TYPE_LOADING, VIEW_TYPE_ERROR, VIEW_TYPE_EMPTY -> {}
            else -> {
                (holder as BaseViewHolder<*>).onBindData(mData[position], position)
                // The type is read once at bind and passed to both listeners.
                val type = getItemViewType(position)
                mOnItemClickListener?.let { listener ->
                    holder.itemView.setOnClickListener {
                        // The position is read at tap time, since rows may have moved after
                        // binding. A holder no longer in the adapter gives a position outside the
                        // data, and the tap is dropped.
                        val pos = holder.bindingAdapterPosition
                        if (pos !in mData.indices) return@setOnClickListener
                        listener.onItemClick(mData[pos], it, pos, type)
                    }
                }
                mOnItemChildClickListener?.let { listener ->
                    holder.clickableViews?.forEach { child ->
                        child.setOnClickListener {
                            val pos = holder.bindingAdapterPosition
                            if (pos !in mData.indices) return@setOnClickListener
                            listener.onItemChildClick(mData[pos], holder.itemView, it, pos, type)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only BaseViewHolder rows hear attach, detach and recycle; the plain holders of the
     * whole-page views and the footer are skipped.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as? BaseViewHolder<*>)?.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? BaseViewHolder<*>)?.onViewDetachedFromWindow()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? BaseViewHolder<*>)?.onViewRecycled()
    }
}
