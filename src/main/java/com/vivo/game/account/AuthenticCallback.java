package com.vivo.game.account;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A command the server sends back to a game's SDK (client), keyed by its command number. onReceive
 * reads its parameters (a JSON object string) and runs execute; fromAuth tells whether it came
 * through the union app's binder.
 */
public abstract class AuthenticCallback {
    public final int code;
    /**
     * Never null. parse replaces the map with what parseParams gives.
     */
    public Map<String, String> params = new HashMap<>();

    public AuthenticCallback(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getParam(String name) {
        // null when the command did not carry that name.
        return params.get(name);
    }

    public void onReceive(Context context, String params, boolean fromAuth) {
        // Parsing runs first, so execute sees this command's parameters.
        parse(context, params);
        execute(context, fromAuth);
    }

    public void parse(Context context, String data) {
        params = BaseCommand.parseParams(data);
    }

    /** The entry of the older union app (below version 600): the same command without the binder flag. */
    public void executeCompat(Context context, String resultArgs) {
        // fromAuth is always false through this entry.
        onReceive(context, resultArgs, false);
    }

    public abstract void execute(Context context, boolean fromAuth);
}
