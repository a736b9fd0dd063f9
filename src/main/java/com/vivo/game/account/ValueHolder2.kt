/*
 * Marker interface with one type parameter R and no members.
 */
package com.vivo.game.account

interface ValueHolder2<R>
