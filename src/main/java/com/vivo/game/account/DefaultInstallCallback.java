package com.vivo.game.account;

import android.content.Context;

public class DefaultInstallCallback extends BaseCommand {
    /**
     * Uses code 50001. execute is empty, so nothing is sent.
     */
    public DefaultInstallCallback() {
        super(50001);
    }

    @Override
    public void execute(Context context, String msg) {
        // 不上报
    }
}
