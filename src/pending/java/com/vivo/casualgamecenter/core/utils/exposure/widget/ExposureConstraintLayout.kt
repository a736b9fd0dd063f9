package com.vivo.casualgamecenter.core.utils.exposure.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vivo.game.account.CollectionUtil
import com.vivo.game.account.ExposureManager
import com.vivo.game.account.IDataProvider
import com.vivo.game.account.IExposureView

/**
 * Reports exposure for its children, or for itself when the provider has no container. Each label
 * is reported once per visible period.
 */
class ExposureConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IExposureView {

    /**
     * Labels already reported while visible. A label is removed when its view goes out of sight,
     * so it can be reported again later.
     */
    private val mExposureList: MutableList<String?> = ArrayList()
    private var mDataProvider: IDataProvider? = null

    private fun registerInnerRecyclerView() {
        val dataHolder = mDataProvider ?: return
        val container = dataHolder.container
        val recyclerContainer = container as? RecyclerView ?: return

        recyclerContainer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                // 0 is the idle scroll state, so exposure is recomputed once per finished scroll,
                // not on every frame.
                if (scrollState == 0) {
                    trackViewTree()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
    }

    override fun calNewExposureData() {
        val dataHolder = mDataProvider ?: return
        val container = dataHolder.container
        val exposurePanel = mDataProvider!!.panel ?: return
        // With no container the layout itself is the tracked view, under label index 0.
        if (container == null) {
            val visible = ExposureManager.isViewVisible(this)
            var trackLabel = mDataProvider!!.getLabel(0)
            if (TextUtils.isEmpty(trackLabel)) {
                trackLabel = "0"
            }
            val traceItems = mDataProvider!!.getItems(0)
            // True when the items are empty. Empty items are reported only if the panel allows
            // empty data.
            val acquired = CollectionUtil.isEmpty(traceItems)
            if (exposurePanel.isEmptyDataAllowed() || !acquired) {
                if (visible && !mExposureList.contains(trackLabel)) {
                    mExposureList.add(trackLabel)
                    ExposureManager.instance.addExposure(exposurePanel, traceItems!!)
                }
                if (!visible) {
                    mExposureList.remove(trackLabel)
                }
            }
            return
        }
        val childCount = container.childCount
        for (index in 0 until childCount) {
            var trackLabel = mDataProvider!!.getLabel(index)
            if (TextUtils.isEmpty(trackLabel)) {
                // A missing label falls back to the child index, so label uniqueness depends on
                // child positions.
                trackLabel = index.toString()
            }
            val traceItems = mDataProvider!!.getItems(index)
            val acquired = CollectionUtil.isEmpty(traceItems)
            if (exposurePanel.isEmptyDataAllowed() || !acquired) {
                val anchor = container.getChildAt(index)
                val visible = ExposureManager.isViewVisible(anchor)
                if (visible && !mExposureList.contains(trackLabel)) {
                    mExposureList.add(trackLabel)
                    ExposureManager.instance.addExposure(exposurePanel, traceItems!!)
                }
                if (!visible) {
                    mExposureList.remove(trackLabel)
                }
            }
        }
    }

    override fun clearExposureData() {
        val dataHolder = mDataProvider ?: return
        mExposureList.clear()
    }

    fun trackViewTree() {
        // Throws if no provider is set. With no container it returns early, so the self-tracking
        // path runs only through direct calls to calNewExposureData.
        mDataProvider!!.container ?: return
        calNewExposureData()
    }

    fun setDataProvider(dataProvider: IDataProvider?) {
        setDataProvider(dataProvider, false)
    }

    fun setDataProvider(dataProvider: IDataProvider?, isRegisterInnerRecyclerView: Boolean) {
        mDataProvider = dataProvider
        if (isRegisterInnerRecyclerView) {
            registerInnerRecyclerView()
        }
    }
}
