/*
 * A command callback built with code 10004 that, on execute, reads the assitX and assitY
 * parameters as integers with 0 as the fallback and passes them to the result manager's
 * setAssistPosition, whatever the success flag.
 */
package com.vivo.game.account;

import android.content.Context;

public class AssistPositionHandler extends AuthenticCallback {
    public static final String KEY_ASSIST_X = "assitX";
    public static final String KEY_ASSIST_Y = "assitY";

    public AssistPositionHandler() {
        super(10004);
    }

    @Override
    public void execute(Context context, boolean success) {
        int x = PriceFormatter.parseIntOrDefault(getParam(KEY_ASSIST_X), 0);
        int y = PriceFormatter.parseIntOrDefault(getParam(KEY_ASSIST_Y), 0);
        AuthenticResultManager.getInstance().setAssistPosition(x, y);
    }

    @Override
    public void parse(Context context, String paramStr) {
        super.parse(context,  paramStr);
    }
}
