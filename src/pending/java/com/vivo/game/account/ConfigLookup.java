/*
 * Resolves a string value to a ServiceHandle through a single lookup method.
 */
package com.vivo.game.account;

public interface ConfigLookup {
    ServiceHandle lookup(String value);
}
