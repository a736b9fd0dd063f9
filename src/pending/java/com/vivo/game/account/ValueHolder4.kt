/*
 * ListSource that also exposes a single value of type T.
 */
package com.vivo.game.account

interface ValueHolder4<T> : ListSource<T> {

	val value: T
}
