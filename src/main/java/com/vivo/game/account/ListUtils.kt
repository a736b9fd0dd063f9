/*
 * Null-safe emptiness checks on lists; isEmpty delegates to isNullOrEmpty, so null counts as
 * empty.
 */
package com.vivo.game.account

object ListUtils {
    /**
     * 是否为null或空
     */
    fun isNullOrEmpty(list: List<*>?): Boolean {
        return list.isNullOrEmpty()
    }

    fun <T> isEmpty(list: List<T>?): Boolean = isNullOrEmpty(list)
}
