package com.vivo.game.account

/** The random-play row of the top feed. */
class RandomPlayItem : IViewType {
    /**
     * The number must equal the adapter's random-play type, so change both together.
     */
    override val itemViewType: Int
        get() = 105 // TopGameAdapter.VIEW_TYPE_RANDOM_PLAY
}
