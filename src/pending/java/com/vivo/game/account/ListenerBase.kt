package com.vivo.game.account

/**
 * A marker interface.
 */
public interface ListenerBase : MarkerBase
