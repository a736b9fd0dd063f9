package com.vivo.game.account;

import com.vivo.casualgamecenter.core.bean.GameBean;

/**
 * A game of the game mode changed its package state; as a {@link RefreshHistoryEvent} it reaches the subscribers
 * of that event (the bus delivers an event to the subscribers of its superclasses).
 */
public class GameModeEvent extends RefreshHistoryEvent {
    public GameModeEvent(GameBean gameBean) {
        super(gameBean);
    }

    /**
     * Same as calling the constructor. Each call makes a new event for the bus to post.
     */
    public static GameModeEvent create(GameBean gameBean) {
        return new GameModeEvent(gameBean);
    }
}
