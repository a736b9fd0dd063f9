package com.vivo.game.account

/**
 * The plug-in engine delivers a game's own broadcasts to the app under a wrapped action: the
 * original action behind [PREFIX]. [wrapAction] gives the form the app receives, and [matcher]
 * tells a wrapped action from a plain one.
 */
object ActionMatcher {
    const val PREFIX = "com.vivo.game.apf.action."

    @JvmField
    val matcher = Matcher()

    /**
     * null stays null. Otherwise the action is put behind PREFIX.
     */
    fun wrapAction(action: String?): String? = action?.let { PREFIX + it }

    class Matcher {
        /**
         * null and unwrapped actions do not match.
         */
        fun match(action: String?): Boolean = action != null && action.startsWith(PREFIX)
    }
}
