/*
 * Abstract source of a single Int value, supplied by subclasses through getValue.
 */
package com.vivo.game.account

abstract class IntValueProvider {
    abstract fun getValue(): Int
}
