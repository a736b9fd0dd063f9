/*
 * Hosts a two-page leaderboard, the hot board at page 0 and the new board at page 1, in a
 * ViewPager under a header title view. bindView finds the views and wires clicks and page changes.
 * init dereferences the pager with !!, so it must run after bindView; it builds the page list and
 * the adapter. Host pause, resume and destroy events, and each page change, are passed on to the
 * matching child pages, while a tab tap either switches pages or scrolls the shown page to the top
 * and reports a click. The presenter gets this fragment as its string callback, and onValue shows
 * the text it returns as the header's search hint.
 */
package com.vivo.game.account

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.widgets.HeaderTitleOfFragment
import com.vivo.ic.VLog

class LeaderBoardFragment : BaseViewFragment<NewBoardDialog>(), HomeLifecycle, StringCallback {
    private var boardTitleView: HeaderTitleOfFragment? = null
    private var viewPageBoard: ViewPager? = null

    private var ivHotBoardTitle: ImageView? = null
    private var llyHotBoard: LinearLayout ? = null
    private var ivNewBoardTitle: ImageView? = null
    private var llyNewBoard: LinearLayout ? = null

    private var newBoardFragment: NewBoardFragment? = null
    private var hotBoardFragment: HotBoardFragment? = null
    /**
     * Indexed by the TAB constants; the adapter reads pages from it by position, so its order is
     * the pager order.
     */
    private val subFragments = ArrayList<Fragment>()
    /**
     * Fallback search text; onValue overwrites it and falls back to this hint string when the
     * value is null.
     */
    private var defaultSearchWord: String = ResourceHelper.getString4(R.string.casual_search_hint)

    /**
     * Runs on each page change: the newly selected page gets pageSwitch(true) and the other page
     * is paused, while an index outside the two tabs pauses both. For example, swiping to position
     * 1 starts the new board and pauses the hot board.
     */
    private fun dispatchHomePageSelected(index: Int) {
        VLog.d(TAG, "dispatchHomePageSelected:$index")
        when(index) {
            TAB_HOT_BOARD -> {
                hotBoardFragment?.pageSwitch(true)
                newBoardFragment?.onPagePause()
            }
            TAB_NEW_BOARD -> {
                newBoardFragment?.pageSwitch(true)
                hotBoardFragment?.onPagePause()
            }
            else -> {
                hotBoardFragment?.onPagePause()
                newBoardFragment?.onPagePause()
            }
        }
    }

    /**
     * Pauses only the page at the given index; any other index does nothing.
     */
    private fun dispatchHomePause(index: Int) {
        VLog.d(TAG, "dispatchHomePause:$index")
        when (index) {
            TAB_HOT_BOARD -> {
                hotBoardFragment?.onPagePause()
            }
            TAB_NEW_BOARD -> {
                newBoardFragment?.onPagePause()
            }
        }
    }

