/*
 * Declares an empty marker interface that has no methods or constants.
 */
package com.vivo.game.account;

public interface PerfMarker {

}
