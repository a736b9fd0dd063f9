/*
 * Collects login credentials as named parameters on a command, passing 16 to the BaseCommand
 * constructor; execute is empty, so the class only stores the four values under its key constants.
 */
package com.vivo.game.account;

import android.content.Context;

public class LoginInfo extends BaseCommand {
    public static final String OPEN_ID_KEY = "openId";
    public static final String TOKEN_KEY = "token";
    public static final String USERNAME_KEY = "username";
    public static final String SK_KEY = "sk";

    public LoginInfo() {
        super(16);
    }

    public void saveCredentials(String openId, String token, String username, String sk){
        putParam(OPEN_ID_KEY, openId);
        putParam(TOKEN_KEY, token);
        putParam(USERNAME_KEY, username);
        putParam(SK_KEY, sk);
    }

    @Override
    public void execute(Context context, String pkg) {

    }
}
