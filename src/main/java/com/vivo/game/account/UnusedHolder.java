/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.vivo.game.account;

public final class UnusedHolder {}