    /**
     * The selected tab image gets the smaller margins (base sizes 21, 8, 21, 4) and its selected
     * drawable, while the other gets the larger ones (43, 16, 43, 6) and its unselected drawable.
     * Positions other than 0 and 1 change nothing.
     */
    private fun updateTabIndicators(position: Int) {
        if (position == 0) {
            (ivHotBoardTitle?.layoutParams as LinearLayout.LayoutParams).run {
                // The cast requires the image's parent to be a LinearLayout; margins come from
                // dimension resources as pixel sizes.
                setMargins(ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_21),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_8),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_21),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_4))

                ivHotBoardTitle?.background = DrawableHelper.getDrawable(mRootView.context, R.drawable.casual_leader_board_title_hot_board_selected)

                // Setting layoutParams again after setMargins makes the view request a new layout,
                // so the new margins take effect.
                ivHotBoardTitle?.layoutParams = this
            }

            (ivNewBoardTitle?.layoutParams as LinearLayout.LayoutParams).run {
                setMargins(ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_43),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_16),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_43),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_6))

                ivNewBoardTitle?.background = DrawableHelper.getDrawable(mRootView.context, R.drawable.casual_leader_board_title_new_board_unselected)
                ivNewBoardTitle?.layoutParams = this
            }
        } else if (position == 1) {
            (ivHotBoardTitle?.layoutParams as LinearLayout.LayoutParams).run {
                setMargins(ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_43),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_16),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_43),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_6))

                ivHotBoardTitle?.background = DrawableHelper.getDrawable(mRootView.context, R.drawable.casual_leader_board_title_hot_board_unselected)

                ivHotBoardTitle?.layoutParams = this
            }

            (ivNewBoardTitle?.layoutParams as LinearLayout.LayoutParams).run {
                setMargins(ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_21),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_8),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_21),
                    ResourceHelper.getDimensionPixelSize2(R.dimen.casual_widgets_base_size_4))

                ivNewBoardTitle?.background = DrawableHelper.getDrawable(mRootView.context, R.drawable.casual_leader_board_title_new_board_selected)
                ivNewBoardTitle?.layoutParams = this
            }
        }
    }

    /**
     * Called when the host resumes. Only the current page gets pageSwitch(false); the hidden page
     * is not resumed.
     */
    private fun dispatchHomeResume(index: Int) {
        VLog.d(TAG, "dispatchHomeResume:$index")
        when (index) {
            TAB_HOT_BOARD -> {
                hotBoardFragment?.pageSwitch(false)
            }
            TAB_NEW_BOARD -> {
                newBoardFragment?.pageSwitch(false)
            }
        }
    }

    /**
     * Destroys both pages whichever tab is shown.
     */
    private fun dispatchHomeDestroy() {
        hotBoardFragment?.onPageDestroy()
        newBoardFragment?.onPageDestroy()
    }

    /**
     * Passes the host pause on to the shown page; does nothing until bindView has set the pager.
     */
    override fun onPagePause() {
        viewPageBoard?.let {
            dispatchHomePause(it.currentItem)
        }
    }

    override fun onPageDestroy() {
        dispatchHomeDestroy()
    }

    /**
     * Sends a click event carrying list_id ("0" for hot, "1" for new) and mode, which is "1" in
     * game mode and "0" otherwise.
     */
    private fun reportTitleClick(listId: String) {
        HashMap<String, String>().apply {
            put("list_id", listId)
            put("mode", if (BasePreferencesManager.isGameMode()) "1" else "0")
        }.also { StatisticsReporter2.reportClick("003|002|01|198", 2, it, null, false) }
    }

    /**
     * Any current item other than the hot tab scrolls the new board.
     */
    override fun scrollToTop() {
        viewPageBoard?.apply {
            if (currentItem == TAB_HOT_BOARD) {
                hotBoardFragment?.scrollToTop()
            } else {
                newBoardFragment?.scrollToTop()
            }
        }
    }

    /**
     * Passes this fragment as the callback whose onValue receives the search text.
     */
    override fun createPresenter(): NewBoardDialog {
        return NewBoardDialog(requireContext(), this)
    }

    override fun provideViewLayoutId(): Int {
        return R.layout.casual_board_fragment_layout
    }

    override fun init() {
        // Reuse the pages the pager adapter may already have attached
        val itemHotBoardFragment: Fragment? = childFragmentManager.findFragmentByTag(
            makeFragmentName(
                R.id.casual_view_pager,
                TAB_HOT_BOARD.toLong()
            )
        )
        val itemNewBoardFragment: Fragment? = childFragmentManager.findFragmentByTag(
            makeFragmentName(
                R.id.casual_view_pager,
                TAB_NEW_BOARD.toLong()
            )
        )

        // A page found by tag is cast to its concrete type; otherwise a fresh instance is made for
        // the adapter to hand out.
        if (itemHotBoardFragment != null) {
            hotBoardFragment = itemHotBoardFragment as HotBoardFragment
        } else {
            hotBoardFragment = HotBoardFragment()
        }

        if (itemNewBoardFragment != null) {
            newBoardFragment = itemNewBoardFragment as NewBoardFragment
        } else {
            newBoardFragment = NewBoardFragment()
        }

        // Order matters: adding at index 1 to an empty list would throw, so the hot board goes in
        // first.
        subFragments.add(TAB_HOT_BOARD, hotBoardFragment!!)
        subFragments.add(TAB_NEW_BOARD, newBoardFragment!!)

        // Requires bindView to have set the pager; the adapter serves pages straight from
        // subFragments by position.
        viewPageBoard!!.adapter = object : SubFragmentAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return subFragments[position]
            }

            override fun getCount(): Int {
                return subFragments.size
            }
        }
    }

    /**
     * Looks up the header, pager and tab views and attaches all listeners; the title drawable is
     * set only if the resource loads.
     */
    override fun bindView() {
        boardTitleView = mRootView.findViewById(R.id.board_title)
        viewPageBoard = mRootView.findViewById(R.id.casual_view_pager)

        ivHotBoardTitle = mRootView.findViewById(R.id.iv_title_hot_board)
        ivNewBoardTitle = mRootView.findViewById(R.id.iv_title_new_board)

        llyHotBoard = mRootView.findViewById(R.id.lly_hot_board)
        llyNewBoard = mRootView.findViewById(R.id.lly_new_board)

        val title = ResourcesCompat.getDrawable(resources, R.drawable.casual_title_board_fragment, null)
        title?.let {
            boardTitleView?.setTitle(it)
        }
        boardTitleView?.setFromPage("2")
        boardTitleView?.setDownloadFrom("3")

        // Tapping the header title scrolls the current page to the top.
        boardTitleView?.setTitleClickListener(View.OnClickListener {
            scrollToTop()
        })

        // Tapping the tab already shown scrolls its page to the top; otherwise the pager moves to
        // that page, and the resulting onPageSelected restyles the tabs and switches pages. The
        // click is reported in either case.
        ivHotBoardTitle?.setOnClickListener {
            if (viewPageBoard != null &&  viewPageBoard?.currentItem == TAB_HOT_BOARD) {
                hotBoardFragment?.scrollToTop()
            } else {
                viewPageBoard?.setCurrentItem(0)
            }
            reportTitleClick("0")
        }

        ivNewBoardTitle?.setOnClickListener {
            if (viewPageBoard != null &&  viewPageBoard?.currentItem == TAB_NEW_BOARD) {
                newBoardFragment?.scrollToTop()
            } else {
                viewPageBoard?.setCurrentItem(1)
            }
            reportTitleClick("1")
        }

        // The row containers repeat the image handlers, so a tap on either one runs the same
        // logic.
        llyHotBoard?.setOnClickListener {
            if (viewPageBoard != null &&  viewPageBoard?.currentItem == TAB_HOT_BOARD) {
                hotBoardFragment?.scrollToTop()
            } else {
                viewPageBoard?.setCurrentItem(0)
            }
            reportTitleClick("0")
        }

        llyNewBoard?.setOnClickListener {
            if (viewPageBoard != null &&  viewPageBoard?.currentItem == TAB_NEW_BOARD) {
                newBoardFragment?.scrollToTop()
            } else {
                viewPageBoard?.setCurrentItem(1)
            }
            reportTitleClick("1")
        }

        viewPageBoard?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Restyles the tabs first, then starts the selected page and pauses the other.
            override fun onPageSelected(position: Int) {
                updateTabIndicators(position)
                dispatchHomePageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Runs when the leaderboard is switched to. It reports an exposure event with the mode flag,
     * resumes the current page and asks the presenter to refresh.
     */
    override fun pageSwitch(show: Boolean) {
        HashMap<String, String>().apply {
            put("mode", if (BasePreferencesManager.isGameMode()) "1" else "0")
        }.also { StatisticsReporter2.report("003|001|02|198", 1, it, null, false) }

        viewPageBoard?.let {
            dispatchHomeResume(it.currentItem)
        }

        presenter?.refreshData()
    }

    /**
     * A null value restores the default hint, so the header always shows some search text.
     */
    override fun onValue(value: String?) {
        defaultSearchWord = value ?: ResourceHelper.getString4(R.string.casual_search_hint)
        boardTitleView?.setSearchText(defaultSearchWord)
    }

    /**
     * Builds tags of the form "android:switcher:<viewId>:<itemId>", the form the platform's
     * FragmentPagerAdapter gives its pages. For item 1 the tag ends in ":1". The lookups in init
     * match only if the pager adapter names its pages this way.
     */
    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:$viewId:$id"
    }

    companion object {
        const val TAG = "LeaderBoardFragment"

        /**
         * These values are also ViewPager positions and subFragments indices; the click handlers
         * and updateTabIndicators use the literals 0 and 1 for the same pages.
         */
        const val TAB_HOT_BOARD = 0
        const val TAB_NEW_BOARD= 1
    }
}
