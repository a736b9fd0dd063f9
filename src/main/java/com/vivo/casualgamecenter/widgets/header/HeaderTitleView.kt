/*
 * A header layout that finds its back button and title text once XML inflation is done, then
 * handles back clicks. A listener set through setBackClickListener takes over the click; with
 * none, the click calls onBackPressed when the constructor context is an Activity and does nothing
 * otherwise. The child views are looked up only in onFinishInflate, so setTitleText before that
 * changes nothing.
 */
package com.vivo.casualgamecenter.widgets.header

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.game.account.R

/**
 * 通用顶部栏
 */
class HeaderTitleView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(mContext, attrs, defStyleAttr) {

    /**
     * 标题view
     */
    private var mTvTitle: TextView? = null;

    /**
     * 返回按钮
     */
    private var mIvBack: ImageView? = null;

    /**
     * back 监听
     */
    private var mBackClickListener: View.OnClickListener? = null;

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both lookups return null if the inflated layout lacks these ids.
        mIvBack = findViewById(R.id.tv_back)
        mTvTitle = findViewById(R.id.tv_title)
        mIvBack?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is read at click time, so one set after inflation still applies.
                if (mBackClickListener != null) {
                    mBackClickListener!!.onClick(v)
                } else {
                    val context = mContext
                    if (context is Activity) {
                        context.onBackPressed()
                    }
                }
            }
        })
    }

    /**
     * 设置back key 监听
     */
    fun setBackClickListener(clickListener: View.OnClickListener) {
        mBackClickListener = clickListener
    }

    /**
     * @param title 标题
     */
    fun setTitleText(title: String) {
        // The safe call skips the update while the title view is null.
        mTvTitle?.text = title;
    }
}
