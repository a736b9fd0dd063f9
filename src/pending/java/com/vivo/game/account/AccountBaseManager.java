/*
 * Subclass of BaseManager that adds no fields or methods of its own.
 */
package com.vivo.game.account;

public class AccountBaseManager extends BaseManager {
}
