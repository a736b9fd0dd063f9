// Stand-in for the phone's system account service (sign-in is not rebuilt). It reports the account
// that the account app stand-in (com.evmerel.account.CommandService) holds: none unless a test's own
// call signed one in. The device id of the account system is not known on this host.
package com.vivo.game.account;

import android.content.Context;

import com.evmerel.account.CommandService;

import org.json.JSONException;
import org.json.JSONObject;

public class BBKAccountManager {
    static final BBKAccountManager INSTANCE = new BBKAccountManager();

    public static BBKAccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return CommandService.openId != null;
    }

    public String getUuid() {
        return CommandService.openId;
    }

    public String getAccountJson() {
        if (!isLoggedIn()) {
            return "";
        }
        try {
            return new JSONObject().put("openid", CommandService.openId).put("name", CommandService.userName).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String getToken() {
        return CommandService.openToken;
    }

    public String getDeviceId(boolean refresh) {
        return "";
    }
}
