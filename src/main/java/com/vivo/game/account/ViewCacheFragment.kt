/*
 * Open Fragment base whose onDestroyView only delegates to the superclass.
 */
package com.vivo.game.account

import androidx.fragment.app.Fragment

open class ViewCacheFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
