/*
 * Extends Map with a lookup returning V and a toMap method.
 */
package com.vivo.game.account

interface MapWrapper<K, V> : Map<K, V> {

    fun lookup(key: K): V

    fun toMap(): Map<K,V>
}
