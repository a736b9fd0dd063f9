/*
 * Final class with no members; it holds no state or behaviour.
 */
package com.vivo.game.account;

public final class ReservedHolder {
}
