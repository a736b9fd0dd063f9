/*
 * Callback task built with code 10005 whose execute ignores its arguments and asks
 * AuthenticResultManager to refresh the game state.
 */
package com.vivo.game.account;

import android.content.Context;

public class RefreshGameStateTask extends AuthenticCallback {

    public RefreshGameStateTask() {
        super(10005);
    }

    @Override
    public void execute(Context context, boolean b) {
        AuthenticResultManager.getInstance().refreshGameState();
    }
}
