/*
 * Provides a top-level function that takes no arguments and does nothing.
 */
package com.vivo.game.account

fun noop():Unit{ }
