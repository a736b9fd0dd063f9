/*
 * Shows the classify page: a vertical tab strip bound to a vertical pager whose pages come from a
 * GameModuleAdapter. init shows the loading view and asks ClassifyPresenter to load. The presenter
 * answers through the ClassifyView callbacks (showClassifyData, showError, showSearchWord,
 * showToast). Tab changes and page pause or resume pass onShow and onHide to the page fragment
 * whenever it implements ExposureView. Each of these also sends a StatisticsReporter2 event that
 * carries a game-mode flag. mTypeList and mLastPosition are shared between the data callback, the
 * tab listener and the resume reporting.
 */
package com.vivo.game.account

import android.view.View
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.classify.bean.ClassifyBean
import com.vivo.casualgamecenter.widgets.HeaderTitleOfFragment
import com.vivo.casualgamecenter.widgets.LoadView
import com.vivo.casualgamecenter.widgets.VerticalViewPager
import com.vivo.casualgamecenter.widgets.ytab.VerticalPagerSlidingTabStrip
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashMap

class ClassifyFragment : BaseViewFragment<ClassifyPresenter>(), ClassifyView, HomeLifecycle {
    private var mClassifyHeader: HeaderTitleOfFragment? = null
    private var mLoadView: LoadView? = null
    private var mVerticalTabStrip: VerticalPagerSlidingTabStrip? = null
    private var mGameModuleAdapter: GameModuleAdapter? = null
    private var mVerticalViewPager: VerticalViewPager? = null
    /**
     * Index of the page that last received onShow from the tab listener, so the next selection can
     * hide it. It starts at 0 because the pager opens on the first page.
     */
    private var mLastPosition: Int = 0
    /**
     * Null until showClassifyData runs. The tab listener and onPageResume read it to fill
     * statistics with tab ids and names.
     */
    private var mTypeList: List<ClassifyBean.TopType?>? = null
    /**
     * Starts as the resource hint, and showSearchWord falls back to that hint again when the hot
     * word is null.
     */
    private var mDefaultSearchWord: String = ResourceHelper.getString4(R.string.casual_search_hint)

    override fun provideViewLayoutId(): Int {
        return R.layout.casual_classify_fragment_layout
    }

    override fun onPagePause() {
        // Before the first data arrives the adapter is null, so there is nothing to hide.
        // Otherwise only the current page's fragment is told it is hidden, and only if the adapter
        // has already created it.
        if (mGameModuleAdapter != null && mVerticalViewPager != null) {
            val position = mVerticalViewPager!!.getCurrentItem()
            val f = mGameModuleAdapter!!.getExistFragment(position)
            if (f is ExposureView) {
                (f as ExposureView).onHide()
            }
        }
    }

