package com.vivo.game.account

import android.os.Bundle

/**
 * An interface that extends [ISolution] and accepts an optional option bundle.
 */
interface IOptionBundleSolution : ISolution {
    /**
     * Applies the provided option bundle.
     *
     * @param extras An optional [Bundle] containing extra parameters; may be null.
     */
    fun optionBundle(extras: Bundle? = null)
}
