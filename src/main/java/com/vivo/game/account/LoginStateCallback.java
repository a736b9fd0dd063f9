/*
 * Command that handles the reply to an isAccountLogin query and passes the outcome to an optional
 * login listener.
 */
package com.vivo.game.account;

import android.os.Bundle;

/**
 * 登入态回调
 */
public class LoginStateCallback extends Command {

    public AccountLoginListener listener;

    public LoginStateCallback(AccountLoginListener listener){
        this.listener = listener;
    }
    @Override
    public void onRun(String serviceTag, Bundle resultData) {
        int errorCode;
        String errorMsg;
        // A missing stat reads as 0 and takes the failure path; only 200 counts as success, and
        // then isLogin carries the login state.
        errorCode = resultData.getInt("stat", 0);
        AccountLog.logInfo(TAG, "callBack commandID:" + serviceTag + ", stat : " + errorCode);
        if (errorCode == 200) {
            boolean login = resultData.getBoolean("isLogin");
            if (listener != null) {
                listener.onLoginResult(errorCode,login, "success");
            }
        } else {
            errorMsg = resultData.getString("msg");
            if (listener != null) {
                // Failures always report not logged in, together with the reply's msg text.
                listener.onLoginResult(errorCode,false, errorMsg);
            }
        }
    }

    @Override
    public String resolveCommandType() {
        return "isAccountLogin";
    }

}
