/*
 * Marker interface joining ResolverCallback and Mergeable without adding members.
 */
package com.vivo.game.account;

public interface Animatable3 extends ResolverCallback, Mergeable {
}
