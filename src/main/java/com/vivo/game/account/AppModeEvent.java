package com.vivo.game.account;

import com.vivo.casualgamecenter.core.bean.GameBean;

/**
 * A game of the study mode changed its package state; as a {@link RefreshHistoryAppEvent} it reaches the subscribers
 * of that event (the bus delivers an event to the subscribers of its superclasses).
 */
public class AppModeEvent extends RefreshHistoryAppEvent {
    public AppModeEvent(GameBean gameBean) {
        // The game is held as the parent event's game, so RefreshHistoryAppEvent subscribers read
        // it the same way.
        super(gameBean);
    }

    public static AppModeEvent create(GameBean gameBean) {
        return new AppModeEvent(gameBean);
    }
}
