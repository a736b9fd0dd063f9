package com.vivo.game.account;

import android.content.Context;

/**
 * Command 10002: a game's exit, as the command server receives it. Like the other commands of the server,
 * executing it has no effect here.
 */
public class ExitCommand extends BaseCommand {

    public ExitCommand() {
        super(10002);
    }

    /**
     * Empty: receiving an exit leaves this app's state as it was.
     */
    @Override
    public void execute(Context context, String clientPkg) {
    }
}
