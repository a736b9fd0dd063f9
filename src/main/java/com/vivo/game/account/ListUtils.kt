package com.vivo.game.account

object ListUtils {
    /**
     * 是否为null或空
     */
    fun isNullOrEmpty(list: List<*>?): Boolean {
        return list.isNullOrEmpty()
    }

    /**
     * 是否为null或空
     */
    fun <T> isEmpty(list: Collection<T>?): Boolean {
        return list.isNullOrEmpty()
    }
}
