package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * The click setup of a game button: the builder takes the game, its position in the list and the
 * hooks, and builds the ClickOptions that GameViewClickManager.bindClickListener takes.
 */
class ClickParams {
    /**
     * Open so GameClickParams.Builder and GameClickConfig.Builder can extend it. Every setter
     * returns the builder for chaining.
     */
    open class Builder {
        private var position = 0
        private var gameBean: GameBean? = null
        private var callbacks: GameViewClickManager.Callbacks? = null

        fun position(position: Int) = apply { this.position = position }

        /**
         * The set- names do the same as the plain ones.
         */
        fun setPosition(position: Int) = position(position)

        fun gameBean(gameBean: GameBean?) = apply { this.gameBean = gameBean }

        fun setGameBean(gameBean: GameBean?) = gameBean(gameBean)

        /**
         * Each call makes a new Callbacks, so a second call replaces the earlier hooks rather than
         * adding to them.
         */
        fun configure(hooks: GameViewClickManager.Callbacks.Builder.() -> Unit) = apply {
            callbacks = GameViewClickManager.Callbacks().apply { registerListener(hooks) }
        }

        fun callbacks(hooks: GameViewClickManager.Callbacks.Builder.() -> Unit) = configure(hooks)

        fun setCallbacks(hooks: GameViewClickManager.Callbacks.Builder.() -> Unit) = configure(hooks)

        /**
         * Values never set give position 0 and a null game and callbacks.
         */
        fun build() = ClickOptions(gameBean, position, callbacks)
    }
}

/** ClickParams under the names some holders build it by (a nested class is not reached through a typealias). */
class GameClickParams {
    class Builder : ClickParams.Builder()
}

class GameClickConfig {
    class Builder : ClickParams.Builder()
}
