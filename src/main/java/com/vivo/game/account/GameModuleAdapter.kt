/*
 * setData stores the category list, the first page of games and its has-next flag, then has the
 * pager rebuild its pages. getItem packs those fields into each new fragment's arguments. A null
 * list is stored as empty, so the pager then shows no pages.
 */
package com.vivo.game.account

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.classify.bean.ClassifyBean

/**
 * The classify page's pager: one SubClassifyFragment per category; the first category's page gets
 * the first page of games that came with the category list.
 */
class GameModuleAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var mTypeList: List<ClassifyBean.TopType?> = emptyList()
    private var mFirstPageGames: ArrayList<GameBean>? = null
    private var mHasNext = false

    fun setData(typeList: List<ClassifyBean.TopType?>?, firstPageGames: ArrayList<GameBean>?, hasNext: Boolean) {
        mTypeList = typeList ?: emptyList()
        mFirstPageGames = firstPageGames
        mHasNext = hasNext
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mTypeList.size

    /**
     * A null entry in the list gives a null title.
     */
    override fun getPageTitle(position: Int): CharSequence? = mTypeList[position]?.getTypeName()

    override fun getItem(position: Int): Fragment {
        val type = mTypeList[position]
        val bundle = Bundle()
        // The type id is passed as a string; it is null when the entry or its id is null.
        bundle.putString(SubClassifyFragment.KEY_MODULE_TYPE_ID, type?.getTypeId()?.toString())
        bundle.putString(SubClassifyFragment.KEY_MODULE_TYPE_NAME, type?.getTypeName())
        // Only position 0 gets the preloaded games and their has-next flag; every other page gets
        // just its type id and name.
        if (position == 0) {
            bundle.putParcelableArrayList(SubClassifyFragment.KEY_FIRST_PAGE_GAMES, mFirstPageGames)
            bundle.putBoolean(SubClassifyFragment.KEY_FIRST_HAS_NEXT, mHasNext)
        }
        return SubClassifyFragment().apply { arguments = bundle }
    }
}
