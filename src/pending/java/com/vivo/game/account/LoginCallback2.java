/*
 * Command that handles the "getOpenToken" reply. It reads an integer "stat" from the result
 * bundle, builds a string map from the bundle's fields, serialises the map as JSON and passes it
 * to resultCallback.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LoginCallback2 extends Command {
    public Activity activity;
    public boolean shouldFinishOnError = false;
    public ResultCallback7 resultCallback;

    public LoginCallback2(boolean shouldFinishOnError, Activity activity,
            ResultCallback7 resultCallback) {

        this.shouldFinishOnError = shouldFinishOnError;
        this.activity = activity;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onBundleReady(Bundle res) {
        super.onBundleReady(res);
    }

    @Override
    public void onRun(String commandID, Bundle res) {
        // A bundle with no "stat" gives 0, which falls to the final branch and reports stat 0 with
        // the bundle's msg.
        int stat = res.getInt("stat", 0);
        AccountLog.logVerbose(TAG, "callBack commandID:" + commandID + ", stat : " + stat);

        Map<String, String> result = new HashMap<String, String>();
        // Stat 200 reports only opentoken, username and openid, with no stat key in the JSON.
        if (stat == 200) {
            result.put("opentoken", res.getString("opentoken"));
            result.put("username", res.getString("username"));
            result.put("openid", res.getString("openid"));
        } else if (stat == 20002) {
            // The isFinishing check keeps the dialog off an activity that is already closing, and
            // the flag lets callers turn the dialog off; the JSON is produced either way.
            if (shouldFinishOnError && activity != null && !activity.isFinishing()) {
                AccountManager am = AccountManager.getInstance(AppContextHolder.getContext());
                am.showDialog(
                        1, AppContextHolder.getContext()
                                .getPackageName(), activity, null);
            }
            result.put("stat", String.valueOf(stat));
            result.put("msg", res.getString("msg"));
        } else {
            result.put("stat", String.valueOf(stat));
            result.put("msg", res.getString("msg"));
        }
        // Called once per onRun on every path, so resultCallback must be non-null.
        resultCallback.onResult(AccountUtils.toJsonObject(result).toString());
    }

    @Override
    public String resolveCommandType() {
        return "getOpenToken";
    }
}
