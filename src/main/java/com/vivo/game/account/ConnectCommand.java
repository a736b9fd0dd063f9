/*
 * Passes command code 11 to BaseCommand; execute ignores its context and data.
 */
package com.vivo.game.account;

import android.content.Context;

public class ConnectCommand extends BaseCommand {

    public ConnectCommand() {
        super(11);
    }

    @Override
    public void execute(Context context, String data) {
        // nothing
    }
}
