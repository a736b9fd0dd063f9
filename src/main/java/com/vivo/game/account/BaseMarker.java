/*
 * Empty public class with no fields or methods, so it carries neither state nor behavior.
 */
package com.vivo.game.account;

public class BaseMarker {
}
