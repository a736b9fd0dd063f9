/*
 * Contract for a page that receives loaded list items and toggles a loading state.
 */
package com.vivo.game.account

import java.util.ArrayList

interface ListView : IBaseView {
    fun onItemsLoaded(list: ArrayList<IViewType>?)

    fun showLoading()

    fun hideLoading()
}