    override fun init() {
        if (mVerticalViewPager != null) {
            // The offscreen limit is applied here only, before any adapter exists.
            // showClassifyData later attaches adapters without setting it again.
            mVerticalViewPager!!.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT)
        }
        // This dereferences mLoadView with !!, so it relies on bindView having already assigned
        // it.
        mLoadView!!.showLoading()
        // The first load passes false. The error-retry click in bindView passes true.
        presenter!!.loadData(false)
    }

    override fun scrollToTop() {
        // Only acts when the pager has an adapter with at least one page. It jumps to page 0
        // without animation, then scrolls that page's fragment to its top if the fragment has been
        // created.
        if (mVerticalViewPager != null && mVerticalViewPager!!.getAdapter() != null && mVerticalViewPager!!.getAdapter()!!.getCount() > 0) {
            mVerticalViewPager!!.setCurrentItem(0, false)
            val fragment = (if (mGameModuleAdapter != null) mGameModuleAdapter!!.getExistFragment(0) else null) as SubClassifyFragment?
            if (fragment != null) {
                fragment.scrollTop()
            }
        }
    }

    override fun createPresenter(): ClassifyPresenter {
        return ClassifyPresenter(requireContext(), this)
    }

    override fun bindView() {
        mClassifyHeader = mRootView.findViewById(R.id.classify_header)
        mVerticalViewPager = mRootView.findViewById(R.id.vertical_pager)
        mVerticalTabStrip = mRootView.findViewById(R.id.vertical_tab_strip)
        mLoadView = mRootView.findViewById(R.id.layout_load_data)
        mLoadView!!.setOnErrorClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retrying from the error state shows the loading view again before reloading.
                // Whichever callback comes back then replaces that view.
                mLoadView!!.showLoading()
                presenter!!.loadData(true)
            }
        })

        mVerticalTabStrip!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // The order matters: the previous page is hidden, the new page is shown, and only then
            // is mLastPosition updated. Updating it first would make the next selection hide the
            // wrong page.
            override fun onPageSelected(position: Int) {
                if (mGameModuleAdapter == null) {
                    return
                }

                val lastFragment = mGameModuleAdapter!!.getExistFragment(mLastPosition)
                if (lastFragment is ExposureView) {
                    (lastFragment as ExposureView).onHide()
                }

                val currentFragment = mGameModuleAdapter!!.getExistFragment(position)
                if (currentFragment is ExposureView) {
                    (currentFragment as ExposureView).onShow()
                }

                mLastPosition = position
                // The event always carries tab_position and mode. tab_id and tab_name are added
                // only when mTypeList is non-empty.
                val map: MutableMap<String, String?> = HashMap()
                if (!ListUtils.isNullOrEmpty(mTypeList) && mTypeList!!.size >= position) {
                    val type = mTypeList!!.get(position)
                    map.put("tab_id", type?.getTypeId().toString())
                    val bean = mTypeList!!.get(position)
                    map.put("tab_name", bean?.getTypeName())
                }
                map.put("tab_position", position.toString())
                // mode is "1" when BasePreferencesManager reports game mode and "0" otherwise. The
                // same rule is used in reportTypeList and onPageResume.
                map.put("mode", if (BasePreferencesManager.isGameMode()) "1" else "0")
                StatisticsReporter2.reportEvent("002|002|01|198", 2, map)
            }
        })

        val icon =
            ResourcesCompat.getDrawable(resources, R.drawable.casual_title_classify_fragment, null)
        // The header is optional in the layout, so each setter checks that it was found.
        if (icon != null && mClassifyHeader != null) {
            mClassifyHeader!!.setTitle(icon)
        }
        if (mClassifyHeader != null) {
            mClassifyHeader!!.setFromPage("1")
        }
        if (mClassifyHeader != null) {
            mClassifyHeader!!.setDownloadFrom("2")
        }
        if (mClassifyHeader != null) {
            // Tapping the header title returns the page to its first tab and scrolls that tab to
            // the top.
            mClassifyHeader!!.setTitleClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    scrollToTop()
                }
            })
        }
    }

    /**
     * Builds one JSON entry per type, with the entry's index as its position. For example, two
     * types give package_info as a two-element array with positions "0" and "1". A null or empty
     * list still sends the event, with package_info "[]".
     */
    private fun reportTypeList(typeList: List<ClassifyBean.TopType?>?) {
        val params: MutableMap<String, String?> = HashMap()
        val mode = if (BasePreferencesManager.isGameMode()) "1" else "0"
        val typeInfo = JSONArray()
        if (!ListUtils.isNullOrEmpty(typeList)) {
            var i = 0
            for (type in typeList!!) {
                typeInfo.put(
                    TabInfo2(
                        type!!.getTypeId().toString(), type.getTypeName()!!, i.toString(), mode
                    ).toJson()
                )
                i++
            }
        }
        params.put("package_info", typeInfo.toString())
        StatisticsReporter2.report("002|002|02|198", 1, params)
    }

    override fun onPageDestroy() {

    }

    override fun showClassifyData(
        typeList: MutableList<ClassifyBean.TopType>?,
        firstPageGames: ArrayList<GameBean>?,
        hasNext: Boolean
    ) {
        this.mTypeList = typeList
        // A new adapter is created on every call, so pages from an earlier load are replaced
        // rather than merged. The tab strip is bound only when the pager exists.
        mGameModuleAdapter = GameModuleAdapter(getChildFragmentManager())
        mGameModuleAdapter!!.setData(typeList, firstPageGames, hasNext)
        if (mVerticalViewPager != null) {
            mVerticalViewPager!!.setAdapter(mGameModuleAdapter)
            mVerticalTabStrip!!.setViewPager(mVerticalViewPager!!)
        }
        mLoadView!!.showSuccess()
    }

    override fun showToast(text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        mLoadView!!.showLoading()
    }

    override fun hideLoading() {
        // Hiding the loading state is done by switching the load view to its success state.
        mLoadView!!.showSuccess()
    }

    override fun showError() {
        mLoadView!!.showError()
    }

    override fun showSearchWord(hotWord: String?) {
        // A null hot word restores the default hint instead of clearing the header's search text.
        mDefaultSearchWord = hotWord ?: ResourceHelper.getString4(R.string.casual_search_hint)
        if (mClassifyHeader != null) {
            mClassifyHeader!!.setSearchText(mDefaultSearchWord)
        }
    }

    override fun onPageResume(pageSwitch: Boolean) {
        // Until the first data has produced an adapter, resume does nothing: no exposure event, no
        // tab report and no refresh.
        if (mGameModuleAdapter == null || mVerticalViewPager == null) {
            return
        }
        val params: MutableMap<String, String> = HashMap()
        val mode = if (BasePreferencesManager.isGameMode()) "1" else "0"
        params.put("mode", mode)
        StatisticsReporter2.report("002|001|02|198", 1, params, null, false)

        // The current page is shown again because onPagePause hid it when the page was left.
        val pos = mVerticalViewPager!!.getCurrentItem()
        val f = mGameModuleAdapter!!.getExistFragment(pos)
        if (f is ExposureView) {
            (f as ExposureView).onShow()
        }

        reportTypeList(mTypeList)
        if (presenter != null) {
            // Data is refreshed after the statistics are sent, so the tab report uses the type
            // list loaded before this resume.
            presenter!!.refreshData()
        }
    }

    companion object {
        private const val OFFSCREEN_PAGE_LIMIT = 7
    }
}
