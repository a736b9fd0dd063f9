/*
 * Two extensions on any receiver, null included, that throw UnsupportedOperationException whenever
 * they are called.
 */
package com.vivo.game.account

fun Any?.rejectPrivateUse() {
    throw UnsupportedOperationException("This function can only be used privately")
}

fun Any?.rejectPrivateUseSpare() {
    throw UnsupportedOperationException("This function can only be used privately")
}
