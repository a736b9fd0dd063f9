/*
 * Holds integer result codes: zero for success, one group of positive codes and one group of
 * negative codes.
 */
package com.vivo.game.account

internal object ErrorCodes2 {

    const val CODE_SUCCESS: Int = 0
    const val CODE_ERROR_10007: Int = 10007
    const val CODE_ERROR_30002: Int = 30002
    const val CODE_ERROR_10009: Int = 10009
    const val CODE_ERROR_30003: Int = 30003
    const val CODE_ERROR_30004: Int = 30004

    /**
     * The names drop the minus sign, so CODE_ERROR_1001 holds -1001, not 1001; callers comparing
     * raw values must use the negative number.
     */
    const val CODE_ERROR_1001: Int = -1001
    const val CODE_ERROR_1002: Int = -1002
    const val CODE_ERROR_1004: Int = -1004
    const val CODE_ERROR_1003: Int = -1003
    const val CODE_ERROR_1005: Int = -1005
    const val CODE_ERROR_1006: Int = -1006
}
