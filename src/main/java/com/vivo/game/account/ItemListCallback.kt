/*
 * Callbacks for an item list load: start, loaded items (maybe null), error.
 */
package com.vivo.game.account

interface ItemListCallback : Stoppable {
	fun onItemsLoaded(items: ArrayList<IViewType>?)

	fun onLoadStart()

	fun onLoadError()
}
