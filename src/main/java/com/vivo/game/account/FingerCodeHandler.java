/*
 * Authentication callback for code 40003 that passes a non-empty finger_code parameter to the
 * shared AuthenticResultManager.
 */
package com.vivo.game.account;

import android.content.Context;
import android.text.TextUtils;

public class FingerCodeHandler extends AuthenticCallback {
    public static final String FINGER_CODE_KEY = "finger_code";

    public FingerCodeHandler() {
        super(40003);
    }

    @Override // com.vivo.game.account.AuthenticCallback
    public void execute(Context context, boolean flag) {
        // A null or empty code never reaches setFingerCode.
        if (!TextUtils.isEmpty(getParam(FINGER_CODE_KEY))) {
            AuthenticResultManager.getInstance().setFingerCode(getParam(FINGER_CODE_KEY));
        }
    }
}
