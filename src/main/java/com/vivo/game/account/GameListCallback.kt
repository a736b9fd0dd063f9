/*
 * Stoppable callback that receives loaded game items or an empty-load notice.
 */
package com.vivo.game.account

import java.util.ArrayList

internal interface GameListCallback : Stoppable {

	fun onGamesLoaded(gameItems: ArrayList<IViewType>?)

	fun onLoadEmpty()


}
