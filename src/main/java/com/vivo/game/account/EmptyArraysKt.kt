/*
 * Builds a zero-length array of reified type T by casting an empty nullable array.
 */
package com.vivo.game.account

inline fun <reified T> emptyArray(): Array<T> = arrayOfNulls<T>(0) as Array<T>
