/*
 * Command created with code 6 that sends a logout code as the string parameter "logoutCode"; its
 * execute does nothing.
 */
package com.vivo.game.account;

import android.content.Context;

public class LogoutReporter extends BaseCommand{
    public static final String LOGOUT_CODE = "logoutCode";
    public LogoutReporter() {
        super(6);
    }

    public void setLogoutCode(int logoutCode) {
        putParam(LOGOUT_CODE, String.valueOf(logoutCode));
    }

    @Override
    public void execute(Context context, String json) {
    }
}
