/*
 * Handles the callback registered under code 40001 by reading three named parameters through the
 * inherited getParam and forwarding them unchanged to the AuthenticResultManager singleton.
 */
package com.vivo.game.account;

import android.content.Context;

public class VivoCommandHandler extends AuthenticCallback {

    public static final String COMMAND_CODE_KEY = "VivoCommandCode";

    public static final String CALLBACK_CODE_KEY = "VivoCallbackCode";

    public static final String CALLBACK_PARAMS_KEY = "VivoCallbackParams";

    public static final String DEFAULT_VALUE = "-1";

    public VivoCommandHandler() {
        // The listener is registered under this code with AuthenticCallback.
        super(40001);
    }

    @Override
    public void execute(Context context, boolean result) {
        String commandCode = getParam(COMMAND_CODE_KEY);
        String callbackCode = getParam(CALLBACK_CODE_KEY);
        String callbackParams = getParam(CALLBACK_PARAMS_KEY);
        // The three strings go on exactly as getParam returned them; nothing here checks for
        // missing values.
        AuthenticResultManager.getInstance().dispatchCommandResult(commandCode, callbackCode, callbackParams);
    }
}
