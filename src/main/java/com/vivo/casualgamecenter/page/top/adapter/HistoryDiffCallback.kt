/*
 * Tells DiffUtil how to compare two history game lists, treating entries as the same item when
 * their package names match.
 */
package com.vivo.casualgamecenter.page.top.adapter

import com.vivo.casualgamecenter.core.bean.GameBean
import androidx.recyclerview.widget.DiffUtil

import java.util.ArrayList

internal class HistoryDiffCallback: DiffUtil.Callback {
    private val oldList: List<GameBean?>
    private val newList: List<GameBean?>

    constructor(
        oldList: List<GameBean?>,
        newList: List<GameBean?>
    ) : super() {
        this.oldList = oldList
        this.newList = newList
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Two null entries, or two entries whose package names are both null, count as the same item
     * because null equals null here.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition]?.pkgName == newList[newItemPosition]?.pkgName
    }

    /**
     * Always true, so matched items never get a content rebind even if their other fields changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }
}
