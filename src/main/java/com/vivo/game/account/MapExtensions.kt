/*
 * Lets a property delegate to a string-keyed map, reading or writing the entry whose key is the
 * property's name.
 */
package com.vivo.game.account

import kotlin.reflect.KProperty

@MethodAnnotation
inline operator fun <V, V1 : V> Map<in String, V>.getValue(thisRef: Any?, property: KProperty<*>): V1 {
    // Map.getValue throws when the key is absent, and the cast to V1 is unchecked.
    return this.getValue(property.name) as V1
}

@MethodAnnotation
@JvmName("getVar")
inline operator fun <V, V1 : V> MutableMap<in String, out V>.getValue(thisRef: Any?, property: KProperty<*>): V1 {
    return this.getValue(property.name) as V1
}

@MethodAnnotation
inline operator fun <V> MutableMap<in String, in V>.setValue(thisRef: Any?, property: KProperty<*>, value: V) {
    this[property.name] = value
}
