/*
 * List item with fixed view type 101 and no data.
 */
package com.vivo.game.account

class PlaceholderItem : IViewType {

    override val itemViewType get() = 101
}
