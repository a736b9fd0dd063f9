/*
 * An item with the fixed itemViewType 105 and no data of its own.
 */
package com.vivo.game.account

class PlaceholderViewType : IViewType {
    override val itemViewType = 105
}
