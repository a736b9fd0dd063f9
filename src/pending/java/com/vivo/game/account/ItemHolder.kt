/*
 * Contract for a holder that keeps an item and its position, each set separately.
 */
package com.vivo.game.account

interface ItemHolder {
    fun getItem(): HolderItem<*>?

    fun setItem(item: HolderItem<*>?)

    val position: Int

    fun setPosition(position: Int)
}
