/*
 * Supplies a ViewPager with fragments from getItem, keeping live fragments by position and saving
 * the state of destroyed ones so that a recreated page resumes it. instantiateItem and destroyItem
 * only queue add and remove operations on one shared transaction. finishUpdate commits that
 * transaction synchronously and clears it, so each update cycle must end with finishUpdate.
 * setPrimaryItem moves menu visibility and the user-visible hint to the current page. saveState
 * and restoreState carry both lists through a Bundle, and setFirstPosForceRefresh makes the next
 * creation of page 0 skip its saved state.
 */
package com.vivo.game.account

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import com.vivo.ic.VLog

abstract class FragmentStatePagerAdapter(private val fragmentManager: FragmentManager) :
    PagerAdapter() {


    /**
     * Shared pending transaction, created lazily by instantiateItem or destroyItem and reset to
     * null in finishUpdate.
     */
    private var currentTransaction: FragmentTransaction? = null
    private var currentPrimaryItem: Fragment? = null
    /**
     * Saved states indexed by position; a slot stays null until its fragment is destroyed.
     */
    private val savedStates = ArrayList<Fragment.SavedState?>()
    /**
     * Live fragments indexed by position, null where a page is not currently instantiated.
     */
    private val fragments = ArrayList<Fragment?>()
    /**
     * One-shot flag: the next instantiateItem that creates a fragment clears it, whatever the
     * position.
     */
    private var firstPosForceRefresh = false
    override fun startUpdate(container: ViewGroup) {}
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // An already live fragment is returned as is, without touching the transaction.
        if (fragments.size > position) {
            val f = fragments.get(position)
            if (f != null) {
                return f
            }
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction()
        }

        val fragment = getItem(position)
        if (savedStates.size > position) {
            // A forced refresh of page 0 does not apply its saved state, so the fragment from
            // getItem starts fresh.
            if (position == 0 && firstPosForceRefresh) {
                VLog.d(
                    TAG,
                    "instantiateItem set cache null forcefrush"
                )
                if (savedStates.get(position) != null) {
                    fragments.set(position, null)
                }
            } else {
                val savedState = savedStates.get(position)
                if (savedState != null) {
                    fragment.setInitialSavedState(savedState)
                }
            }
        }

        firstPosForceRefresh = false
        // Pads with nulls until the index exists, e.g. size 1 and position 3 adds three nulls.
        while (fragments.size <= position) {
            fragments.add(null)
        }
        // New pages start hidden; setPrimaryItem later shows the current one.
        fragment.setMenuVisibility(false)
        fragment.userVisibleHint = false
        fragments[position] = fragment
        currentTransaction!!.add(container.id, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction()
        }
        while (savedStates.size <= position) {
            savedStates.add(null)
        }
        // State is captured before removal so that a later instantiateItem at this position can
        // restore it.
        savedStates[position] = fragmentManager.saveFragmentInstanceState(fragment)
        fragments[position] = null
        currentTransaction!!.remove(fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        // Identity comparison, so repeated calls for the same page change nothing.
        if (fragment !== currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem!!.setMenuVisibility(false)
                currentPrimaryItem!!.userVisibleHint = false
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            currentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        if (currentTransaction != null) {
            // Commits at once, even after the host has saved its state, so queued adds and removes
            // take effect before the pager continues.
            currentTransaction!!.commitNowAllowingStateLoss()
            currentTransaction = null
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * Returns the live fragment or null when the position is out of range or destroyed; unlike
     * instantiateItem it never creates one.
     */
    fun getExistFragment(position: Int): Fragment? {
        if (fragments.size > position) {
            val f = fragments.get(position)
            if (f != null) {
                return f
            }
        }
        return null
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return (obj as Fragment).view == view
    }

    override fun saveState(): Parcelable? {
        var state: Bundle? = null
        if (savedStates.size > 0) {
            state = Bundle()
            // All saved states go under "states" as one array, nulls included, so indices keep
            // matching positions.
            val fss = arrayOfNulls<Fragment.SavedState>(savedStates.size)
            savedStates.toArray<Fragment.SavedState>(fss)
            state.putParcelableArray("states", fss)
        }
        var i = 0
        val mSize = fragments.size
        while (i < mSize) {
            val f = fragments[i]
            if (f != null && f.isAdded) {
                if (state == null) {
                    state = Bundle()
                }
                // Each added fragment is stored under "f" plus its index, e.g. "f2" for position
                // 2; restoreState parses the index back from this key.
                val key = "f$i"
                fragmentManager.putFragment(state, key, f)
            }
            i++
        }
        return state
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            val bundle = state as Bundle
            bundle.classLoader = loader
            val fss = bundle.getParcelableArray("states")
            // Both lists are replaced by the restored contents.
            savedStates.clear()
            fragments.clear()
            if (fss != null) {
                for (f in fss) {
                    savedStates.add(f as Fragment.SavedState)
                }
            }
            val keys = bundle.keySet()
            for (key in keys) {
                // Only keys starting with "f" are treated as fragment entries.
                if (key.startsWith("f")) {
                    val index = Integer.parseInt(key.substring(1))
                    val f = fragmentManager.getFragment(bundle, key)
                    if (f != null) {
                        while (fragments.size <= index) {
                            fragments.add(null)
                        }
                        // Restored fragments start hidden until setPrimaryItem picks one.
                        f.setMenuVisibility(false)
                        fragments[index] = f
                    } else {
                        VLog.w(
                            TAG,
                            "Bad fragment at key $key"
                        )
                    }
                }
            }
        }
    }

    fun setFirstPosForceRefresh(firstPosForceRefresh: Boolean) {
        this.firstPosForceRefresh = firstPosForceRefresh
        VLog.d(
            TAG,
            "setFirstPosForceRefresh = $firstPosForceRefresh"
        )
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    abstract fun getItem(position: Int): Fragment

    companion object {
        const val TAG = "FragmentStatePagerAdapter"
    }
}
