package com.vivo.game.account;

/** A game's login listener: the account's open id, user id and token, or the error or the cancel. */
public interface LoginCallback {
    void onLoginSuccess(String openId, String userId, String token);

    /**
     * This interface defines no codes; their meaning belongs to the login side.
     */
    void onLoginError(int errorCode);

    void onLoginCancel();
}
