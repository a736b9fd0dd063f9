/*
 * Interface for types that report a name through a single getter.
 */
package com.vivo.game.account;

public interface NamedProvider {
    @NonNullParam
    String getName();
}
