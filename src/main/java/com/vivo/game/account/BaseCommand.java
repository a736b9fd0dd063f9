package com.vivo.game.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A command a game's SDK (client) sends to the command server, keyed by its command number. Its
 * parameters travel as one JSON object string (getCode); the server side rebuilds them from that
 * string in onCallback and runs execute with the sending package.
 */
public abstract class BaseCommand {
    public final int key;
    /**
     * Public and mutable. onCallback replaces the whole map with the parsed one.
     */
    public Map<String, String> params = new HashMap<>();

    public BaseCommand(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /** The parameters as the JSON object string that is sent. */
    public String getCode() {
        return new JSONObject(params).toString();
    }

    public void putParam(String name, String value) {
        params.put(name, value);
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        // A copy, so later changes to the caller's map don't reach the command.
        this.params = new HashMap<>(params);
    }

    /** Server side: reads the sent parameters, then runs the command for the client package. */
    public void onCallback(Context context, String value, String clientPkg) {
        // The sent string replaces every earlier param before execute reads them.
        params = parseParams(value);
        execute(context, clientPkg);
    }

    public abstract void execute(Context context, String clientPkg);

    /** The string values of a JSON object string; an empty map for an empty or broken string. */
    public static Map<String, String> parseParams(String value) {
        Map<String, String> map = new HashMap<>();
        if (value == null || value.length() == 0) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(value);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // A JSON null stays a null value, not the string "null". Numbers, booleans and
                // nested values come back as their text, since getString converts them.
                map.put(name, object.isNull(name) ? null : object.getString(name));
            }
        } catch (JSONException e) {
            // A string that is not a JSON object leaves the map empty, and onCallback still runs
            // execute with no params.
            AccountLog.logWarn("BaseCommand", "bad command params " + value, e);
        }
        return map;
    }
}
