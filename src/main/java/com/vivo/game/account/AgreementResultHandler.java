/*
 * Authentication callback for code 30006: parsing stays with the base class, and execute reports
 * the resultCode, agreementNo and cpAgreementNo parameters to the shared AuthenticResultManager.
 */
package com.vivo.game.account;

import android.content.Context;

public class AgreementResultHandler extends AuthenticCallback {
    public static final String AGREEMENT_NO_KEY = "agreementNo";
    public static final String CP_AGREEMENT_NO_KEY = "cpAgreementNo";
    public static final String RESULT_CODE_KEY = "resultCode";

    public AgreementResultHandler() {
        super(30006);
    }

    @Override // com.vivo.game.account.AuthenticCallback
    public void parse(Context context, String data) {
        super.parse(context, data);
    }

    @Override // com.vivo.game.account.AuthenticCallback
    public void execute(Context context, boolean flag) {
        // The flag argument plays no part in what is reported.
        AuthenticResultManager.getInstance().onAgreementResult(getParam(RESULT_CODE_KEY), getParam(AGREEMENT_NO_KEY), getParam(CP_AGREEMENT_NO_KEY));
    }
}
