/*
 * An AuthenticCallback, constructed with 50202, that on success stores the parsed
 * authenticResultCode parameter in AuthenticResultManager.
 */
package com.vivo.game.account;

import android.content.Context;

public class QueryAuthenticStatusCallback extends AuthenticCallback {
    public QueryAuthenticStatusCallback() {
        super(50202);
    }

    @Override
    public void execute(Context context, boolean success) {
        // A failed call leaves the result code untouched; otherwise the finally block always
        // stores a code, and any exception while reading or parsing the parameter, such as a
        // non-numeric value, stores 104 instead.
        if (success) {
            int code = 103;
            try {
                String origin = getParam("authenticOriginCode");
                String resultCode = getParam("authenticResultCode");
                com.vivo.unionsdk.utils.j.O000000o("Authentic.QueryAuthenticStatusCallback",
                        "doExec: origin = " + origin + "; result = " + resultCode);
                code = Integer.valueOf(resultCode).intValue();
            } catch (Exception e) {
                code = 104;
                com.vivo.unionsdk.utils.j.O00000o0("Authentic.QueryAuthenticStatusCallback",
                        "parser result is error. " + e);
            } finally {
                AuthenticResultManager.getInstance().setResultCode(code);
            }
        }
    }
}
