package com.vivo.game.account;

/** Receives the answer of an isAccountLogin command. */
public interface AccountLoginListener {
    /**
     * login tells whether the account is signed in; code and msg come with the answer.
     */
    void onLoginResult(int code, boolean login, String msg);
}
