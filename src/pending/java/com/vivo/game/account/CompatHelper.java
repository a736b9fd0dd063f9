/*
 * Final, empty subclass exposing what CompatBase defines under a non-extendable name.
 */
package com.vivo.game.account;

public final class CompatHelper extends CompatBase {

}
