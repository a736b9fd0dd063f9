package com.vivo.game.account;

/** The game's app type, given at the SDK's init. */
public interface AppTypeProvider {
    /**
     * Returns the type the game gave at init.
     */
    int getAppType();
}
