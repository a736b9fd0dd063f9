/*
 * Holds one settings object built through its nested Builder, which keeps the application context
 * of the context it is given and starts every flag false; build copies all four values into the
 * new config.
 */
package com.vivo.game.account;

import android.content.Context;

public final class AntiAddictionConfig {
    public final Context context;
    public final boolean isOnline;
    /**
     * Unlike isOnline, these two flags can still be changed after build.
     */
    public boolean isForceKill;
    public boolean isTest;


    public static class Builder {
        public Context context;
        public boolean isOnline = false;
        public boolean isForceKill = false;
        public boolean isTest = false;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public AntiAddictionConfig build() {
            return new AntiAddictionConfig(this);
        }
    }

    public AntiAddictionConfig(Builder builder) {
        this.context = builder.context;
        this.isOnline = builder.isOnline;
        this.isForceKill = builder.isForceKill;
        this.isTest = builder.isTest;
    }

}
