package com.vivo.game.account

import android.view.View

/**
 * Holds the item callback interfaces; their type parameter E is not used by any method.
 */
class Listener {
	/**
	 * An interface for interacting with objects inside of a ViewHolder.
	 */
	fun interface OnItemClickListener<E> {
		fun onItemClick(viewHolder: IViewType?, view: View, position: Int, type: Int)
	}

	/**
	 * An interface for interacting with objects inside of a ViewHolder.
	 */
	fun interface OnItemLongClickListener<E> {
		/**
		 * The Boolean return value is passed back to whatever dispatches the long click.
		 */
		fun onItemLongClick(viewHolder: IViewType?, view: View, position: Int, type: Int): Boolean
	}

	/**
	 * An interface for interacting with objects inside of a ViewHolder.
	 */
	fun interface OnItemChildClickListener<E> {
		fun onItemChildClick(
			viewHolder: IViewType?,
			view: View,
			childView: View,
			position: Int,
			type: Int
		)
	}

	/**
	 * An interface for interacting with objects inside of a ViewHolder.
	 */
	fun interface OnItemChildLongClickListener<E> {
		fun onItemChildLongClick(
			viewHolder: IViewType?,
			view: View,
			childView: View,
			position: Int,
			type: Int
		): Boolean
	}

	interface LoadMoreListener {
		fun onLoadMore()
	}
}
