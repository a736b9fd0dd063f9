/*
 * Maps the fields of the answer's "data" object onto an AntiAddictionData.
 */
package com.vivo.game.account;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the anti-addiction answer ("data" object) of the union account server. */
public class ResponseParser implements ResponseParser2 {
    @Override
    public BaseResponse parse(JSONObject object) throws JSONException {
        JSONObject data = object.getJSONObject("data");
        AntiAddictionData result = new AntiAddictionData();
        result.uuid = data.optString("uuid");
        result.accountType = data.optInt("accountType");
        result.prompt = data.optString("prompt");
        // Only "data" and "remainingTime" are required and throw JSONException when missing; the
        // other fields fall back to an empty string or 0.
        result.remainingMinutes = data.getInt("remainingTime");
        result.pollInterval = data.optInt("pollInterval");
        return result;
    }
}
