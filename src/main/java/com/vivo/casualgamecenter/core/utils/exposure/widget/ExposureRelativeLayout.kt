/*
 * Tracks which items of a ViewProvider have been seen inside a RelativeLayout and reports each one
 * to Exposure the first time it becomes visible. A reported item's label stays in mExposureList
 * until the item is found invisible, after which it can be reported again. With no container, the
 * layout itself stands for one item labeled by getLabel(0), or "0" when that is empty.
 * setDataProvider with the flag set hooks a RecyclerView container, so recalculation runs whenever
 * scrolling settles.
 */
package com.vivo.casualgamecenter.core.utils.exposure.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.vivo.game.account.Exposure
import com.vivo.game.account.IExposureView
import com.vivo.game.account.ListUtils
import com.vivo.game.account.ViewProvider

class ExposureRelativeLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IExposureView {

    private val mExposureList: MutableList<String?> = ArrayList()
    private var mDataProvider: ViewProvider? = null

    private fun registerInnerRecyclerView() {
        val dataHolder = mDataProvider ?: return
        val container = dataHolder.getContainer()
        val recyclerContainer = container as? RecyclerView ?: return

        recyclerContainer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                // Recalculates only when the list reaches state 0 (idle), so items passed over
                // mid-scroll are not checked.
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
        val container = dataHolder.getContainer()
        val exposurePanel = mDataProvider!!.getPanel() ?: return
        if (container == null) {
            // Visibility here is that of the whole layout, since there are no children to test one
            // by one.
            val visible = Exposure.isViewVisible(this)
            var trackLabel = mDataProvider!!.getLabel(0)
            if (TextUtils.isEmpty(trackLabel)) {
                trackLabel = "0"
            }
            val traceItems = mDataProvider!!.getItems(0)
            val acquired = ListUtils.isNullOrEmpty(traceItems)
            if (exposurePanel.isCacheable() || !acquired) {
                if (visible && !mExposureList.contains(trackLabel)) {
                    mExposureList.add(trackLabel)
                    Exposure.instance.addGameModuleExposure(exposurePanel, traceItems!!)
                }
                if (!visible) {
                    mExposureList.remove(trackLabel)
                }
            }
            return
        }
        val childCount = container.childCount
        // Children are matched to the provider by position, so getLabel(i) and getItems(i) must
        // describe the child at index i.
        for (index in 0 until childCount) {
            var trackLabel = mDataProvider!!.getLabel(index)
            if (TextUtils.isEmpty(trackLabel)) {
                trackLabel = index.toString()
            }
            val traceItems = mDataProvider!!.getItems(index)
            val acquired = ListUtils.isNullOrEmpty(traceItems)
            if (exposurePanel.isCacheable() || !acquired) {
                val anchor = container.getChildAt(index)
                val visible = Exposure.isViewVisible(anchor)
                if (visible && !mExposureList.contains(trackLabel)) {
                    mExposureList.add(trackLabel)
                    Exposure.instance.addGameModuleExposure(exposurePanel, traceItems!!)
                }
                // Dropping the label once the child is off screen lets the same item count again
                // the next time it scrolls into view.
                if (!visible) {
                    mExposureList.remove(trackLabel)
                }
            }
        }
    }

    override fun clearExposureData() {
        // Without a provider the list is left as it is.
        val dataHolder = mDataProvider ?: return
        mExposureList.clear()
    }

    fun trackViewTree() {
        // Throws if no provider was set and returns early when the provider has no container.
        mDataProvider!!.getContainer() ?: return
        calNewExposureData()
    }

    fun setDataProvider(dataProvider: ViewProvider?) {
        setDataProvider(dataProvider, false)
    }

    fun setDataProvider(dataProvider: ViewProvider?, isRegisterInnerRecyclerView: Boolean) {
        mDataProvider = dataProvider
        if (isRegisterInnerRecyclerView) {
            registerInnerRecyclerView()
        }
    }
}
