/*
 * Groups named numeric constants. The two negative values are Long and the others are Int.
 */
package com.vivo.game.account

/**
 * @Description 一些数值型的常量
 */
object NumericConstants {
    /**
     * 数字相关常量
     */
    const val VALUE_127 = 127
    const val VALUE_128 = 128
    const val NEGATIVE_ONE = -0x1L
    const val NEGATIVE_TWO = -0x2L
    const val SEVEN = 0x7
}
