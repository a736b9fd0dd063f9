/*
 * Passes command code 50102 to BaseCommand; execute ignores its context and data.
 */
package com.vivo.game.account;

import android.content.Context;

public class StatusCommand extends BaseCommand {

    public StatusCommand() {
        super(50102);
    }

    @Override
    public void execute(Context context, String data) {
        // nothing
    }

}
