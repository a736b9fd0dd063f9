/*
 * Empty final class that declares no members and cannot be subclassed.
 */
package com.vivo.game.account;

public final class Placeholder3 {
}
