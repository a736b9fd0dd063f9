/*
 * Declares an empty singleton object with no members or state.
 */
package com.vivo.game.account

object SharedInstanceHolder
