package com.vivo.game.account;

import android.content.Context;

/**
 * Command 11: a game's client registration, as the command server receives it. Like the other commands of the server,
 * executing it has no effect here.
 */
public class ClientCommand extends BaseCommand {

    public ClientCommand() {
        // The command number (key) by which this command is told apart.
        super(11);
    }

    @Override
    public void execute(Context context, String clientPkg) {
    }
}
