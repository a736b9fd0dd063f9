/*
 * Declares an empty class with no members and no state.
 */
package com.vivo.game.account

class EmptyHolder
