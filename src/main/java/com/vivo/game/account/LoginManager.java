package com.vivo.game.account;

import android.content.Context;

/** Keeps the account signed in on the union's web page and its cookie for the running process. */
public class LoginManager {
    private static LoginManager instance;

    public AccountInfo account;
    public String cookie;

    /**
     * Only the first call creates the instance, under the class lock; the context is not kept.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The two fields are set together under the instance lock. A reader that needs a matching pair
     * should hold the same lock.
     */
    public synchronized void login(AccountInfo account, String cookie) {
        this.account = account;
        this.cookie = cookie;
    }
}
