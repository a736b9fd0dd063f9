/*
 * Login task whose run2 makes a single call on j with j.a.SDKTOSDK and then reports result 0 to
 * the callback when one was supplied; cache clearing is left to SdkTask.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.unionsdk.utils.j;

public class UnionLoginTask extends SdkTask {

    public UnionLoginTask(Context context, String sessionId, int callId, ResultCallback callback) {
        super(context, sessionId, callId, callback);
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public void run2() {
        j.O000000o(j.a.SDKTOSDK);
        if (null != callback)
            callback.onResult(0);
    }

}
