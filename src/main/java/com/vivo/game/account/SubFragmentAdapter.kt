package com.vivo.game.account

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pager adapter of the home's tabs: each page's fragment stays in the fragment manager under
 * the tag "android:switcher:<pager id>:<position>", so a recreated screen finds it again.
 */
@Suppress("DEPRECATION")
abstract class SubFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)
