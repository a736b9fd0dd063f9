/*
 * Single-method function type that maps a value of type F to F_OUT.
 */
package com.vivo.game.account;

public interface Converter<F, F_OUT> {

    F_OUT apply(F s);

}
