package com.vivo.game.account;

import com.vivo.casualgamecenter.core.bean.GameBean;

/**
 * A game's package changed (installed, removed, updated): pages showing the game refresh its card. Posted on the app's event bus.
 */
public class RefreshPageEvent {
    private final GameBean gameBean;

    public RefreshPageEvent(GameBean gameBean) {
        this.gameBean = gameBean;
    }

    /**
     * Same as the constructor. Nothing checks the bean for null, so subscribers get it exactly as
     * posted.
     */
    public static RefreshPageEvent create(GameBean gameBean) {
        return new RefreshPageEvent(gameBean);
    }

    public GameBean getGameBean() {
        return gameBean;
    }
}
