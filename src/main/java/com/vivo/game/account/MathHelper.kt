package com.vivo.game.account

import kotlin.math.ceil

/**
 * In roundUp, a value past the Int range clamps to Int.MAX_VALUE or Int.MIN_VALUE, NaN gives 0,
 * and -2.5 gives -2.
 */
object MathHelper {

    /** The smallest whole number not below value: 2.001 gives 3. */
    @JvmStatic
    fun roundUp(value: Double): Int = ceil(value).toInt()
}
