/*
 * Overlay that shows either a loading child or an error child, both found by id once inflation
 * finishes, and hides itself entirely on success. The show methods assume onFinishInflate has run
 * and that both child ids exist in the layout, otherwise the non-null assertions throw.
 */
package com.vivo.casualgamecenter.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.vivo.game.account.R

class LoadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mErrorClickListener: OnClickListener? = null
    private var mLoadingView: View? = null
    private var mLoadErrorView: View? = null

    fun setOnErrorClickListener(clickListener: OnClickListener) {
        this.mErrorClickListener = clickListener
    }

    fun showError() {
        visibility = VISIBLE
        mLoadingView!!.visibility = GONE
        mLoadErrorView!!.visibility = VISIBLE
    }

    fun showSuccess() {
        visibility = GONE
    }

    fun showLoading() {
        visibility = VISIBLE
        mLoadingView!!.visibility = VISIBLE
        mLoadErrorView!!.visibility = GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mLoadingView = findViewById(R.id.layout_loading)
        mLoadErrorView = findViewById(R.id.layout_load_error)
        // The listener is read at click time, so setOnErrorClickListener may be called before or
        // after inflation; with none set, a click does nothing.
        mLoadErrorView!!.setOnClickListener { view ->
            mErrorClickListener?.onClick(view)
        }
    }
}
