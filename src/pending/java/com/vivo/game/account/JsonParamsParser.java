/*
 * Turns a response whose data.value field is a string containing a JSON object into a flat string
 * map, stored as the data of a new BaseResponse. A missing data object, a missing value field or
 * unparsable inner JSON throws JSONException. An empty inner object gives an empty map, not null.
 */
package com.vivo.game.account;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamsParser extends JsonResponseParser {


    /**
     * The context is not stored or used.
     */
    public JsonParamsParser(Context context) {

    }

    @Override
    public BaseResponse parse(JSONObject paramObject) throws JSONException {

        // The inner JSON arrives as text, so it is read as a string and parsed again below.
        String str = paramObject.getJSONObject("data").getString("value");
        Map<String, String> params = null;
        JSONObject obj = new JSONObject(str);
        params = new HashMap<String, String>();
        // Keys are unique within a JSONObject, so no map entry is overwritten.
        Iterator<String> iter = obj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String val = obj.getString(key);
            params.put(key, val);
        }

        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setData(params);
        return baseResponse;

    }

}
