/*
 * Declares no members of its own; implementers only need to satisfy Stoppable.
 */
package com.vivo.game.account

interface GameListItem2 : Stoppable
