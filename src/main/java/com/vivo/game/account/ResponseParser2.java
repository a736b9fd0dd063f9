package com.vivo.game.account;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the JSON body of a union server answer into a response. */
public interface ResponseParser2 {
    /**
     * May throw JSONException when a required field is missing or of the wrong type.
     */
    BaseResponse parse(JSONObject object) throws JSONException;
}
