package com.vivo.game.account;

import com.vivo.casualgamecenter.core.bean.GameBean;

/**
 * The game-mode history changed: the game home reloads its history row. Posted on the app's event bus.
 */
public class RefreshHistoryEvent {
    /**
     * This is the game whose history entry changed. It may be null, since the constructor does not
     * check.
     */
    private final GameBean gameBean;

    public RefreshHistoryEvent(GameBean gameBean) {
        this.gameBean = gameBean;
    }

    public GameBean getGameBean() {
        return gameBean;
    }
}
