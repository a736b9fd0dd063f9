/*
 * Adds extension functions that turn shorts, floats, strings and doubles into Android
 * half-precision values, for API 26 and later.
 */
package com.vivo.game.account

import android.util.Half
import androidx.annotation.RequiresApi

@RequiresApi(26)
inline fun Short.toHalf(): Half = Half.valueOf(this)

@RequiresApi(26)
inline fun Float.toHalf(): Half = Half.valueOf(this)

@RequiresApi(26)
inline fun String.toHalf(): Half = Half.valueOf(this)

@RequiresApi(26)
inline fun Double.toHalf(): Half = Half.valueOf(toFloat())
