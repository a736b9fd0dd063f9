/*
 * Callback that passes code 20007 to its base constructor; when executed, it reads the realName
 * and age parameters as strings, converts them to a boolean and an int, and stores both in the
 * AuthenticResultManager singleton.
 */
package com.vivo.game.account;

import android.content.Context;

public class RealNameHandler extends AuthenticCallback {
    public static final String REAL_NAME = "realName";
    public static final String AGE = "age";

    public RealNameHandler() {
        super(20007);
    }

    @Override
    public void execute(Context context, boolean isCancel) {
        // false and age 0 are the defaults handed to PriceFormatter for these parameters.
        boolean realName = PriceFormatter.parseBoolean(getParam(REAL_NAME), false);
        int age = PriceFormatter.parseIntOrDefault(getParam(AGE), 0);
        AuthenticResultManager.getInstance().setRealNameInfo(realName, age);
    }
}
