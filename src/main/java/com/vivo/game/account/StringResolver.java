package com.vivo.game.account;

import android.content.Context;

/** Looks up a string resource of the game by name, with a default when it has none. */
public class StringResolver {
    public final Context context;

    public StringResolver(Context context) {
        this.context = context;
    }

    public String getString(String name, String def) {
        // getIdentifier returns 0 for an unknown name, which falls back to def.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? def : context.getString(id);
    }
}
