/*
 * A command callback built with code 20002 that reads logoutCode with -1 as the fallback, logs the
 * account out for the caller's package only when success is true, and passes the code to
 * notifyLogout in either case.
 */
package com.vivo.game.account;

import android.content.Context;

public class LogoutHandler extends AuthenticCallback {
    public static final String LOGOUT_CODE_KEY = "logoutCode";

    public LogoutHandler() {
        super(20002);
    }

    @Override
    public void execute(Context context, boolean success) {
        int logoutCode = PriceFormatter.parseIntOrDefault(getParam(LOGOUT_CODE_KEY), -1);
        if(success) {
            AccountManager2.getInstance().logout(context.getPackageName(), logoutCode);
        }
        AuthenticResultManager.getInstance().notifyLogout(logoutCode);
    }

}
